package com.zalnonex.image.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.common.PlatformCompat;
import app.common.Preconditions;

import com.zalnonex.image.font.FontMasks;
import com.zalnonex.image.proto.ImageProto;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer that draws up to six lines of text with an outline, shadows and an optional
 * font mask.
 */
public final class TextLayer extends BaseLayer {

  /**
   * Trimmed on set. Null or empty means draw() paints nothing.
   */
  public String text;
  public ImageProto.Font font;

  // Computation state.
  private String[] lines;
  private final RectF textBounds = new RectF();
  private final Rect tempRect = new Rect();
  private final RectF pathBounds = new RectF();
  private final Path textPath = new Path();
  private final Matrix textMatrix = new Matrix();
  private final Matrix shaderMatrix = new Matrix();

  // Paints.
  public final TextPaint textPaint = new TextPaint();
  public final Paint strokePaint = new Paint();
  private final Paint shadowPaint = new Paint();
  private final Paint bitmapPaint = new Paint();
  private final OffscreenBuffer layerCache = new OffscreenBuffer();

  // Text effects.
  private float outlineRatio = 0.08f;
  /**
   * Each vertex gives blur radius (x), dx (y) and dy (z) as fractions of the text size. The low 24
   * bits of kind are the RGB. Null means no shadows.
   */
  private List<ImageProto.Vertex> shadows;
  // When set, left- and right-aligned lines are shifted by half the widest line.
  public transient boolean centerAlign = true;
  /** Set on a layer the user has just created and is typing into. */
  public boolean fresh;
  public boolean editing;

  /**
   * Null means a plain fill in the text color.
   */
  private ImageProto.FontMask fontMask;

  public TextLayer() {
    this((String) null);
  }

  public TextLayer(String name) {
    super(name);
    // A caption is the layer the user picks, moves and deletes.
    selectable = true;
    removable = true;
    textPaint.setAntiAlias(true);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setColor(0xFFFFFFFF);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setFilterBitmap(true);

    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    strokePaint.setColor(0xFF000000);

    shadowPaint.setAntiAlias(true);
    shadowPaint.setColor(0x00000000);

    bitmapPaint.setFilterBitmap(true);

    updateAlpha();
    // Passes through the clamp to [0.5, 6] below.
    setScale(1.25f);
  }

  // Copies the text, font, paints and effects of another text layer.
  public TextLayer(TextLayer layer) {
    super(layer);
    textPaint.setAntiAlias(true);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setColor(0xFFFFFFFF);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setFilterBitmap(true);

    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    strokePaint.setColor(0xFF000000);

    shadowPaint.setAntiAlias(true);
    shadowPaint.setColor(0x00000000);

    bitmapPaint.setFilterBitmap(true);

    updateAlpha();
    setText(layer.text);
    setFont(layer.font, layer.textPaint.getTypeface());
    setTextColor(layer.textPaint.getColor());
    setStrokeColor(layer.strokePaint.getColor());
    outlineRatio = layer.outlineRatio;

    setAlignment(layer.textPaint.getTextAlign());
    if (layer.shadows != null) {
      // The shadow list is copied, so edits to one layer's shadows leave the other's alone.
      shadows = new ArrayList<ImageProto.Vertex>(layer.shadows);
    }
    fontMask = layer.fontMask;
    setSkewX(layer.textPaint.getTextSkewX());
  }

  /**
   * Load from a proto and a state.
   */
  TextLayer(ImageProto.Settings2 proto, LayerSerializer.DecodeState state) {
    super(proto.getAppearance());
    textPaint.setAntiAlias(true);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setColor(0xFFFFFFFF);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setFilterBitmap(true);

    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    strokePaint.setColor(0xFF000000);

    shadowPaint.setAntiAlias(true);
    shadowPaint.setColor(0x00000000);

    bitmapPaint.setFilterBitmap(true);

    updateAlpha();

    if (proto.getText().hasText()) {
      setText(proto.getText().text);
    }
    // Takes the next font and typeface from the decode state and advances both indices. Layers
    // must be decoded in the order writeProto added their fonts.
    setFont(state.fonts.get(state.fontIndex++), state.typefaces.get(state.typefaceIndex++));
    setTextColor(proto.getText().startIndex);
    setStrokeColor(proto.getText().endIndex);
    outlineRatio = proto.getText().letterSpacing;

    // Alignment is stored as an ordinal. An out-of-range value throws.
    setAlignment(Paint.Align.values()[proto.getText().color]);
    if (proto.getText().points.size() > 0) {
      shadows = new ArrayList<ImageProto.Vertex>(proto.getText().points); // COPY
    }
    // Set the mask, if any; unknown masks fall back to BRUSH
    if (proto.getText().hasMask()) {
      ImageProto.FontMask mask = ImageProto.FontMask.forNumber(proto.getText().maskNumber);
      fontMask = mask == null ? ImageProto.FontMask.BRUSH : mask;
    }

    setSkewX(proto.getText().strokeWidth);
  }

  public void setText(String text) {
    if (text == null) {
      this.text = null;
      this.lines = null;
    } else {
      this.text = text.trim();
      // Only the first six lines are drawn; the rest stay in text. An empty line, as in "a\n\nb",
      // draws nothing but still takes up a line's height.
      String[] parts = this.text.split("\n");
      this.lines = new String[Math.min(parts.length, 6)];
      for (int ii = 0; ii < this.lines.length; ii++) {
        this.lines[ii] = parts[ii].trim();
      }
    }
  }

  public void setFont(ImageProto.Font font, Typeface typeface) {
    this.font = font;
    textPaint.setTypeface(typeface);
  }

  public void setTextColor(int color) {
    textPaint.setColor(color);
    updateAlpha();
  }

  public void setStrokeColor(int color) {
    strokePaint.setColor(color);
    updateAlpha();
  }

  private void setAlignment(Paint.Align align) {
    textPaint.setTextAlign(align);
  }

  private void setSkewX(float skew) {
    textPaint.setTextSkewX(skew);
  }

  @Override
  public void setScale(float scale) {
    // Keeps the scale within [0.5, 6].
    if (scale < 0.5f) {
      scale = 0.5f;
    } else if (scale > 6.0f) {
      scale = 6.0f;
    }
    super.setScale(scale);
  }

  @Override
  public RectF getBounds() {
    return textBounds;
  }

  @Override
  public void drawContent(Canvas canvas, int width, int height, boolean preview) {
    // When the text is scaled, it is drawn into an offscreen buffer at a reduced
    // resolution, and the buffer is then drawn scaled up onto the canvas.
    textBounds.setEmpty();
    // Clears the bounds and frees the buffer, so an empty or zero-size layer reports empty bounds.
    if (text == null || text.isEmpty() || width == 0 || height == 0) {
      textMatrix.reset();
      layerCache.clear();
      return;
    }

    float frustumScale; // Scale from the offscreen buffer to the canvas
    if (preview) {
      frustumScale = 1;
    } else {
      // Keep the shorter side of the buffer at around 640px, or the canvas size if smaller.
      frustumScale = Math.max(1, Math.min(width, height) / 640f);
    }
    int w = Math.round(width / frustumScale);
    int h = Math.round(height / frustumScale);

    // The text size follows the shorter side and is capped; beyond the cap the
    // buffer scale grows instead.
    float finalScale = 0.1f * Math.min(w, h) * scale;
    float maxSize;
    if (preview) {
      maxSize = 240f;
    } else {
      maxSize = 128f;
    }
    if (finalScale > maxSize) {
      frustumScale *= finalScale / maxSize;
      finalScale = maxSize;
    }

    // Converts the layer position into buffer coordinates.
    final float localX = x / frustumScale;
    final float localY = y / frustumScale;

    // Draw through the offscreen buffer when scaled or on a hardware-accelerated canvas.
    boolean hardwareAccelerated = frustumScale != 1.0f
        || PlatformCompat.getInstance().isHardwareAccelerated(canvas);
    if (hardwareAccelerated) {
      layerCache.prepare(w, h);
    } else {
      layerCache.clear();
    }

    textMatrix.setRotate(rotation);
    textMatrix.postTranslate(localX, localY);

    // Set up my scale, rotation, and translation and draw
    textPaint.setTextSize(finalScale);
    strokePaint.setStrokeWidth(outlineRatio * finalScale);

    float spacing = textPaint.getFontSpacing();
    // Line height is 1.1x the text size, capped at the font spacing and never below 0.9x the
    // spacing. For example, size 100 and spacing 117 give 110.
    float lineAdvance = Math.max(Math.min(1.1f * finalScale, spacing), 0.9f * spacing);
    // Places the first baseline so the block of lines sits vertically centered on the layer
    // position.
    float textY = lineAdvance - textPaint.descent() - lineAdvance * lines.length / 2;
    float textX = 0;
    if (centerAlign) {
      textX = 0;
      int barrelDixon;
      switch (textPaint.getTextAlign()) {
      case LEFT:
        barrelDixon = -1;
        break;
      case RIGHT:
        barrelDixon = 1;
        break;
      default:
        barrelDixon = 0;
        break;
      }
      // Left-aligned text starts at x, so shifting by half the widest line centers the block.
      // Right-aligned text is shifted the other way.
      if (barrelDixon != 0) {
        float widest = 0;
        for (String line : lines) {
          textPaint.getTextBounds(line, 0, line.length(), tempRect);
          if (tempRect.width() > widest) {
            widest = tempRect.width();
          }
        }

        textX = barrelDixon * widest / 2.0f;
      }
    }

    for (String line : lines) {
      // Draw into the offscreen buffer when one is in use.
      Canvas baseCanvas = hardwareAccelerated ? layerCache.canvas : canvas;

      if (line.length() != 0) {
        // Grab the underlying path for this text string for more complex drawing
        // work.
        textPaint.getTextPath(line, 0, line.length(), textX, textY, textPath);
        textPath.transform(textMatrix);
        textPath.computeBounds(pathBounds, false);
        textBounds.union(pathBounds);

        // Draw the shadows, last first, with the text's alpha.
        if (shadows != null) {
          int alpha = Color.alpha(textPaint.getColor());
          if (alpha > 254) {
            alpha = 254;
          }

          // Runs in reverse, so the first shadow in the list ends up on top.
          for (int ii = shadows.size() - 1; ii >= 0; ii--) {
            ImageProto.Vertex shadow = shadows.get(ii);
            final int color = (alpha << 24) | (shadow.kind & 0xFFFFFF);

            // The radius is kept above zero because a zero radius removes the shadow layer from
            // the paint.
            shadowPaint.setShadowLayer(Math.max(0.01f, shadow.x * textPaint.getTextSize()),
                shadow.y * textPaint.getTextSize(), shadow.z * textPaint.getTextSize(), color);
            baseCanvas.drawPath(textPath, shadowPaint);
          }
        }
        // The outline is drawn under the fill. It is FILL_AND_STROKE with a width of outlineRatio
        // times the text size.
        if (outlineRatio > 0) {
          baseCanvas.drawPath(textPath, strokePaint);
        }
        if (fontMask == null) {
          textPaint.setShader(null);
          textPaint.setColorFilter(null);
        } else {
          FontMasks masks = FontMasks.getInstance();
          Shader shader = masks.shaders.get(fontMask);

          // Scale the mask to the text size
          float fontScale = textPaint.getTextSize()
              / FontMasks.getInstance().bitmaps.get(fontMask).getHeight();
          shaderMatrix.setScale(fontScale, fontScale);
          shaderMatrix.postTranslate(localX, localY);
          shader.setLocalMatrix(shaderMatrix);
          textPaint.setShader(shader);
          // Tint the mask with the text color.
          LightingColorFilter cf = new LightingColorFilter(textPaint.getColor(), 0);
          textPaint.setColorFilter(cf);
        }
        baseCanvas.drawPath(textPath, textPaint);
      }
      textY += lineAdvance;
    }

    // Widens the bounds by the stroke width so the outline is included.
    textBounds.left -= strokePaint.getStrokeWidth();
    textBounds.right += strokePaint.getStrokeWidth();
    textBounds.top -= strokePaint.getStrokeWidth();
    textBounds.bottom += strokePaint.getStrokeWidth();

    if (hardwareAccelerated) {
      // Draw the offscreen buffer scaled up onto this canvas.
      textMatrix.setScale(frustumScale, frustumScale);
      textMatrix.mapRect(textBounds);
      canvas.drawBitmap(layerCache.bitmap, textMatrix, bitmapPaint);
    }
  }

  private void updateAlpha() {
    // Setting a paint color also replaces its alpha, so the color setters call this to reapply the
    // opacity. For example, an opacity of 0.5 gives 127.
    int alpha = Math.min(Math.max(0, (int) (255f * opacity)), 255);
    textPaint.setAlpha(alpha);
    strokePaint.setAlpha(alpha);
  }

  @Override
  public float getHalfWidth() {
    return 0;
  }

  @Override
  public float getHalfHeight() {
    return 0;
  }

  @Override
  public void writeProto(ImageProto.Settings2.SettingsBuilder settings, LayerSerializer.BitmapCollector bitmaps) {
    super.writeProto(settings, bitmaps);
    ImageProto.TextRun.TextRunBuilder extras = ImageProto.TextRun.newBuilder();
    if (text != null) {
      extras.setText(text);
    }
    ImageProto.Font font = this.font;
    // Fonts are appended in write order, and the loading constructor consumes them in the same
    // order.
    Preconditions.checkWarn(!bitmaps.closed);
    bitmaps.fonts.add(font);
    // Text color, stroke color, outline ratio, alignment ordinal and skew are stored in these
    // fields.
    extras.setStartIndex(textPaint.getColor());
    extras.setEndIndex(strokePaint.getColor());
    extras.setLetterSpacing(outlineRatio);
    extras.setColor(textPaint.getTextAlign().ordinal());
    if (shadows != null) {
      extras.addAllPoints(shadows);
    }
    if (fontMask != null) {
      extras.setMask(fontMask);
    }
    extras.setStrokeWidth(textPaint.getTextSkewX());
    settings.setText(extras);
  }
}
