/*
 * Runs the wallpaper's OpenGL drawing by delegating to a SlideShowRenderer and feeding it new
 * textures. Each slide change calls loadNextImage. Without storage permission it paints a message
 * bitmap; otherwise it picks a random path from a cached list and decodes it on a new thread. The
 * decoded bitmap passes through the synchronized pendingBitmap slot. onDrawFrame, on the GL
 * thread, takes it, uploads it as a texture and adds it to the slideshow. The loading flag limits
 * decoding to one image at a time, and the path list is rebuilt whenever the stored update id
 * changes.
 */
package com.appspot.swisscodemonkeys.livewallpaper.cycleimages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;

import com.appspot.swisscodemonkeys.image.ImageLoader;
import com.appspot.swisscodemonkeys.opengl.TextureLoader;
import com.appspot.swisscodemonkeys.opengl.slideshow.SlideShowRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL renderer for the CycleImages live wallpaper.
 */
public class CycleImagesRenderer implements GLSurfaceView.Renderer {
  // Tag used for logging
  private static final String logTag = CycleImagesRenderer.class.getSimpleName();

  SlideShowRenderer slideshow = new SlideShowRenderer() {
    // Every slide change asks for the next image, so decoding runs one slide ahead of display.
    @Override protected void onSlideChanged() {
      loadNextImage();
    }
  };
  int viewWidth;
  int viewHeight;
  int slideX;
  int slideY;

  private final Random random = new Random();
  private Bitmap pendingBitmap;
  /**
   * Set when a decode starts; cleared once its bitmap is consumed in onDrawFrame or the decode
   * fails.
   */
  private AtomicBoolean loading = new AtomicBoolean(false);
  private final ImageLoader bitmapLoader = new ImageLoader();
  /**
   * Boxed so that null means the path list has never been read, which forces the first read.
   */
  private Integer lastUpdateId;
  List<String> imagePaths;

  private final Context context;

  @SuppressWarnings("javadoc")
  public CycleImagesRenderer(Context context) {
    bitmapLoader.setMaxSize(1024);
    bitmapLoader.setMinSize(128);
    // Keeps only the application context, so the renderer does not hold on to the caller's
    // context.
    this.context = context.getApplicationContext();
  }

  @Override
  @SuppressWarnings("javadoc")
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    slideshow.onSurfaceChanged(gl, width, height);
    slideshow.setViewport(viewHeight, viewWidth, slideX, slideY);
  }

  @Override
  @SuppressWarnings("javadoc")
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    slideshow.onSurfaceCreated(gl, config);
  }

  @Override
  @SuppressWarnings("javadoc")
  public void onDrawFrame(GL10 gl) {
    slideshow.onDrawFrame(gl);

    // Taking clears the slot, so each bitmap is uploaded exactly once.
    final Bitmap bitmap = takePendingBitmap();
    if (bitmap != null) {
      try {
        TextureLoader.TextureInfo info = TextureLoader.loadTexture(gl, bitmap, 1024);
        slideshow.addImage(info);
      }
      catch (OutOfMemoryError e) {
        // On out-of-memory this bitmap is dropped, but the flag is still reset below so the next
        // slide change can try again.
        System.gc();
      }
      loading.set(false);
    }
  }

  /**
   * Loads the next image from the internal random list of images.
   */
  final void loadNextImage() {
    // The permission path does not use the loading flag; its message bitmap is drawn as 512x128
    // black with two centred white lines at y=50 and y=70.
    if (!CycleImagesHelper.getInstance(context).hasStoragePermission()) {
      runInBackground(new Runnable() {
        @Override
        public void run() {
          Bitmap bitmap = Bitmap.createBitmap(512, 128, Bitmap.Config.ARGB_4444);
          Canvas canvas = new Canvas(bitmap);
          bitmap.eraseColor(0xFF000000);
          Paint paint = new Paint();
          paint.setTextSize(16);
          paint.setAntiAlias(true);
          paint.setColor(0xFFFFFFFF);
          paint.setTextAlign(Paint.Align.CENTER);
          canvas.drawText("No photos or images selected", bitmap.getWidth()/2.0f, 50, paint);
          canvas.drawText("Open settings to configure", bitmap.getWidth()/2.0f, 70, paint);
          setPendingBitmap(bitmap);
        }
      });
      return;
    }

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CycleImagesHelper.getInstance(context).context);
    int updateId = prefs.getInt("scm.cycleimages.update_id", 0);

    // The Integer is unboxed for the comparison. For example, a stored id of 3 with lastUpdateId 2
    // reloads the list and records 3.
    if (lastUpdateId == null || lastUpdateId != updateId) {
      imagePaths = getImagePaths();
      lastUpdateId = updateId;
    }

    if (imagePaths == null) {
      return;
    }

    // Only the caller that flips the flag from false to true starts a decode; slide changes during
    // a decode load nothing.
    if (loading.compareAndSet(false, true)) {
      try {
        // An empty list makes nextInt(0) throw, and the catch below then clears the flag.
        String imagePath = imagePaths.get(random.nextInt(imagePaths.size()));
        loadBitmapFromPath(imagePath);
      }
      catch (Throwable e) {
        loading.set(false);
      }
    }
  }

  /**
   * Loads a bitmap from the specified path into pendingBitmap.
   */
  private void loadBitmapFromPath(final String path) {
    runInBackground(new Runnable() {
      @Override
      public void run() {
        try {
          // This runs on its own thread; any failure clears the flag so the next slide change
          // retries.
          Bitmap bitmap = bitmapLoader.loadFile(new File(path));
          setPendingBitmap(bitmap);
        }
        catch (Throwable e) {
          loading.set(false);
        }
      }
    });
  }

  /** Runs the given task on a new background thread. */
  private static void runInBackground(Runnable r) {
    new Thread(r).start();
  }

  public static void noOp() {
  }

  /**
   * Synchronized because loader threads write the slot and the GL thread empties it; a second set
   * before a take replaces the first bitmap.
   */
  private synchronized void setPendingBitmap(Bitmap bitmap) {
    pendingBitmap = bitmap;
  }

  private synchronized Bitmap takePendingBitmap() {
    Bitmap result = pendingBitmap;
    pendingBitmap = null;
    return result;
  }

  /**
   * Returns the image file paths for the saved mode.
   */
  public final List<String> getImagePaths() {
    // Custom mode uses the saved selection and every other mode queries by mode; an empty result
    // falls back to all images.
    CycleImagesHelper helper = CycleImagesHelper.getInstance(context);
    CycleImagesHelper.Mode mode = helper.getSavedMode();
    Set<String> imagePaths;
    if (mode == CycleImagesHelper.Mode.MODE_CUSTOM_IMAGES) {
      imagePaths = helper.getSelectedPaths();
    } else {
      imagePaths = helper.queryImagePaths(mode);
    }
    // Handle case where no images are selected, or folder is empty
    if (imagePaths.size() == 0) {
      imagePaths = CycleImagesHelper.getInstance(context).queryImagePaths(CycleImagesHelper.Mode.MODE_ALL_IMAGES);
    }
    // Copied into a list so a random element can be picked by index.
    return new ArrayList<String>(imagePaths);
  }
}
