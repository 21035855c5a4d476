/*
 * Live wallpaper service whose engine drives a CycleImagesRenderer on a dedicated render thread.
 * The engine builds that thread in its constructor, then feeds it view size and scroll offsets
 * from surface and offset callbacks. Taps, preview touches and visibility changes either advance
 * to the next image or refresh the renderer's image path list. It also sends a visibility
 * analytics event at most once per day per process.
 */
package com.appspot.swisscodemonkeys.livewallpaper.cycleimages;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import adview.AdTracker;

import com.appspot.swisscodemonkeys.livewallpaper.ConfigRegistry;
import com.appspot.swisscodemonkeys.livewallpaper.LiveWallpaperService;
import com.appspot.swisscodemonkeys.livewallpaper.RenderConfig;
import com.appspot.swisscodemonkeys.livewallpaper.RenderThread;
import com.appspot.swisscodemonkeys.livewallpaper.gl.MeshFactory;

/**
 * Implements a live wallpaper which displays a cycling sequence of images found on the device.
 */
public class CycleImagesService extends LiveWallpaperService {
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = "CycleImagesService";
    /**
     * Zero at process start and kept only in memory, so the first visible call in each process
     * always reports.
     */
    private static long lastReportTime;

    @Override
    public Engine onCreateEngine() {
        return new CycleImagesEngine(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** Record the fact that the live wallpaper was used for the analytics. */
    public static void reportDailyUsage() {
        long currentTime = System.currentTimeMillis();
        // Elapsed time in seconds; reporting happens only when more than 86400 seconds, one day,
        // have passed.
        long dt = (currentTime - lastReportTime) / 1000;
        if (dt > 60 * 60 * 24) {
            lastReportTime = currentTime;
            AdTracker.trackEvent("lwp", "daily", "visible", 1L);
        }
    }

    /**
     * Engine for the ImageCycle live wallpaper.
     */
    private final class CycleImagesEngine extends LiveWallpaperEngine {
        private final Context context;
        private long lastCycleTime = 0;
        /** The renderer managed by this engine. */
        CycleImagesRenderer cycler;

        /**
         * Creates the renderer first, then a render thread wrapping it with shared factory and
         * config objects, creating any that are still null.
         */
        public CycleImagesEngine(Context context) {
            super();
            this.context = context;
            cycler = new CycleImagesRenderer(context);
            CycleImagesRenderer renderer = cycler;
            // Guards against building a second render thread when one already exists.
            if (renderThread != null) {
                throw new IllegalStateException("setRenderer has already been called for this instance.");
            }
            if (meshFactory == null) {
                meshFactory = new MeshFactory();
            }
            if (renderConfig == null) {
                renderConfig = new RenderConfig();
            }
            if (configRegistry == null) {
                configRegistry = new ConfigRegistry();
            }
            renderThread = new RenderThread(renderer, meshFactory, renderConfig, configRegistry, renderOptions);
            renderThread.start();
            // Switch the render thread to render mode 1 and wake it up
            synchronized (renderThread.lock) {
                renderThread.renderMode = 1;
                renderThread.lock.notifyAll();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Sizes the renderer as soon as the surface exists, with zero scroll offsets until
            // onOffsetsChanged supplies real ones.
            updateSize(0, 0);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // In preview every visibility change, showing or hiding, advances the image.
            if (isPreview()) {
                // Load immediately on preview
                cycler.loadNextImage();
            } else {
                if (visible) {
                    // Report the live wallpaper was used today
                    reportDailyUsage();
                    // Only reload the images if the last reload is more than an hour ago.
                    long currentTime = System.currentTimeMillis();
                    // lastCycleTime starts at zero, so the first visible call always reloads;
                    // afterwards image paths are refreshed at most once per hour.
                    long dt = currentTime - lastCycleTime;
                    // Start immediately after install
                    if (dt > 60 * 60 * 1000 /* One hour */) {
                        lastCycleTime = currentTime;
                        cycler.imagePaths = cycler.getImagePaths();
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (cycler != null) CycleImagesRenderer.noOp();
            cycler = null;
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            // Only the tap command is handled; every command, tapped or not, returns null.
            if (WallpaperManager.COMMAND_TAP.equals(action)) {
                cycler.loadNextImage();
            }
            return null;
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixels, int yPixels) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixels, yPixels);
            updateSize(xPixels, yPixels);
        }

        /**
         * Falls back to the display's pixel size when the wallpaper manager reports no desired
         * minimum (zero or negative).
         */
        private void updateSize(int xPixels, int yPixels) {
            int desiredMinimumWidth = getDesiredMinimumWidth();
            int desiredMinimumHeight = getDesiredMinimumHeight();
            if (desiredMinimumWidth <= 0) {
                desiredMinimumWidth = getResources().getDisplayMetrics().widthPixels;
            }
            if (desiredMinimumHeight <= 0) {
                desiredMinimumHeight = getResources().getDisplayMetrics().heightPixels;
            }
            CycleImagesRenderer cycler = this.cycler;
            cycler.viewWidth = desiredMinimumWidth;
            cycler.viewHeight = desiredMinimumHeight;
            cycler.slideX = xPixels;
            cycler.slideY = yPixels;
            cycler.slideshow.setViewport(
                    cycler.viewHeight,
                    cycler.viewWidth,
                    xPixels,
                    yPixels
            );
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Outside preview, touches do not change images; only the tap command in onCommand
            // does.
            if (isPreview() && event.getAction() == MotionEvent.ACTION_DOWN) {
                cycler.loadNextImage();
            }
        }
    }
}
