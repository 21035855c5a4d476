/*
 * Builds a catalogue of bitmap effects. Each public EffectFactory constant pairs a name with a
 * create method that returns a fresh ImageEffect, and that effect's render (by default apply)
 * returns an output bitmap built from the input. Most effect classes hand off to static helpers
 * further down, which work in one of three ways: a ColorMatrix applied through a shader-filled
 * paint, per-channel lookup tables built from ToneCurve points, or direct loops over the pixel
 * array. init must run before effects are created, because the base constructor checks for the
 * stored context and the caption effect reads that context and the density. Several helpers share
 * one static Paint, which obtainPaint resets, and the thermal lookup tables are built lazily once
 * and then reused by every call.
 */
package com.appspot.swisscodemonkeys.image.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.FaceDetector;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import app.common.Preconditions;
import app.common.StringUtil;
import com.appspot.swisscodemonkeys.image.BitmapPool;
import com.appspot.swisscodemonkeys.image.effects.AbstractParameter.FloatParameter;
import com.appspot.swisscodemonkeys.image.effects.ToneCurve.CurvePoint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageEffects {
  /**
   * Couples a fixed name with a factory method. Every factory in this file passes its own name to
   * the effect it builds. Every create here calls new, so each effect gets its own parameter
   * objects and cached helpers.
   */
  public abstract static class EffectFactory {

    public final String name;

    public EffectFactory(String name) {
      this.name = name;
    }

    public abstract ImageEffect create();
  };

  /**
   * Written only by init. appContext loads the caption font asset. density scales the caption's
   * text size, padding and stroke widths.
   */
  private static Context appContext;
  private static float density;

  /**
   * Only the first call takes effect; later contexts and densities are ignored.
   */
  public static void init(Context context) {
    // Storing the application context, not the passed one, keeps this static field from holding on
    // to an activity.
    if (appContext == null) {
      appContext = context.getApplicationContext();
      density = context.getResources().getDisplayMetrics().density;
    }
  }

  /**
   * Uses float arithmetic, so 180 gives pi and 90 gives about 1.5708.
   */
  public static float toRadians(float degree) {
    return degree * (float) Math.PI / 180;
  }

  /**
   * These xfermodes and the grayscale filter are built once and reused by many calls instead of
   * being allocated per effect. The filter's matrix has saturation 0, so it turns colour into
   * gray.
   */
  private static final PorterDuffXfermode multiplyMode =
      new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
  private static final PorterDuffXfermode screenMode =
      new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
  private static final PorterDuffXfermode srcAtopMode =
      new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
  private static final ColorMatrixColorFilter grayscaleFilter =
      new ColorMatrixColorFilter(grayscaleMatrix());

  /**
   * Base of every effect here. It stores the name, the ordered parameter list that subclass
   * constructors fill, a serializable matrix that some effects read as an offset or zoom, and a
   * strength multiplier starting at 1. Only the blur, gaussian blur and the two sharpen effects
   * read strength.
   */
  public abstract static class AbstractImageEffect implements ImageEffect {
    private final List<AbstractParameter<?>> parameters = new ArrayList<AbstractParameter<?>>();
    private final String name;
    /**
     * Starts as identity and is not set anywhere in this file. Mirror, pinch and light tunnel map
     * the origin through it to get a shift. Kaleidoscope, pinch and light tunnel map a radius
     * through it to get a scale. With identity, mapRadius(1) is 1 and the origin stays at (0, 0).
     */
    protected final Matrix matrix = new SerializableMatrix();
    protected float strength = 1;

    public AbstractImageEffect(String name) {
      // The caption effect dereferences appContext when it loads its font, so init must have run
      // before that effect is applied.
      Preconditions.checkWarn(
          appContext != null, "Call ImageEffects.init() in Application.onCreate()");
      this.name = name;
    }

    @Override
    public final void setStrength(float strength) {
      this.strength = strength;
    }

    @Override
    public final String getName() {
      return name;
    }

    public abstract Bitmap apply(Bitmap bitmap);

    /**
     * Effects that override render (orton, pinch and fisheye) take their output from that
     * override, not from this path.
     */
    @Override
    public Bitmap render(Bitmap bitmap) {
      return apply(bitmap);
    }

    @Override
    public final List<AbstractParameter<?>> getParameters() {
      return parameters;
    }

    /**
     * The list keeps insertion order, so the order of addParameter calls in a constructor is the
     * order callers see.
     */
    protected final void addParameter(AbstractParameter<?> parameter) {
      this.parameters.add(parameter);
    }
  }

  /**
   * reset clears any shader, xfermode, colour filter or shadow a previous user left. The three
   * setters then restore the defaults every helper here expects: anti-aliasing and bitmap
   * filtering on, dithering off.
   */
  public static void resetPaint(Paint paint) {
    paint.reset();
    paint.setDither(false);
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
  }

  /**
   * A single Paint shared by every helper that calls obtainPaint. Each helper must finish drawing
   * with it before the next one obtains it, because obtaining it wipes the previous settings.
   */
  private static final Paint sharedPaint = new Paint();

  private static final Paint obtainPaint() {
    resetPaint(sharedPaint);
    return sharedPaint;
  }

  /**
   * Matrix is not Serializable. These private writeObject and readObject hooks, which Java
   * serialization calls, therefore store the nine matrix values as a float array and restore them
   * with setValues.
   */
  public static class SerializableMatrix extends Matrix implements Serializable {
    private static final long serialVersionUID = 0;

    private void writeObject(ObjectOutputStream stream) throws IOException {
      // getValues fills the 3x3 matrix in row-major order, so the array needs exactly 9 entries.
      float[] values = new float[9];
      getValues(values);
      stream.writeObject(values);
    }

    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
      float[] values = (float[]) stream.readObject();
      setValues(values);
    }
  }

  /**
   * Callers use this contract: render returns the processed bitmap, setStrength scales the effects
   * that read it, and getParameters exposes the tunable values.
   */
  public interface ImageEffect extends Serializable {
    String getName();

    Bitmap render(Bitmap bitmap);

    void setStrength(float strength);

    List<AbstractParameter<?>> getParameters();
  }

  public static String localizedName(Context context, ImageEffect item) {
    return localizedName(context, item.getName());
  }

  /**
   * Strips at most one prefix, with "effect_list_" checked first, then turns spaces into
   * underscores and looks up the string resource "image_effect_<name>". For example, "hue &
   * saturation" is looked up as "image_effect_hue_&_saturation".
   */
  public static String localizedName(Context context, String name) {

    if (name.startsWith("effect_list_")) {
      name = name.substring("effect_list_".length());
    } else if (name.startsWith("overlay_")) {
      name = name.substring("overlay_".length());
    }

    name = name.replace(' ', '_');
    int resId =
        context
            .getResources()
            .getIdentifier(
                "image_effect_" + name, "string", context.getPackageName());
    // getIdentifier returns 0 when no such resource exists. In that case the name, with
    // underscores turned back into spaces, goes through StringUtil.toTitleCase, so
    // "water_reflection" is passed as "water reflection".
    if (resId != 0) {
      return context.getString(resId);
    } else {

      return StringUtil.toTitleCase(name.replace('_', ' '));
    }
  }

  public static final EffectFactory INFRARED =
      new EffectFactory("infrared") {
        @Override
        public ImageEffect create() {
          return new ImageEffectInfrared(this.name);
        }
      };

  public static class ImageEffectInfrared extends AbstractImageEffect {

    protected ImageEffectInfrared(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return infrared(bitmap);
    }
  }

  public static final EffectFactory COLOR_ROTATE =
      new EffectFactory("color rotate") {
        @Override
        public ImageEffect create() {
          return new ImageEffectColorRotate(this.name);
        }
      };

  public static class ImageEffectColorRotate extends AbstractImageEffect {

    /**
     * The same parameter is used on every call. apply passes lum 1 and sat 1 to
     * hueSaturationMatrix, so only the hue turns, by this parameter's degrees.
     */
    private final FloatParameter rotationParameter =
        new FloatParameter("rotation", 120, 0, 360);

    protected ImageEffectColorRotate(String name) {
      super(name);
      addParameter(rotationParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      BitmapPool instance = BitmapPool.getInstance();
      ColorMatrix rotateMatrix =
          hueSaturationMatrix(1, 1, rotationParameter.value.floatValue());
      // The result starts as a bitmap compatible with the input. applyColorMatrix then covers the
      // whole result canvas with the filtered source.
      Bitmap result = instance.createCompatible(bitmap);
      applyColorMatrix(bitmap, instance.getCanvas(result), rotateMatrix);
      return result;
    }
  }

  public static final EffectFactory HUE_SATURATION =
      new EffectFactory("hue & saturation") {
        @Override
        public ImageEffect create() {
          return new ImageEffectHueSaturation(this.name);
        }
      };

  public static class ImageEffectHueSaturation extends AbstractImageEffect {

    /**
     * Hue is passed in degrees. Saturation and value become the sat and lum arguments of
     * hueSaturationMatrix. With hue 0, saturation 1 and value 1 the matrix is close to identity,
     * as worked out at that method.
     */
    private final FloatParameter hueParameter = new FloatParameter("hue", 0, -180, 180);
    private final FloatParameter saturationParameter =
        new FloatParameter("saturation", 1, 0, 2);
    private final FloatParameter valueParameter = new FloatParameter("value", 1, 0, 2);

    protected ImageEffectHueSaturation(String name) {
      super(name);
      addParameter(hueParameter);
      addParameter(saturationParameter);
      addParameter(valueParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {

      ColorMatrix matrix =
          hueSaturationMatrix(
              valueParameter.value.floatValue(),
              saturationParameter.value.floatValue(),
              hueParameter.value.floatValue());
      BitmapPool instance = BitmapPool.getInstance();
      Bitmap result = instance.createCompatible(bitmap);
      applyColorMatrix(bitmap, instance.getCanvas(result), matrix);
      return result;
    }
  }

  public static final EffectFactory ZOOM =
      new EffectFactory("zoom") {
        @Override
        public ImageEffect create() {
          return new ImageEffectZoom(this.name);
        }
      };

  public static class ImageEffectZoom extends AbstractImageEffect {
    protected ImageEffectZoom(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return zoomBlur(bitmap);
    }
  }

  public static final EffectFactory BLUR =
      new EffectFactory("blur") {
        @Override
        public ImageEffect create() {
          return new ImageEffectBlur(this.name);
        }
      };

  /**
   * The blur helper is created lazily on first apply, centred on the image, and then reused.
   */
  public static class ImageEffectBlur extends AbstractImageEffect {
    private final FloatParameter amountParameter =
        new FloatParameter("amount", 10, 0, 30);
    private final FloatParameter angleParameter =
        new FloatParameter("angle", 0, 0, 180);

    private MotionBlur blur;

    protected ImageEffectBlur(String name) {
      super(name);
      addParameter(amountParameter);
      addParameter(angleParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      if (blur == null) {
        blur = new MotionBlur(10, 0, 0);
        blur.centerX = 0.5f;
        blur.centerY = 0.5f;
      }
      // Length is amount times strength and the angle is converted to radians. Amount 10 with
      // strength 0.5 gives length 5, and angle 90 gives about 1.571.
      blur.length = amountParameter.value * strength;
      blur.angle = toRadians(angleParameter.value);
      return blur.gaussianBlur(bitmap, false);
    }
  }

  public static final EffectFactory GAUSSIAN_BLUR =
      new EffectFactory("gaussian blur") {
        @Override
        public ImageEffect create() {
          return new ImageEffectGaussianBlur(this.name);
        }
      };

  /**
   * An amount of 0 returns the input bitmap object itself, not a copy. Any other amount is scaled
   * by strength and by width / 500, with a floor of 1, so wide images blur more. With amount 5 and
   * strength 1, a 1000 px wide image gets radius 10 and a 400 px wide one gets 5.
   */
  public static class ImageEffectGaussianBlur extends AbstractImageEffect {
    private final FloatParameter amountParameter =
        new FloatParameter("amount", 5, 0, 10);

    private MotionBlur blur;

    protected ImageEffectGaussianBlur(String name) {
      super(name);
      addParameter(amountParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      if (blur == null) {
        blur = new MotionBlur(0, 0, 0);
      }

      if (amountParameter.value.floatValue() == 0) {
        return bitmap;
      }

      float stretch = Math.max(1.f, bitmap.getWidth() / 500.f);
      return blur.gaussianBlur(bitmap, amountParameter.value * strength * stretch);
    }
  }

  public static final EffectFactory BLUR_CIRCLE =
      new EffectFactory("blur circle") {
        @Override
        public ImageEffect create() {
          return new ImageEffectBlurCircle(this.name);
        }
      };

  /**
   * Centred on the image, with spin taken straight from the rotation parameter on each apply.
   */
  public static class ImageEffectBlurCircle extends AbstractImageEffect {
    private final FloatParameter rotationParameter =
        new FloatParameter("rotation", 10, 0, 30);

    private MotionBlur blur;

    protected ImageEffectBlurCircle(String name) {
      super(name);
      addParameter(rotationParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      if (blur == null) {
        blur = new MotionBlur(0, 10, 0);
        blur.centerX = 0.5f;
        blur.centerY = 0.5f;
      }
      blur.spin = rotationParameter.value.floatValue();
      return blur.gaussianBlur(bitmap, false);
    }
  }

  public static final EffectFactory ORTON =
      new EffectFactory("orton") {
        @Override
        public ImageEffect create() {
          return new ImageEffectOrton(this.name);
        }
      };

  /**
   * Both entry points go to orton, so callers get the same output whichever they use.
   */
  public static class ImageEffectOrton extends AbstractImageEffect {
    protected ImageEffectOrton(String name) {
      super(name);
    }

    @Override
    public final Bitmap render(Bitmap bitmap) {
      return orton(bitmap);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return orton(bitmap);
    }
  }

  public static final EffectFactory SHARPEN =
      new EffectFactory("sharpen") {
        @Override
        public ImageEffect create() {
          return new ImageEffectSharpen(this.name);
        }
      };

  /**
   * An amount of 0 returns the input object unchanged. Otherwise amount times strength goes to the
   * Sharpener together with the fixed values 2.5 and 0.0 as its other two arguments.
   */
  public static class ImageEffectSharpen extends AbstractImageEffect {
    private final FloatParameter amountParameter =
        new FloatParameter("amount", 5, 0, 10);

    private Sharpener sharpener;

    protected ImageEffectSharpen(String name) {
      super(name);
      addParameter(amountParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      if (sharpener == null) {
        sharpener = new Sharpener();
      }

      if (amountParameter.value.floatValue() == 0) {
        return bitmap;
      }

      return sharpener.sharpen(
          bitmap, amountParameter.value * strength, 2.5f, 0.0f);
    }
  }

  public static final EffectFactory SHARPEN_ADVANCED =
      new EffectFactory("sharpen advanced") {
        @Override
        public ImageEffect create() {
          return new ImageEffectSharpenAdvanced(this.name);
        }
      };

  /**
   * Only the radius is scaled by strength. Factor and thresh go to the Sharpener unscaled. A
   * radius of 0 returns the input object.
   */
  public static class ImageEffectSharpenAdvanced extends AbstractImageEffect {
    private final FloatParameter radiusParameter =
        new FloatParameter("radius", 5, 0, 10);
    private final FloatParameter factorParameter =
        new FloatParameter("factor", 1, 0, 5);
    private final FloatParameter threshParameter =
        new FloatParameter("thresh", 10, 0, 20);

    private Sharpener sharpener;

    protected ImageEffectSharpenAdvanced(String name) {
      super(name);
      addParameter(radiusParameter);
      addParameter(factorParameter);
      addParameter(threshParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      if (sharpener == null) {
        sharpener = new Sharpener();
      }

      if (radiusParameter.value.floatValue() == 0) {
        return bitmap;
      }

      return sharpener.sharpen(bitmap,
          radiusParameter.value * strength,
          factorParameter.value,
          threshParameter.value);
    }
  }

  public static final EffectFactory OLD =
      new EffectFactory("old") {
        @Override
        public ImageEffect create() {
          return new ImageEffectOld(this.name);
        }
      };

  public static class ImageEffectOld extends AbstractImageEffect {
    protected ImageEffectOld(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return old(bitmap);
    }
  }

  public static final EffectFactory OLD_MAGAZINE =
      new EffectFactory("old magazine") {
        @Override
        public ImageEffect create() {
          return new ImageEffectOldMagazine(this.name);
        }
      };

  public static class ImageEffectOldMagazine extends AbstractImageEffect {
    protected ImageEffectOldMagazine(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return oldMagazine(bitmap);
    }
  }

  public static final EffectFactory CROSS_PROCESS =
      new EffectFactory("cross process") {
        @Override
        public ImageEffect create() {
          return new ImageEffectCrossProcess(this.name);
        }
      };

  public static class ImageEffectCrossProcess extends AbstractImageEffect {
    private final FloatParameter amountParameter =
        new FloatParameter("amount", .5f, 0, 1);

    protected ImageEffectCrossProcess(String name) {
      super(name);
      addParameter(amountParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return crossProcess(bitmap, amountParameter.value);
    }
  }

  public static final EffectFactory OLD_MONO =
      new EffectFactory("old mono") {
        @Override
        public ImageEffect create() {
          return new ImageEffectOldMono(this.name);
        }
      };

  public static class ImageEffectOldMono extends AbstractImageEffect {
    protected ImageEffectOldMono(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return oldMono(bitmap);
    }
  }

  public static final EffectFactory MONO =
      new EffectFactory("mono") {
        @Override
        public ImageEffect create() {
          return new ImageEffectMono(this.name);
        }
      };

  public static class ImageEffectMono extends AbstractImageEffect {
    protected ImageEffectMono(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return mono(bitmap);
    }
  }

  public static final EffectFactory NEGATIVE =
      new EffectFactory("negative") {
        @Override
        public ImageEffect create() {
          return new ImageEffectNegative(this.name);
        }
      };

  public static class ImageEffectNegative extends AbstractImageEffect {
    protected ImageEffectNegative(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return negative(bitmap);
    }
  }

  public static final EffectFactory SOLARIZE =
      new EffectFactory("solarize") {
        @Override
        public ImageEffect create() {
          return new ImageEffectSolarize(this.name);
        }
      };

  public static class ImageEffectSolarize extends AbstractImageEffect {
    protected ImageEffectSolarize(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return solarize(bitmap);
    }
  }

  public static final EffectFactory THERMAL =
      new EffectFactory("thermal") {
        @Override
        public ImageEffect create() {
          return new ImageEffectThermal(this.name);
        }
      };

  public static class ImageEffectThermal extends AbstractImageEffect {
    protected ImageEffectThermal(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return thermal(bitmap);
    }
  }

  public static final EffectFactory COPY =
      new EffectFactory("copy") {
        @Override
        public ImageEffect create() {
          return new ImageEffectCopy(this.name);
        }
      };

  public static class ImageEffectCopy extends AbstractImageEffect {
    protected ImageEffectCopy(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return BitmapPool.getInstance().copy(bitmap);
    }
  }

  public static final EffectFactory FACE =
      new EffectFactory("face") {
        @Override
        public ImageEffect create() {
          return new ImageEffectFaceDetect(this.name);
        }
      };

  /**
   * Marks detected faces on a copy of the input. FaceDetector only accepts RGB_565 bitmaps, so
   * each input is first drawn into rgbCopy. The detector and rgbCopy are rebuilt only when the
   * input size changes, and faces holds up to four results per call.
   */
  public static class ImageEffectFaceDetect extends AbstractImageEffect {

    FaceDetector detector;
    int cachedWidth, cachedHeight;
    Bitmap rgbCopy;
    FaceDetector.Face[] faces = new FaceDetector.Face[4];
    Paint markerPaint = new Paint();
    PointF midPoint;

    protected ImageEffectFaceDetect(String name) {
      super(name);

      markerPaint.setColor(Color.WHITE);
      markerPaint.setTextSize(9);
      midPoint = new PointF();
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {

      Bitmap result = BitmapPool.getInstance().copy(bitmap);

      // The cached sizes start at 0, so the first non-empty input always builds the detector.
      // Later inputs of the same size reuse it.
      if (cachedWidth != bitmap.getWidth() || cachedHeight != bitmap.getHeight()) {
        cachedWidth = result.getWidth();
        cachedHeight = result.getHeight();
        detector = new FaceDetector(result.getWidth(), result.getHeight(), faces.length);
        rgbCopy = Bitmap.createBitmap(cachedWidth, cachedHeight, Bitmap.Config.RGB_565);
      }

      BitmapPool.getInstance()
          .getCanvas(rgbCopy)
          .drawBitmap(bitmap, 0, 0, markerPaint);

      // findFaces returns how many entries of faces it filled for this call, at most faces.length.
      // Entries beyond that count hold results from earlier calls and are skipped by the loop.
      int count = detector.findFaces(rgbCopy, faces);

      Canvas canvas = BitmapPool.getInstance().getCanvas(result);

      for (int i = 0; i < count; i++) {
        FaceDetector.Face face = faces[i];
        face.getMidPoint(midPoint);

        // Faces below 0.3 confidence are counted in the text but get no markers.
        if (face.confidence() >= 0.3f) {

          final float eyesDistance = face.eyesDistance();

          float x = midPoint.x;

          // Marks six points of radius 2: the midpoint, two points half an eye distance to the
          // left and right, and three points straight below at 0.55, 1.1 and 1.85 eye distances.
          // With an eye distance of 40 the lower points sit 22, 44 and 74 px below the midpoint.
          canvas.drawCircle(midPoint.x, midPoint.y, 2, markerPaint);
          canvas.drawCircle(x - eyesDistance / 2, midPoint.y, 2, markerPaint);
          canvas.drawCircle(x + eyesDistance / 2, midPoint.y, 2, markerPaint);
          canvas.drawCircle(x, midPoint.y + eyesDistance * 1.1f, 2, markerPaint);
          canvas.drawCircle(x, midPoint.y + eyesDistance * 1.85f, 2, markerPaint);

          canvas.drawCircle(x, midPoint.y + eyesDistance * .55f, 2, markerPaint);
        }
      }

      // The raw detection count, including low-confidence faces, is drawn at (20, 20) in 9 px
      // white text.
      canvas.drawText(String.valueOf(count), 20, 20, markerPaint);

      return result;
    }
  }

  public static final EffectFactory KALEIDOSCOPE =
      new EffectFactory("kaleidoscope") {
        @Override
        public ImageEffect create() {
          return new ImageEffectKaleidoscope(this.name);
        }
      };

  /**
   * Uses three mirrored pairs of a pi/3 wedge centred at (w/2, h/8), with radius w/2 and axis h/8.
   * A 800x600 image gives centre (400, 75), radius 400 and axis 75.
   */
  public static class ImageEffectKaleidoscope extends AbstractImageEffect {

    protected ImageEffectKaleidoscope(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      Bitmap result = BitmapPool.getInstance().createCompatible(bitmap);
      int width = result.getWidth();
      int height = result.getHeight();

      float[] pos = new float[] {0, 0};
      int cx = (int) pos[0];
      int cy = (int) pos[1];

      // The scale is 1.6 divided by the matrix's mapped unit radius, clamped to [0.2, 10].
      // Identity gives 1.6, and a matrix that doubles distances gives 0.8.
      kaleidoscope(
          bitmap,
          result,
          3,
          (float) Math.PI / 3,
          0,
          cx + width / 2,
          cy + height / 8,
          width / 2,
          height / 8,
          Math.max(.2f, Math.min(10, 1.6f / matrix.mapRadius(1))));
      return result;
    }
  }

  public static final EffectFactory XRAY =
      new EffectFactory("xray") {
        @Override
        public ImageEffect create() {
          return new ImageEffectXray(this.name);
        }
      };

  /**
   * The image is turned gray first, so all three channels match. Red then goes through the edge
   * curve, which falls from 1 at 0 to 0 at mid-level, and green and blue go through the tent
   * curve, a falling line from 1 to 0. Both tables are built once per effect instance and reused.
   */
  public static class ImageEffectXray extends AbstractImageEffect {

    private int[] edgeTable;
    private int[] tentTable;

    protected ImageEffectXray(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      Bitmap result = BitmapPool.getInstance().createCompatible(bitmap);
      applyColorFilter(
          bitmap, BitmapPool.getInstance().getCanvas(result), grayscaleFilter);

      if (tentTable == null) {
        ToneCurve edgeCurve = new ToneCurve();
        edgeCurve.points =
            new CurvePoint[] {
              new CurvePoint(0, 1), new CurvePoint(.25f, .5f), new CurvePoint(.5f, 0)
            };

        ToneCurve tentCurve = new ToneCurve();
        tentCurve.points =
            new CurvePoint[] {
              new CurvePoint(0, 1), new CurvePoint(.5f, .5f), new CurvePoint(1, 0)
            };

        tentTable = tentCurve.buildLookupTable();
        edgeTable = edgeCurve.buildLookupTable();
      }

      // applyLookupTables takes tables in red, green, blue order, so the edge table goes to red
      // only.
      applyLookupTables(result, edgeTable, tentTable, tentTable);
      return result;
    }
  }

  public static final EffectFactory SEPIA =
      new EffectFactory("sepia") {
        @Override
        public ImageEffect create() {
          return new ImageEffectSepia(this.name);
        }
      };

  public static class ImageEffectSepia extends AbstractImageEffect {

    protected ImageEffectSepia(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return sepia(bitmap);
    }
  }

  /**
   * The two vignette factories share one class and differ only in the colour they pass.
   */
  public static final EffectFactory VIGNETTE =
      new EffectFactory("vignette") {
        @Override
        public ImageEffect create() {
          return new ImageEffectVignette(this.name, Color.BLACK);
        }
      };

  public static final EffectFactory WHITE_VIGNETTE =
      new EffectFactory("white vignette") {
        @Override
        public ImageEffect create() {
          return new ImageEffectVignette(this.name, Color.WHITE);
        }
      };

  public static class ImageEffectVignette extends AbstractImageEffect {

    private final FloatParameter sizeParameter =
        new FloatParameter("size", .2f, 0, 1);
    private final int color;

    public ImageEffectVignette(String name, int color) {
      super(name);
      this.color = color;
      addParameter(sizeParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      // vignette draws in place, so it works on a copy to leave the input untouched.
      Bitmap result = BitmapPool.getInstance().copy(bitmap);
      vignette(result, sizeParameter.value, color);
      return result;
    }
  }

  public static final EffectFactory LOMO =
      new EffectFactory("lomo") {
        @Override
        public ImageEffect create() {
          return new ImageEffectLomo(this.name);
        }
      };

  public static class ImageEffectLomo extends AbstractImageEffect {

    private final FloatParameter intensityParameter =
        new FloatParameter("intensity", 1, .2f, 1.6f);

    protected ImageEffectLomo(String name) {
      super(name);
      addParameter(intensityParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return lomo(bitmap, intensityParameter.value);
    }
  }

  public static final EffectFactory POINTILLIZE =
      new EffectFactory("pointillize") {
        @Override
        public ImageEffect create() {
          return new ImageEffectPointillize(this.name);
        }
      };

  public static class ImageEffectPointillize extends AbstractImageEffect {

    private final FloatParameter sizeParameter =
        new FloatParameter("size", 0.02f, 0.01f, 0.1f);

    protected ImageEffectPointillize(String name) {
      super(name);
      addParameter(sizeParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return pointillize(bitmap, sizeParameter.value);
    }
  }

  public static final EffectFactory QUANTIZE =
      new EffectFactory("quantize") {
        @Override
        public ImageEffect create() {
          return new ImageEffectQuant(this.name);
        }
      };

  public static class ImageEffectQuant extends AbstractImageEffect {

    protected ImageEffectQuant(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return quantize(bitmap);
    }
  }

  public static final EffectFactory LANDSCAPE =
      new EffectFactory("landscape") {
        @Override
        public ImageEffect create() {
          return new ImageEffectLandscape(this.name);
        }
      };

  public static class ImageEffectLandscape extends AbstractImageEffect {

    protected ImageEffectLandscape(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return cropToAspect(bitmap, 1.8f);
    }
  }

  public static final EffectFactory SQUARE =
      new EffectFactory("square") {
        @Override
        public ImageEffect create() {
          return new ImageEffectSquare(this.name);
        }
      };

  public static class ImageEffectSquare extends AbstractImageEffect {

    protected ImageEffectSquare(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return square(bitmap);
    }
  }

  public static final EffectFactory BORDER =
      new EffectFactory("border") {
        @Override
        public ImageEffect create() {
          return new ImageEffectBorder(this.name);
        }
      };

  /**
   * The border parameter is a percentage of the width. A value of 2 on a 640 px wide image gives
   * 12 px, since 12.8 truncates.
   */
  public static class ImageEffectBorder extends AbstractImageEffect {

    private final FloatParameter borderParameter =
        new FloatParameter("border", 2, 0, 20);

    protected ImageEffectBorder(String name) {
      super(name);
      addParameter(borderParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return addBorder(bitmap, (int) (bitmap.getWidth() * borderParameter.value / 100));
    }
  }

  public static final EffectFactory DROPSHADOW =
      new EffectFactory("dropshadow") {
        @Override
        public ImageEffect create() {
          return new ImageEffectDropshadow(this.name);
        }
      };

  /**
   * The offset is a percentage of the width: 8 on a 640 px wide image gives 51 px. dropShadow
   * splits this into a margin and a shadow size, as traced there.
   */
  public static class ImageEffectDropshadow extends AbstractImageEffect {

    private final FloatParameter offsetParameter =
        new FloatParameter("offset", 8, 0, 20);

    private final int highlightColor;
    private final int shadowColor;

    public ImageEffectDropshadow(String name) {
      super(name);
      addParameter(offsetParameter);
      highlightColor = Color.WHITE;
      shadowColor = 0xFF666666;
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {

      return dropShadow(
          bitmap,
          (int) (bitmap.getWidth() * offsetParameter.value / 100),
          highlightColor,
          shadowColor);
    }
  }

  public static final EffectFactory ROUND_CORNER =
      new EffectFactory("round corner") {
        @Override
        public ImageEffect create() {
          return new ImageEffectRoundCorner(this.name);
        }
      };

  /**
   * Radius and border are percentages of the width. On a 500 px wide image, radius 12 and border 2
   * become 60 px and 10 px.
   */
  public static class ImageEffectRoundCorner extends AbstractImageEffect {

    private final FloatParameter radiusParameter =
        new FloatParameter("radius", 12, 2, 25);
    private final FloatParameter borderParameter =
        new FloatParameter("border", 2, 0, 15);
    private final int color;

    public ImageEffectRoundCorner(String name) {
      super(name);
      color = Color.WHITE;
      addParameter(radiusParameter);
      addParameter(borderParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return roundCorner(
          bitmap,
          radiusParameter.value.floatValue() * bitmap.getWidth() / 100,
          (int) (borderParameter.value.floatValue() * bitmap.getWidth() / 100),
          color);
    }
  }

  public static final EffectFactory MIRROR_HORIZONTALLY =
      new EffectFactory("mirror horizontally") {
        @Override
        public ImageEffect create() {
          return new ImageEffectMirror(this.name, false);
        }
      };

  public static final EffectFactory MIRROR_VERTICALLY =
      new EffectFactory("mirror vertically") {
        @Override
        public ImageEffect create() {
          return new ImageEffectMirror(this.name, true);
        }
      };

  /**
   * The shift is the parameter plus the x of the origin mapped through the matrix, so an identity
   * matrix leaves just the parameter. mirror reads the value as a percentage of width or height.
   */
  public static class ImageEffectMirror extends AbstractImageEffect {

    private final boolean vertical;
    private final FloatParameter shiftParameter =
        new FloatParameter("shift", 0, 0, 50);

    protected ImageEffectMirror(String name, boolean mirrorVertical) {
      super(name);
      addParameter(shiftParameter);
      this.vertical = mirrorVertical;
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {

      float[] pos = new float[] {0, 0};
      matrix.mapPoints(pos);

      float value = shiftParameter.value.floatValue() + pos[0];

      return mirror(bitmap, value, vertical);
    }
  }

  public static final EffectFactory FLIP_HORIZONTALLY =
      new EffectFactory("flip horizontally") {
        @Override
        public ImageEffect create() {
          return new ImageEffectFlip(this.name, false);
        }
      };

  public static final EffectFactory FLIP_VERTICALLY =
      new EffectFactory("flip vertically") {
        @Override
        public ImageEffect create() {
          return new ImageEffectFlip(this.name, true);
        }
      };

  public static class ImageEffectFlip extends AbstractImageEffect {

    private final boolean vertical;

    protected ImageEffectFlip(String name, boolean mirrorVertical) {
      super(name);
      this.vertical = mirrorVertical;
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return flip(bitmap, vertical);
    }
  }

  public static final EffectFactory AUTO_CONTRAST =
      new EffectFactory("auto contrast") {
        @Override
        public ImageEffect create() {
          return new ImageEffectAutoLevels(this.name);
        }
      };

  public static class ImageEffectAutoLevels extends AbstractImageEffect {

    protected ImageEffectAutoLevels(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return autoLevels(bitmap);
    }
  }

  public static final EffectFactory AUTO_BRIGHTNESS_AND_CONTRAST =
      new EffectFactory("auto b_and_c") {
        @Override
        public ImageEffect create() {
          return new ImageEffectAutoBandC(this.name);
        }
      };

  public static class ImageEffectAutoBandC extends AbstractImageEffect {
    protected ImageEffectAutoBandC(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return autoBrightnessContrast(bitmap);
    }
  }

  public static final EffectFactory BOOST_DARK =
      new EffectFactory("boost dark") {
        @Override
        public ImageEffect create() {
          return new ImageEffectBoostDark(this.name);
        }
      };

  public static class ImageEffectBoostDark extends AbstractImageEffect {
    private final FloatParameter amountParameter =
        new FloatParameter("amount", .7f, 0, 1);

    protected ImageEffectBoostDark(String name) {
      super(name);
      addParameter(amountParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return boostDark(bitmap, amountParameter.value.floatValue());
    }
  }

  public static final EffectFactory COLOR_BALANCE =
      new EffectFactory("color balance") {
        @Override
        public ImageEffect create() {
          return new ImageEffectColorBalance(this.name);
        }
      };

  public static class ImageEffectColorBalance extends AbstractImageEffect {

    private final FloatParameter redParameter =
        new FloatParameter("red", 1, 0, 2);
    private final FloatParameter greenParameter =
        new FloatParameter("green", 1, 0, 2);
    private final FloatParameter blueParameter =
        new FloatParameter("blue", 1, 0, 2);

    protected ImageEffectColorBalance(String name) {
      super(name);
      addParameter(redParameter);
      addParameter(greenParameter);
      addParameter(blueParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      Bitmap result = BitmapPool.getInstance().createCompatible(bitmap);
      Canvas canvas = BitmapPool.getInstance().getCanvas(result);
      ColorMatrix matrix = new ColorMatrix();

      // Scales the red, green and blue channels by their parameters and keeps alpha. Red 1.5 turns
      // 100 into 150, and results above 255 are clamped.
      matrix.setScale(
          redParameter.value,
          greenParameter.value,
          blueParameter.value,
          1.0f);
      applyColorMatrix(bitmap, canvas, matrix);
      return result;
    }
  }

  public static final EffectFactory CONTRAST_BRIGHTNESS =
      new EffectFactory("contrast & brightness") {
        @Override
        public ImageEffect create() {
          return new ImageEffectContrast(this.name);
        }
      };

  public static class ImageEffectContrast extends AbstractImageEffect {

    private final FloatParameter contrastParameter =
        new FloatParameter("contrast", 1, 0, 3);
    private final FloatParameter brightnessParameter =
        new FloatParameter("brightness", 0, -1, 1);

    protected ImageEffectContrast(String name) {
      super(name);
      addParameter(contrastParameter);
      addParameter(brightnessParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      Bitmap result = BitmapPool.getInstance().createCompatible(bitmap);
      Canvas canvas = BitmapPool.getInstance().getCanvas(result);
      // Only brightness and contrast are set. Every other ColorLevels setting stays at its default
      // when the matrix is filled.
      ColorLevels levels = new ColorLevels();
      levels.brightness = brightnessParameter.value.floatValue();
      levels.contrast = contrastParameter.value.floatValue();
      ColorMatrix matrix = new ColorMatrix();
      levels.fillMatrix(matrix);
      applyColorMatrix(bitmap, canvas, matrix);
      return result;
    }
  }

  public static final EffectFactory PINCH =
      new EffectFactory("pinch") {
        @Override
        public ImageEffect create() {
          return new ImageEffectPinch(this.name);
        }
      };

  public static class ImageEffectPinch extends AbstractImageEffect {

    protected WhirlAndPinch whirl = new WhirlAndPinch();

    protected FloatParameter angleParameter =
        new FloatParameter("angle", 20, -180, 180);
    protected FloatParameter pinchParameter =
        new FloatParameter("pinch", 0, -1, 1);

    protected ImageEffectPinch(String name) {
      super(name);
      addParameter(angleParameter);
      addParameter(pinchParameter);
    }

    /**
     * Overrides render so that the warp produces the output. whirl holds its settings between
     * calls, and they are all rewritten at the start of each render.
     */
    @Override
    public final Bitmap render(Bitmap bitmap) {
      whirl.radius = toRadians(angleParameter.value);
      whirl.pinchAmount = -pinchParameter.value;
      whirl.whirlAmount = matrix.mapRadius(1);

      float[] pos = new float[] {0, 0};
      matrix.mapPoints(pos);
      // The final pinch amount is the negated parameter plus five times the mapped origin's x as a
      // fraction of the width. With identity, pinch 0.4 gives -0.4. An x shift of 64 on a 640 px
      // wide image adds 0.5.
      whirl.pinchAmount = -pinchParameter.value + 5 * pos[0] / bitmap.getWidth();
      return whirl.warp(bitmap, false);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return null;
    }
  }

  public static final EffectFactory FISHEYE =
      new EffectFactory("fisheye") {
        @Override
        public ImageEffect create() {
          return new ImageEffectPinch2(this.name);
        }
      };

  public static class ImageEffectPinch2 extends AbstractImageEffect {

    protected WhirlAndPinch whirl = new WhirlAndPinch();

    protected ImageEffectPinch2(String name) {
      super(name);
    }

    /**
     * Has no parameters. The fisheye look comes entirely from WhirlAndPinch's default settings and
     * the true flag.
     */
    @Override
    public final Bitmap render(Bitmap bitmap) {
      return whirl.warp(bitmap, true);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      return null;
    }
  }

  public static final EffectFactory CAPTION =
      new EffectFactory("caption") {
        @Override
        public ImageEffect create() {
          return new ImageEffectCaption(this.name);
        }
      };

  /**
   * Draws a title and a subtitle in an outlined, centred font. If either string is empty, its
   * layout is skipped. With captionOutside false the output keeps the input's size and the text
   * sits over the bottom of the image. With it true, a subtitle band is added above the image and
   * a text band below it.
   */
  public static class ImageEffectCaption extends AbstractImageEffect {

    private String text = "";
    private int textColor = Color.WHITE;
    private float textSize = 36;
    private String subtitle = "";
    private int subtitleColor = Color.WHITE;
    private boolean captionOutside = false;
    private int outlineColor = Color.BLACK;
    private float outlineWidth = 4;

    private Typeface typeface;

    protected ImageEffectCaption(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {

      TextPaint paint = new TextPaint();
      paint.setStyle(Paint.Style.FILL);
      paint.setTextAlign(Paint.Align.CENTER);

      // The size is in density-independent units, so 36 at density 2 becomes 72 px.
      paint.setTextSize(textSize * density);
      paint.setAntiAlias(true);
      // The font is loaded at most once per instance. If loading throws, typeface stays null, the
      // default font is used, and the load is tried again on the next apply.
      if (typeface == null) {
        try {
          this.typeface =
              Typeface.createFromAsset(appContext.getAssets(), "fonts/Chunkfive.otf");
        } catch (Exception e) {
          // keep the default typeface
        }
      }
      if (typeface != null) {
        paint.setTypeface(typeface);
      }

      StaticLayout textLayout = null;
      int textLayoutHeight = 0;
      if (!TextUtils.isEmpty(text)) {
        // Wrapping uses the full image width. Because the paint aligns each line on its centre,
        // the canvas is later moved to half the width to centre the text.
        textLayout =
            new StaticLayout(
                text,
                paint,
                bitmap.getWidth(),
                Layout.Alignment.ALIGN_NORMAL,
                1,
                1,
                true);
        // Adds 4 units of padding, so a 60 px layout at density 2 reserves 68 px.
        textLayoutHeight = textLayout.getHeight() + (int) (density * 4);
      }

      StaticLayout subtitleLayout = null;
      int subtitleLayoutHeight = 0;
      if (!TextUtils.isEmpty(subtitle)) {
        subtitleLayout =
            new StaticLayout(
                subtitle,
                paint,
                bitmap.getWidth(),
                Layout.Alignment.ALIGN_NORMAL,
                1,
                1,
                true);
      }

      // The image grows only for outside captions. A 600 px image with a 88 px text band and a 68
      // px subtitle band becomes 756 px tall.
      int height = bitmap.getHeight();
      if (captionOutside && textLayout != null) {
        height += textLayoutHeight;
      }
      if (captionOutside && subtitleLayout != null) {
        subtitleLayoutHeight = subtitleLayout.getHeight() + (int) (4 * density);
        height += subtitleLayoutHeight;
      }

      Bitmap result =
          BitmapPool.getInstance().obtain(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
      Canvas canvas = BitmapPool.getInstance().getCanvas(result);
      // The image is drawn below the subtitle band. subtitleLayoutHeight stays 0 unless the
      // subtitle is drawn outside, so otherwise the image sits at the top.
      canvas.drawBitmap(bitmap, 0, subtitleLayoutHeight, new Paint());

      Paint whiteBackgroundPaint = new Paint();
      // Both added bands are filled with subtitleColor.
      whiteBackgroundPaint.setColor(subtitleColor);

      if (captionOutside && subtitleLayout != null) {
        canvas.drawRect(
            0,
            0,
            bitmap.getWidth(),
            subtitleLayoutHeight,
            whiteBackgroundPaint);
      }
      if (captionOutside && textLayout != null) {
        canvas.drawRect(
            0,
            bitmap.getHeight() + subtitleLayoutHeight,
            bitmap.getWidth(),
            height,
            whiteBackgroundPaint);
      }

      // The subtitle is drawn at the top in four passes with the same paint, each using the state
      // set just before it. The passes are a dark shadowed fill shifted by 2 units, a wider
      // stroke, the outline stroke, and finally the fill in textColor.
      canvas.save();
      if (subtitleLayout != null) {
        canvas.translate(bitmap.getWidth() / 2, 0);
        paint.setShadowLayer(2, 2, 2, 0xFF000000);
        canvas.translate(2 * density, -2 * density);
        paint.setColor(0xFF111111);
        paint.setStyle(Paint.Style.FILL);
        subtitleLayout.draw(canvas);
        // A shadow radius of 0 removes the shadow layer, so the passes that follow are drawn
        // without a shadow.
        paint.setShadowLayer(0, 2, 2, 0xFF000000);
        // Undoes the earlier 2 unit shift, so the remaining passes are centred on the layout
        // origin.
        canvas.translate(-2 * density, +2 * density);
        paint.setStrokeWidth((2 + outlineWidth) * density);
        paint.setStyle(Paint.Style.STROKE);
        subtitleLayout.draw(canvas);

        paint.setColor(outlineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineWidth * density);
        subtitleLayout.draw(canvas);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(0, 3, 3, 0xFF000000);
        subtitleLayout.draw(canvas);
      }
      canvas.restore();

      canvas.save();
      if (textLayout != null) {
        // Outside captions start at the top of the lower band. Inside captions are raised by the
        // layout height plus padding so they end at the image's bottom edge.
        if (captionOutside) {
          canvas.translate(
              bitmap.getWidth() / 2,
              bitmap.getHeight() + subtitleLayoutHeight);
        } else {
          canvas.translate(
              bitmap.getWidth() / 2,
              bitmap.getHeight() - textLayoutHeight);
        }
        // The outline is stroked first and the fill drawn over it, so the fill hides the inner
        // half of the stroke and leaves an outer outline.
        paint.setColor(outlineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineWidth * density);
        textLayout.draw(canvas);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        textLayout.draw(canvas);
      }
      canvas.restore();

      return result;
    }
  }

  public static final EffectFactory TILT_SHIFT =
      new EffectFactory("tilt shift") {
        @Override
        public ImageEffect create() {
          return new ImageEffectTiltShift(this.name);
        }
      };

  /**
   * Keeps a horizontal band sharp over a blurred copy. The gradient is transparent white from 0 to
   * 0.2, opaque between 0.45 and 0.55, and transparent again from 0.8 to 1. It is scaled to the
   * image height, so on a 1000 px tall image rows 450 to 550 are fully sharp and rows above 200 or
   * below 800 stay fully blurred.
   */
  public static class ImageEffectTiltShift extends AbstractImageEffect {
    private final int tint = Color.WHITE;

    private final int[] gradientColors =
        new int[] {
          0x00FFFFFF, 0x00FFFFFF, tint, tint, 0x00FFFFFF, 0x00FFFFFF
        };
    private final float[] gradientStops =
        new float[] {0, 0.2f, 0.45f, .55f, 0.8f, 1f};

    private final MotionBlur blur = new MotionBlur(0, 0, 0);
    LinearGradient gradient =
        new LinearGradient(
            0, 0, 0, 1, gradientColors, gradientStops, Shader.TileMode.CLAMP);
    Matrix gradientMatrix = new Matrix();
    ColorMatrix saturationMatrix = new ColorMatrix();
    ColorFilter saturationFilter;

    protected ImageEffectTiltShift(String name) {
      super(name);

      // Saturation 2 doubles colour strength in the sharp band, which is drawn through this
      // filter.
      saturationMatrix.setSaturation(2);
      saturationFilter = new ColorMatrixColorFilter(saturationMatrix);

    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      BitmapPool instance = BitmapPool.getInstance();

      int width = bitmap.getWidth();
      int height = bitmap.getHeight();

      // The blur is the longer side divided by 64, using integer division, and clamped to [5, 15].
      // 640 gives 10, 320 gives 5, and 2000 gives 31, which is clamped to 15.
      float blurAmount = Math.max(5, Math.min(15, Math.max(width, height) / 64));

      Bitmap result = blur.gaussianBlur(bitmap, blurAmount);
      Canvas canvas = instance.getCanvas(result);
      Paint paint = obtainPaint();

      // The gradient runs from y 0 to 1, so scaling it by the height maps its stops to image rows.
      gradientMatrix.setScale(1, height);
      gradient.setLocalMatrix(gradientMatrix);
      BitmapShader shader = instance.getShader(bitmap);
      paint.setXfermode(srcAtopMode);
      // MULTIPLY weights the sharp source by the gradient's alpha. SRC_ATOP then keeps the blurred
      // result's own alpha wherever the band is drawn.
      paint.setShader(new ComposeShader(gradient, shader, PorterDuff.Mode.MULTIPLY));
      paint.setStyle(Paint.Style.FILL);
      paint.setColorFilter(saturationFilter);
      canvas.drawPaint(paint);

      return result;
    }
  }

  public static final EffectFactory LIGHT_TUNNEL =
      new EffectFactory("light tunnel") {
        @Override
        public ImageEffect create() {
          return new ImageEffectLightTunnel(this.name);
        }
      };

  public static class ImageEffectLightTunnel extends AbstractImageEffect {

    protected ImageEffectLightTunnel(String name) {
      super(name);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      Bitmap result = BitmapPool.getInstance().createCompatible(bitmap);
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();

      // The radius is a third of the shorter side, scaled by the matrix. With identity, a 900x600
      // image gives radius 200 and centre (450, 300). The centre moves by the mapped origin.
      int radius = (int) matrix.mapRadius(Math.min(width / 3, height / 3));

      float[] pos = new float[] {0, 0};
      matrix.mapPoints(pos);
      int cx = (int) (width / 2 + pos[0]);
      int cy = (int) (height / 2 + pos[1]);
      lightTunnel(bitmap, result, radius, cx, cy);

      return result;
    }
  }

  public static final EffectFactory WATER_REFLECTION =
      new EffectFactory("water_reflection") {
        @Override
        public ImageEffect create() {
          return new ImageEffectWaterReflection(this.name);
        }
      };

  public static final EffectFactory STAR_BURST =
      new EffectFactory("star_burst") {
        @Override
        public ImageEffect create() {
          return new StarBurstEffect(this.name);
        }
      };

  /**
   * Paints colourCount × repeats pie slices from an oval twice the longer side across, centred on
   * the image, so the slices reach past every edge. SRC_ATOP draws them only where the copy
   * already has alpha.
   */
  public static class StarBurstEffect extends AbstractImageEffect {
    private int[] colors;
    private float rotation;
    private final FloatParameter colorsParameter =
        new FloatParameter("colors", 3, 2, 20);
    private final FloatParameter repeatsParameter =
        new FloatParameter("repeats", 2, 1, 20);
    private float centerX = 0.5f;
    private float centerY = 0.5f;

    protected StarBurstEffect(String name) {
      super(name);
      addParameter(colorsParameter);
      addParameter(repeatsParameter);
    }

    @Override
    public final Bitmap apply(Bitmap bitmap) {
      BitmapPool instance = BitmapPool.getInstance();
      Bitmap result = instance.copy(bitmap);
      Canvas canvas = instance.getCanvas(result);

      // Both parameters are rounded to whole numbers. Three colours with two repeats give 6 rays
      // of 60 degrees, the first starting at 30 degrees plus rotation. Without a colours array
      // their hues run 0, 120, 240, 0, 120, 240.
      int colorCount = Math.round(colorsParameter.value.floatValue());
      int repeats = Math.round(repeatsParameter.value.floatValue());

      int cx = (int) (centerX * bitmap.getWidth());
      int cy = (int) (centerY * bitmap.getHeight());
      float radius = Math.max(bitmap.getWidth(), bitmap.getHeight()) * 2.0f;
      RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

      Paint paint = obtainPaint();
      paint.setAntiAlias(true);
      paint.setDither(true);
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      paint.setXfermode(srcAtopMode);

      float[] hsv = new float[] {0, 1, 1};
      int rays = colorCount * repeats;
      float sweep = 360f / rays;
      float startAngle = sweep / 2 + rotation;
      for (int i = 0; i < rays; i++) {
        // When a colours array is present it is used cyclically, so it needs at least colourCount
        // entries.
        if (colors != null) {
          paint.setColor(colors[i % colorCount]);
        } else {
          // spread the hues evenly over the color wheel
          hsv[0] = i % colorCount * 360f / colorCount;
          paint.setColor(Color.HSVToColor(hsv));
        }
        canvas.drawArc(oval, startAngle, sweep, true, paint);
        startAngle += sweep;
      }
      return result;
    }
  }

  public static final EffectFactory COLOR_ACCENT =
      new EffectFactory("color_accent") {
        @Override
        public ImageEffect create() {
          return new ColorAccentEffect(this.name);
        }
      };

  public static class ColorAccentEffect extends AbstractImageEffect {
    /**
     * size sets how wide the band of kept hues is. hueMask turns it into the rolloff curve.
     */
    private float size = 0.1f;
    private FloatParameter hueParameter = new FloatParameter("hue", 0, -180, 180);

    protected ColorAccentEffect(String name) {
      super(name);
      addParameter(hueParameter);
    }

    /**
     * The existing mapping gives round(180 × 256 / 360) = 128 for hue 0, 0 for -180 and 256 for
     * 180. hueMask's wrap-around distance treats 256 exactly like 0.
     */
    @Override
    public final Bitmap apply(Bitmap bitmap) {
      // The -180..180 parameter is shifted to 0..360 and scaled to the 0..255 hue range.
      return hueMask(bitmap, Math.round((hueParameter.value.floatValue() + 180) * 256 / 360), size);
    }
  }

  private static final Map<String, EffectFactory> effectsByName =
      new HashMap<String, EffectFactory>();

  /**
   * Built by the first thermal call and shared by every later call and every thermal effect.
   */
  private static int[] thermalRedTable;
  private static int[] thermalGreenTable;
  private static int[] thermalBlueTable;

  private static ColorMatrix grayscaleMatrix() {
    ColorMatrix cm = new ColorMatrix();
    cm.setSaturation(0);
    return cm;
  }

  /**
   * Analyzes the input's levels, fills a colour matrix from the result and draws the filtered
   * input into a new compatible bitmap.
   */
  protected static Bitmap autoLevels(Bitmap bitmap) {
    Bitmap result = BitmapPool.getInstance().createCompatible(bitmap);
    Canvas canvas = BitmapPool.getInstance().getCanvas(result);

    LevelsAnalyzer analyzer = new LevelsAnalyzer();
    analyzer.analyze(bitmap);

    ColorMatrix matrix = new ColorMatrix();
    analyzer.levels.fillMatrix(matrix);
    applyColorMatrix(bitmap, canvas, matrix);
    return result;
  }

  protected static Bitmap autoBrightnessContrast(Bitmap bitmap) {
    Bitmap result = BitmapPool.getInstance().createCompatible(bitmap);
    Canvas canvas = BitmapPool.getInstance().getCanvas(result);

    LevelsAnalyzer analyzer = new LevelsAnalyzer();
    analyzer.analyze(bitmap);

    ColorMatrix matrix = new ColorMatrix();
    ColorLevels levels = analyzer.levels;
    // Only brightness and contrast are copied from the analysis. Every other ColorLevels setting
    // stays at its default, so only those two are corrected.
    ColorLevels levels2 = new ColorLevels();
    levels2.brightness = levels.brightness;
    levels2.contrast = levels.contrast;
    levels2.fillMatrix(matrix);
    applyColorMatrix(bitmap, canvas, matrix);
    return result;
  }

  protected static Bitmap boostDark(Bitmap bitmap, float value) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);
    ToneCurve toneCurve = new ToneCurve();
    toneCurve.points = new CurvePoint[4];
    toneCurve.points[0] = new CurvePoint(0.0f, 0.0f);
    // Lifts the darks and mids. Value 0.7 moves the 0.13 point to 0.389 and the 0.5 point to 0.71.
    // Value 0 leaves all four points on the identity line.
    toneCurve.points[1] = new CurvePoint(0.13f, 0.13f + value * 0.37f);
    toneCurve.points[2] = new CurvePoint(0.5f, 0.5f + value * 0.3f);
    toneCurve.points[3] = new CurvePoint(1, 1);

    int[] table = toneCurve.buildLookupTable();
    applyLookupTables(result, table, table, table);
    return result;
  }

  /** Maps each channel of each pixel through its table, in place; a null table keeps the channel. */
  private static void processIndexTablesNative(
      Bitmap result,
      int red[],
      int green[],
      int blue[],
      int alpha[]) {
    // Reads the whole image into one int array of 4 bytes per pixel, so a 640x480 image needs
    // 1,228,800 bytes.
    int w = result.getWidth();
    int h = result.getHeight();
    int[] pixels = new int[w * h];
    result.getPixels(pixels, 0, w, 0, 0, w, h);
    // Listed as blue, green, red, alpha so that index c matches the byte at bit 8 × c of an ARGB
    // int: blue is the lowest byte and alpha the highest.
    int[][] tables = {blue, green, red, alpha};
    for (int i = 0; i < pixels.length; i++) {
      int p = pixels[i];
      for (int c = 0; c < 4; c++) {
        if (tables[c] != null) {
          // Clears the channel's byte and writes the table entry for its old value. For 0xFF804020
          // with c = 1, green 0x40 is replaced by green[64]. Tables need 256 entries, and each
          // entry must fit in a byte or it spills into the next channel.
          p = p & ~(0xff << (8 * c)) | tables[c][(p >>> (8 * c)) & 0xff] << (8 * c);
        }
      }
      pixels[i] = p;
    }
    result.setPixels(pixels, 0, w, 0, 0, w, h);
  }

  private static void applyLookupTables(Bitmap bitmap,
                                        int[] red,
                                        int[] green,
                                        int[] blue) {
    // No alpha table is passed, so transparency is left unchanged.
    processIndexTablesNative(bitmap, red, green, blue, null);
  }

  public static Bitmap addBorder(Bitmap bitmap, int size) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);
    Canvas canvas = BitmapPool.getInstance().getCanvas(result);

    Paint paint = obtainPaint();

    paint.setColor(Color.WHITE);
    // The stroke is centred on the image edge, so half of the 2 × size width falls outside. Size
    // 12 therefore leaves a 12 px white band inside, which a 1 px gray line then edges.
    paint.setStrokeWidth(2 * size);
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
    paint.setStrokeWidth(1);
    paint.setColor(Color.GRAY);
    canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

    return result;
  }

  public static Bitmap dropShadow(
      Bitmap bitmap,
      int shadowSize,
      int highlightColor,
      int shadowColor) {
    Paint paint = obtainPaint();
    Bitmap result = BitmapPool.getInstance().createCompatible(bitmap);
    Canvas canvas = BitmapPool.getInstance().getCanvas(result);

    // The whole result starts in the highlight colour, which shows around the shrunken image and
    // its shadow.
    result.eraseColor(highlightColor);

    // A fifth of the shadow size becomes the margin, and the shadow shrinks by twice that. Size 51
    // gives offset 10 and shadow 31, so the shadow has radius 10 and is shifted 20 px. On a
    // 640x480 image the image rectangle is (20, 20, 599, 439).
    int offset = shadowSize / 5;

    shadowSize -= 2 * offset;

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    paint.setShadowLayer(
        shadowSize / 3, shadowSize * 2 / 3, shadowSize * 2 / 3,
        shadowColor);

    Rect dstRect = new Rect(
        2 * offset,
        2 * offset,
        bitmap.getWidth() - offset - shadowSize,
        bitmap.getHeight() - offset - shadowSize);
    canvas.drawRect(dstRect, paint);

    paint.clearShadowLayer();
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    // The whole source is scaled into the same rectangle that cast the shadow, so the shadow
    // appears only below and to the right of it.
    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    return result;
  }

  public static Bitmap roundCorner(
      Bitmap bitmap,
      float radius,
      int borderSize,
      int backgroundColor) {
    Bitmap result = BitmapPool.getInstance().createCompatible(bitmap);
    Canvas canvas = BitmapPool.getInstance().getCanvas(result);
    // The shader is not translated, so each image pixel stays at its own position. Inside the
    // border the rounded rectangle shows the image, and outside it the background colour remains.
    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

    result.eraseColor(backgroundColor);

    Paint paint = obtainPaint();
    paint.setShader(shader);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    // On a 500 px wide image with border 10 and radius 60, the rectangle is (10, 10, 490, h - 10)
    // with 60 px corners.
    RectF rectF =
        new RectF(
            borderSize,
            borderSize,
            bitmap.getWidth() - borderSize,
            bitmap.getHeight() - borderSize);
    canvas.drawRoundRect(rectF, radius, radius, paint);

    return result;
  }

  public static void vignette(Bitmap result, float value, int color) {
    Paint paint = obtainPaint();

    int w = result.getWidth();
    int h = result.getHeight();

    int colors[];
    float positions[] = new float[3];
    PorterDuffXfermode mode;

    // Only a colour value of 0 takes the mask branch. DST_IN keeps the image's alpha inside and
    // fades it to transparent at the edges. Any other colour goes from its transparent form to
    // full colour and is blended on with SRC_ATOP, so black fades from 0x00000000 to 0xFF000000.
    if (color == 0) {
      colors = new int[] {0xffffffff, 0xffffffff, color};
      mode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    } else {
      colors = new int[] {0x00ffffff & color, 0x00ffffff & color, color};
      mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    }
    positions[0] = 0;
    // A larger value starts the fade earlier and shrinks the ellipse. Value 0.2 gives a stop at
    // 0.74 and scale 1.34, so on a 600x400 image the gradient's radii are 402 and 268 px and it is
    // clear inside 74 percent of them.
    positions[1] = 0.8f - 0.3f * value;
    positions[2] = 1;

    RadialGradient gradient =
        new RadialGradient(0, 0, 0.5f, colors, positions, Shader.TileMode.CLAMP);

    paint.setXfermode(mode);

    Matrix grad1Matrix = new Matrix();
    float scale = 1.4f - 0.3f * value;
    grad1Matrix.setScale(scale * w, scale * h);
    // The unit gradient sits at the origin, so it is scaled to the image's own aspect first and
    // then moved to the image centre.
    grad1Matrix.postTranslate(w / 2, h / 2);
    gradient.setLocalMatrix(grad1Matrix);

    paint.setShader(gradient);
    paint.setStyle(Paint.Style.FILL);
    BitmapPool.getInstance().getCanvas(result).drawPaint(paint);
  }

  public static Bitmap square(Bitmap bitmap) {
    return cropToAspect(bitmap, 1.0f);
  }

  public static Bitmap cropToAspect(Bitmap bitmap, float targetAspect) {
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();

    // Crops from the centre at the largest size with the target aspect. A 1000x800 image at aspect
    // 1.8 keeps 1000x555 starting at y 122. square on the same image keeps 800x800 starting at x
    // 100.
    int w2 = Math.min(w, (int) (h * targetAspect));
    int h2 = Math.min((int) (w / targetAspect), h);

    int x = (w - w2) / 2;
    int y = (h - h2) / 2;

    Rect srcRect = new Rect(x, y, x + w2, y + h2);
    Rect dstRect = new Rect(0, 0, 0 + w2, 0 + h2);

    Bitmap result = BitmapPool.getInstance().obtain(dstRect.width(),
        dstRect.height());
    Canvas canvas = BitmapPool.getInstance().getCanvas(result);
    canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    return result;
  }

  public static Bitmap resizeTo(Bitmap bitmap, int w, int h) {
    // The source rectangle equals the destination, so the top-left w × h region of the source is
    // copied pixel for pixel without scaling.
    Rect srcRect = new Rect(0, 0, 0 + w, 0 + h);
    Rect dstRect = new Rect(0, 0, w, h);

    Bitmap result = BitmapPool.getInstance().obtain(dstRect.width(),
        dstRect.height());
    Canvas canvas = BitmapPool.getInstance().getCanvas(result);
    canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    return result;
  }

  public static Bitmap limitSize(Bitmap bitmap) {
    if (bitmap != null) {
      // Scales the longer side down to 640 and keeps the aspect, so 1920x1080 becomes 640x360.
      // Smaller or null inputs are returned as they are, and the scaled bitmap is created outside
      // BitmapPool.
      int maxSize = 640;
      if (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize) {
        System.gc();
        float scale =
            maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        int w = (int) (bitmap.getWidth() * scale);
        int h = (int) (bitmap.getHeight() * scale);
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
      }
    }
    return bitmap;
  }

  public static Bitmap lomo(Bitmap bitmap, float intensity) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);

    ToneCurve toneCurve = new ToneCurve();
    // The intensity parameter goes straight to ToneCurve.setContrast, and the same table is then
    // applied to all three channels.
    toneCurve.setContrast(intensity);

    int[] table = toneCurve.buildLookupTable();
    applyLookupTables(result, table, table, table);
    return result;
  }

  public static Bitmap pointillize(Bitmap bitmap, float size) {
    // 1 / size gives the number of blocks, and the shorter side divided by that gives the block
    // size in pixels. Size 0.02 on a 640x480 image gives min(12, 9) = 9. Images under 50 px would
    // give 0, so the block size is raised to 1.
    int blockSize = (int) (1.0 / size);
    blockSize =
        Math.min(bitmap.getWidth() / blockSize, bitmap.getHeight() / blockSize);
    if (blockSize <= 0) {
      blockSize = 1;
    }

    Bitmap result = BitmapPool.getInstance().copy(bitmap);
    Canvas canvas = new Canvas(result);

    Paint paint = new Paint();
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);

    // Only whole blocks are visited. Each odd column is shifted down half a block, so the dots
    // interlock.
    for (int x = 0; x < result.getWidth() / blockSize; x++) {
      int dy = x % 2 == 0 ? 0 : blockSize / 2;

      for (int y = 0; y < result.getHeight() / blockSize; y++) {

        int sx = x * blockSize;

        int r = 0;
        int g = 0;
        int b = 0;
        int count = 0;

        for (int cx = sx; cx < (x + 1) * blockSize && cx < result.getWidth(); cx++) {
          for (int cy = y * blockSize + dy; cy < (y + 1) * blockSize + dy
              && cy < result.getHeight(); cy++) {
            int c = bitmap.getPixel(cx, cy);
            r += (c & 0xff0000) >> 16;
            g += (c & 0x00ff00) >> 8;
            b += (c & 0x0000ff);
            count++;
          }
        }

        r /= count;
        g /= count;
        b /= count;

        double rr = r;
        double gg = g;
        double bb = b;

        // Adds random jitter in [-2.5, 4.5) to each averaged channel, then clamps to 0 to 255, so
        // neighbouring dots differ slightly.
        rr += 0.5 + Math.random() * 7 - 3;
        gg += 0.5 + Math.random() * 7 - 3;
        bb += 0.5 + Math.random() * 7 - 3;

        rr = Math.max(0, Math.min(255, rr));
        gg = Math.max(0, Math.min(255, gg));
        bb = Math.max(0, Math.min(255, bb));

        paint.setColor(0xff000000 + ((int) rr << 16) + ((int) gg << 8) + (int) bb);

        // Each dot's centre moves randomly by up to a quarter block. Its radius of block / 1.5 is
        // larger than half a block, so the dots overlap and cover the block grid.
        float dsx = (float) (Math.random() * blockSize / 2 - blockSize / 4.0f);
        float dsy = (int) (Math.random() * blockSize / 2 - blockSize / 4.0f);
        canvas.drawCircle(sx + blockSize / 2.0f + dsx,
            y * blockSize + dy + blockSize / 2.0f + dsy, blockSize / 1.5f, paint);
      }
    }
    return result;
  }

  public static Bitmap quantize(Bitmap bitmap) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);
    for (int x = 0; x < bitmap.getWidth(); x++) {
      for (int y = 0; y < bitmap.getHeight(); y++) {
        int c = bitmap.getPixel(x, y);

        // Cuts each channel to 8 levels, each at the centre of its bucket of 32. Values 0 to 31
        // become 16 and 200 becomes 208. Alpha is forced to opaque.
        c = 0xff000000
            | (((((c & 0x00ff0000) >> 16) / 32) * 32 + 16) << 16)
            | (((((c & 0x0000ff00) >> 8) / 32) * 32 + 16) << 8)
            | ((c & 0x000000ff) / 32) * 32 + 16;
        result.setPixel(x, y, c);
      }
    }

    return result;
  }

  protected static Bitmap thermal(Bitmap bitmap) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);

    if (thermalRedTable == null) {
      thermalRedTable = new int[256];
      thermalGreenTable = new int[256];
      thermalBlueTable = new int[256];

      int stops[] = new int[5];

      // The stops are 0, 64, 128, 192 and 256. Each table is a flat region plus ramps that
      // overwrite parts of it, giving blue (0,0,255) at 0, cyan at 64, green at 128, yellow at 192
      // and (255,4,0) at 255. A gray pixel takes the palette colour for its level, while a
      // coloured pixel has each channel mapped separately.
      for (int i = 0; i < 5; i++) stops[i] = i * 256 / 4;
      Arrays.fill(thermalRedTable, stops[3], stops[4], 255);
      Arrays.fill(thermalGreenTable, stops[1], stops[3], 255);
      Arrays.fill(thermalBlueTable, stops[0], stops[2], 255);
      fillRamp(thermalRedTable, stops[2], stops[3], 0, 255);
      fillRamp(thermalGreenTable, stops[3], stops[4], 255, 0);
      fillRamp(thermalGreenTable, stops[0], stops[1], 0, 255);
      fillRamp(thermalBlueTable, stops[1], stops[2], 255, 0);
    }

    applyLookupTables(result, thermalRedTable, thermalGreenTable,
        thermalBlueTable);

    return result;
  }

  private static void fillRamp(int[] table, int start, int end, int from,
                               int to) {
    // Uses integer interpolation with end excluded. Ramping 0 to 255 over 128 to 192 gives 127 at
    // i = 160.
    int colorRange = end - start;
    int rampLength = to - from;
    for (int i = start; i < end; i++) {
      table[i] = (i - start) * rampLength / colorRange + from;
    }
  }

  protected static Bitmap solarize(Bitmap bitmap) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);

    ToneCurve toneCurve = new ToneCurve();
    // Rises to mid-level and falls back to 0, so bright values are darkened and white ends up
    // black.
    toneCurve.points =
        new CurvePoint[] {
          new CurvePoint(0.0f, 0.0f),
          new CurvePoint(0.5f, 0.5f),
          new CurvePoint(1.0f, 0.0f)
        };

    int[] table = toneCurve.buildLookupTable();
    applyLookupTables(result, table, table, table);
    return result;
  }

  public static Bitmap mono(Bitmap bitmap) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);
    applyColorFilter(
        bitmap,
        BitmapPool.getInstance().getCanvas(result),
        grayscaleFilter);
    return result;
  }

  public static Bitmap old(Bitmap bitmap) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);

    // The matrix is 4x5 and row-major: each row gives one output channel as weights of R, G, B and
    // A plus an offset. Only red changes, picking up 0.1 of green, so (200, 100, 50) gets red 210.
    applyColorMatrix(
        bitmap,
        BitmapPool.getInstance().getCanvas(result),
        new ColorMatrix(
            new float[] {
              1f, .1f, 0f, 0f, 0.0f, 0f, 1f, 0f, 0f, 0.0f, 0f,
              0f, 1f, 0f, 0.0f, 0f, 0f, 0f, 1f, 0.0f
            }));
    return result;
  }

  protected static Bitmap oldMagazine(Bitmap bitmap) {

    Bitmap result = BitmapPool.getInstance().copy(bitmap);

    // Mixes the channels and then subtracts an offset per channel. White's red becomes about 380 -
    // 24 and is clamped to 255, while black becomes 0 in every channel.
    applyColorMatrix(
        bitmap,
        BitmapPool.getInstance().getCanvas(result),
        new ColorMatrix(
            new float[] {
                0.7f, 0.55f, 0.24f, 0.0f, -24.0f,
                0.16f, 0.87f, 0.29f, 0.0f, -28.0f,
                0.12f, 0.21f, 0.84f, 0.0f, -33.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
            }));
    return result;
  }

  /**
   * Inside the circle of radius about (cx, cy) the source is copied; each pixel outside repeats
   * the rim pixel on its ray from the centre, so the rim streams out to the edges.
   */
  private static void lightTunnel(
      Bitmap source,
      Bitmap result,
      int radius,
      int cx,
      int cy) {
    int w = source.getWidth();
    int h = source.getHeight();
    int[] in = new int[w * h];
    int[] out = new int[w * h];
    source.getPixels(in, 0, w, 0, 0, w, h);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        float dx = x - cx;
        float dy = y - cy;
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        // Pixels inside the circle sample themselves. A pixel 400 px from the centre with radius
        // 200 gets f = 0.5 and samples the rim point 200 px out along the same ray.
        float f = d > radius ? radius / d : 1;
        out[y * w + x] = pixelAt(in, w, h, cx + dx * f, cy + dy * f);
      }
    }
    result.setPixels(out, 0, w, 0, 0, w, h);
  }

  /**
   * Mirrors a wedge of angle radians (turned by rotation) around (cx, cy) corners times, each
   * mirrored pair filling 2 * angle. The wedge is read scale times farther out, about (cx, axis),
   * and distances past radius fold back inwards.
   */
  private static void kaleidoscope(
      Bitmap source,
      Bitmap result,
      int corners,
      float angle,
      float rotation,
      int cx,
      int cy,
      int radius,
      int axis,
      float scale) {
    int w = source.getWidth();
    int h = source.getHeight();
    int[] in = new int[w * h];
    int[] out = new int[w * h];
    source.getPixels(in, 0, w, 0, 0, w, h);
    // period is one turn divided by corners, about 2.094 for three corners.
    float period = (float) (2 * Math.PI / corners);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        float dx = x - cx;
        float dy = y - cy;
        float t = (float) Math.atan2(dy, dx) - rotation;
        // The double modulo maps negative atan2 angles into [0, period). Any angle past the wedge
        // is reflected, so with period 2.094 and wedge pi/3, t = 1.5 becomes 0.594.
        t = ((t % period) + period) % period;
        if (t > angle) {
          t = Math.max(0, period - t);
        }
        float d = (float) Math.sqrt(dx * dx + dy * dy) * scale;
        if (radius > 0) {
          // Folds distance back and forth between 0 and radius. With radius 400, 1000 becomes 200
          // and 600 becomes 200.
          d %= 2 * radius;
          d = d > radius ? 2 * radius - d : d;
        }
        t += rotation;
        out[y * w + x] = pixelAt(in, w, h, cx + d * (float) Math.cos(t), axis + d * (float) Math.sin(t));
      }
    }
    result.setPixels(out, 0, w, 0, 0, w, h);
  }

  /** The pixel nearest to (x, y), clamped to the image. */
  private static int pixelAt(int[] pixels, int w, int h, float x, float y) {
    // The cast truncates toward zero before the clamp, so -0.5 ends up at index 0 like any other
    // negative.
    return pixels[Math.min(h - 1, Math.max(0, (int) y)) * w + Math.min(w - 1, Math.max(0, (int) x))];
  }

  public static Bitmap infrared(Bitmap bitmap) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);
    // Every output channel is 1.30 R - 0.325 G - 0.325 B, so the result is gray, driven by red and
    // reduced by green and blue. (200, 100, 100) becomes 195, and (100, 200, 200) becomes 0.
    applyColorMatrix(
        bitmap,
        BitmapPool.getInstance().getCanvas(result),
        new ColorMatrix(
            new float[] {
                1.30f, -.325f, -.325f, 0.0f, 0.0f,
                1.30f, -.325f, -.325f, 0.0f, 0.0f,
                1.30f, -.325f, -.325f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
            }));
    return result;
  }

  // Keeps pixels whose hue is close to the given one (0..255) and turns the rest gray.
  public static Bitmap hueMask(Bitmap bitmap, int hue, float size) {

    // Builds an alpha mask row by row in result, with alpha set by how close each pixel's hue is
    // to the target. It then draws a gray copy of the source with DST_ATOP, so pixels close to the
    // target hue keep their colour and the others show gray.
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] savedPixels = new int[width];

    Bitmap result = BitmapPool.getInstance().createCompatible(bitmap);
    Canvas canvas = BitmapPool.getInstance().getCanvas(result);

    ToneCurve rolloffCurve = new ToneCurve();
    // Distances up to 0.9 × size of the curve's input range keep full value, which falls to 0.15
    // by 1.2 × size and to 0 at the far end.
    rolloffCurve.points =
        new CurvePoint[] {
          new CurvePoint(0, 1),
          new CurvePoint(.9f * size, 1),
          new CurvePoint(1.2f * size, .15f),
          new CurvePoint(1, 0)
        };
    int[] rolloffTable = rolloffCurve.buildLookupTable();

    for (int y = 0; y < height; y++) {
      bitmap.getPixels(savedPixels, 0, width, 0, y, width, 1);
      for (int x = 0; x < width; x++) {
        int c = savedPixels[x];
        int r = (c >> 16) & 255;
        int g = (c >> 8) & 255;
        int b = c & 255;

        int max = Math.max(b, Math.max(r, g));
        int min = Math.min(b, Math.min(r, g));

        int chroma = max - min;
        int hueComputed;

        if (max == min) {
          hueComputed = 0;
        } else {

          // hue in 16.16 fixed point
          int cr = ((max - r) << 16) / chroma;
          int cg = ((max - g) << 16) / chroma;
          int cb = ((max - b) << 16) / chroma;

          if (r == max) {
            hueComputed = 0 + cb - cg;
          } else if (g == max) {
            hueComputed = 1 * 131072 + cr - cb;
          } else {
            hueComputed = 2 * 131072 + cg - cr;
          }

          hueComputed /= 6;

          // Negative hues wrap by one full turn. (255, 0, 128) gives -32897, which is -5482 after
          // dividing by 6, 60054 after wrapping, and hue 234.
          if (hueComputed < 0) {
            hueComputed += 65536;
          }
        }

        int hue2 = hueComputed / 256;
        int deltaOfHue;
        // Distance around a circle of 256, taking the shorter way. For target 250 and hue 5 it is
        // min(245, 11) = 11.
        if (hue2 < hue) {
          deltaOfHue = Math.min(hue - hue2, hue2 + 256 - hue);
        } else {
          deltaOfHue = Math.min(hue2 - hue, hue + 256 - hue2);
        }
        deltaOfHue = Math.min(255, Math.max(0, deltaOfHue));
        // The rolloff value for that distance becomes the pixel's alpha, and the colour bits are
        // kept.
        savedPixels[x] = (c & 0x00ffffff) | (rolloffTable[deltaOfHue] << 24);
      }
      result.setPixels(savedPixels, 0, width, 0, y, width, 1);
    }

    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT);

    Paint paint = obtainPaint();

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    paint.setShader(shader);
    paint.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix()));
    paint.setStyle(Paint.Style.FILL);
    canvas.drawPaint(paint);

    return result;
  }

  public static Bitmap crossProcess(Bitmap bitmap, float value) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);

    ToneCurve toneCurve = new ToneCurve();
    // The contrast table for red and green must be built before the points are replaced, because
    // replacing them overwrites what setContrast set up.
    toneCurve.setContrast(value);
    int[] rgbTable = toneCurve.buildLookupTable();

    // The blue curve lifts blacks by 0.2 × value and lowers whites by the same amount. Value 0.5
    // gives (0, 0.1), (0.5, 0.5) and (1, 0.9).
    toneCurve.points =
        new CurvePoint[] {
          new CurvePoint(0, .2f * value),
          new CurvePoint(.5f, .5f),
          new CurvePoint(1, 1 - .2f * value)
        };
    int[] blueTable = toneCurve.buildLookupTable();

    applyLookupTables(result, rgbTable, rgbTable, blueTable);
    return result;
  }

  public static Bitmap oldMono(Bitmap bitmap) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);

    applyColorMatrix(
        bitmap,
        BitmapPool.getInstance().getCanvas(result),
        grayscaleMatrix());

    ToneCurve toneCurve = new ToneCurve();
    // Applied after grayscale. It darkens the low tones and turns everything from 0.65 of full
    // level upward white.
    toneCurve.points =
        new CurvePoint[] {
          new CurvePoint(0, 0),
          new CurvePoint(.36f, .25f),
          new CurvePoint(.65f, 1),
          new CurvePoint(1, 1)
        };

    int[] table = toneCurve.buildLookupTable();
    applyLookupTables(result, table, table, table);
    return result;
  }

  protected static Bitmap negative(Bitmap bitmap) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);

    // Each colour channel becomes 255 minus itself, so 200 turns into 55. Alpha is copied through
    // unchanged.
    applyColorMatrix(
        bitmap,
        BitmapPool.getInstance().getCanvas(result),
        new ColorMatrix(
            new float[] {
                -1f, 0, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f,
                0, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f
            }));

    return result;
  }

  public static Bitmap sepia(Bitmap bitmap) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);
    // Every output channel is a weighted sum of R, G and B. White gives red 1.351 × 255 and green
    // 1.203 × 255, both clamped to 255, and blue about 239.
    applyColorMatrix(bitmap,
        BitmapPool.getInstance().getCanvas(result),
        new ColorMatrix(
            new float[] {
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0
            }));
    return result;
  }

  public static Bitmap mirror(
      Bitmap bitmap,
      float value,
      boolean vertical) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);
    Canvas canvas = BitmapPool.getInstance().getCanvas(result);

    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT);
    Paint paint = obtainPaint();
    paint.setShader(shader);
    paint.setStyle(Paint.Style.FILL);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

    Matrix matrix = new Matrix();

    if (vertical) {
      // The first half is drawn from the source shifted by value percent. Flipping the same matrix
      // maps the second half to the mirror of the first, and REPEAT tiling fills the wrapped
      // range. With shift 0 and width 600, x 450 shows source pixel 150, and the halves meet at
      // the centre.
      matrix.setTranslate(0, -value * result.getHeight() / 100);
      shader.setLocalMatrix(matrix);
      canvas.drawRect(0, 0, result.getWidth(), result.getHeight() / 2, paint);
      matrix.postScale(1, -1);
      shader.setLocalMatrix(matrix);
      canvas.drawRect(0, result.getHeight() / 2, result.getWidth(),
          result.getHeight(), paint);
    } else {
      matrix.setTranslate(-value * result.getWidth() / 100, 0);
      shader.setLocalMatrix(matrix);
      canvas.drawRect(0, 0, result.getWidth() / 2, result.getHeight(), paint);
      matrix.postScale(-1, 1);
      shader.setLocalMatrix(matrix);
      canvas.drawRect(result.getWidth() / 2, 0, result.getWidth(),
          result.getHeight(), paint);
    }

    return result;
  }

  protected static Bitmap flip(Bitmap bitmap, boolean vertical) {
    Bitmap result = BitmapPool.getInstance().copy(bitmap);
    Canvas canvas = BitmapPool.getInstance().getCanvas(result);

    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT);
    Paint paint = obtainPaint();
    paint.setShader(shader);
    paint.setStyle(Paint.Style.FILL);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

    Matrix matrix = new Matrix();

    if (vertical) {
      // Scaling by -1 about the origin moves the image out of view. REPEAT tiling brings the next
      // tile in, so pixel x samples pixel w - 1 - x. SRC overwrites the copy completely.
      matrix.setScale(1, -1);
    } else {
      matrix.setScale(-1, 1);
    }

    shader.setLocalMatrix(matrix);
    canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
    return result;
  }

  /**
   * Static and shared by every orton call. Its centre is set on each call, and its angle is put
   * back after each call.
   */
  private static final MotionBlur orthonBlur = new MotionBlur(6, 0, 0);

  public static Bitmap orton(Bitmap bitmap) {
    BitmapPool instance = BitmapPool.getInstance();

    Bitmap result = instance.copy(bitmap);
    Canvas canvas = BitmapPool.getInstance().getCanvas(result);

    BitmapShader shader = instance.getShader(result);
    Paint paint = obtainPaint();
    // Screen-blends the image onto its own copy to brighten it: a level of 0.5 becomes 1 - 0.5 ×
    // 0.5 = 0.75.
    paint.setShader(shader);
    paint.setStyle(Paint.Style.FILL);
    paint.setXfermode(screenMode);
    canvas.drawPaint(paint);

    orthonBlur.centerX = 0.5f;
    orthonBlur.centerY = 0.5f;
    // Two blur passes, the second at 90 degrees. The shared blur's first angle is restored after
    // this call.
    float firstAngle = orthonBlur.angle;
    Bitmap result2 = orthonBlur.gaussianBlur(result, false);
    orthonBlur.angle = (float) (Math.PI / 2);
    result2 = orthonBlur.gaussianBlur(result2, true);
    orthonBlur.angle = firstAngle;

    paint.setShader(instance.getShader(result2));
    paint.setStyle(Paint.Style.FILL);
    // Multiplies the blurred, brightened copy onto the brightened image, giving the glow. The
    // temporary bitmap is then handed back to the pool.
    paint.setXfermode(multiplyMode);
    canvas.drawPaint(paint);

    instance.free(result2);
    return result;
  }

  protected static Bitmap zoomBlur(Bitmap bitmap) {

    // Blurs the whole image about its centre. The original is then drawn back over it, weighted by
    // a radial gradient that is opaque white at the centre and clear at 70 percent of half the
    // shorter side. On a 800x600 image the sharp area fades out by 210 px from the centre.
    MotionBlur blurMatrix = new MotionBlur(0, 0, 0.12f);
    blurMatrix.centerX = 0.5f;
    blurMatrix.centerY = 0.5f;
    Bitmap result = blurMatrix.gaussianBlur(bitmap, false);
    Canvas canvas = new Canvas(result);
    Paint paint = obtainPaint();

    int w = result.getWidth();
    int h = result.getHeight();

    float imageRadius = Math.min(w, h) / 2.0f;
    float radius = imageRadius * 1.f;

    int[] colors = new int[] {0xffffffff, 0x00ffffff, 0x00ffffff};
    float positions[] = {0, .7f, 1};
    RadialGradient gradient = new RadialGradient(w / 2, h / 2, radius,
        colors, positions, Shader.TileMode.CLAMP);

    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    paint.setShader(new ComposeShader(gradient, shader, PorterDuff.Mode.MULTIPLY));
    paint.setStyle(Paint.Style.FILL);
    canvas.drawPaint(paint);

    return result;
  }

  @Deprecated
  public static void applyColorMatrix(Bitmap source,
                                      Canvas canvas,
                                      ColorMatrix matrix) {
    // Uses its own Paint rather than the shared one. drawPaint covers the whole canvas, so a
    // canvas larger than the source shows the source tiled.
    BitmapShader shader = new BitmapShader(source, Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT);
    Paint paint = new Paint();
    paint.setDither(false);
    paint.setAntiAlias(true);
    paint.setShader(shader);
    paint.setStyle(Paint.Style.FILL);
    paint.setColorFilter(new ColorMatrixColorFilter(matrix));
    canvas.drawPaint(paint);
  }

  public static void applyColorFilter(Bitmap source,
                                      Canvas canvas,
                                      ColorMatrixColorFilter filter) {

    // Does the same work as applyColorMatrix but takes the shader from BitmapPool and the shared
    // Paint, so it must not run while another helper is still using that paint.
    BitmapShader shader = BitmapPool.getInstance().getShader(source);

    Paint paint = obtainPaint();
    paint.setShader(shader);
    paint.setStyle(Paint.Style.FILL);
    paint.setColorFilter(filter);
    canvas.drawPaint(paint);
  }

  public static ColorMatrix hueSaturationMatrix(
      float lum,
      float sat,
      float hue) {
    // Turns colour in a luma and chroma space that uses the .299, .587 and .114 luma weights. Hue
    // 0 with sat 1 and lum 1 gives u = 1 and w = 0, and the rows come out as (1,0,0), (0,1,0) and
    // (-0.001,-0.001,1), which is almost identity. Sat 0 makes u and w 0, so every row becomes the
    // luma weights scaled by lum, which is gray.
    double v = sat * lum;
    double angle = toRadians(hue);
    float u = (float) (Math.cos(angle) * v);
    float w = (float) (v * Math.sin(angle));

    float r = .299f * lum;
    float g = .587f * lum;
    float b = .114f * lum;
    float bu = b - .114f * u;

    return new ColorMatrix(new float[] {
        .701f * u + r + .168f * w, g - .587f * u + .330f * w, bu - .497f * w, 0, 0,
        r - .299f * u - .328f * w, .413f * u + g + .035f * w, bu + .292f * w, 0, 0,
        r - .300f * u + 1.250f * w, g - .588f * u - 1.050f * w, b + .886f * u - .203f * w, 0, 0,
        0, 0, 0, 1, 0});
  }

}
