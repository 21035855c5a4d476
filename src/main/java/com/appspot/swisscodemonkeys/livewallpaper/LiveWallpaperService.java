package com.appspot.swisscodemonkeys.livewallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.appspot.swisscodemonkeys.livewallpaper.gl.MeshFactory;

/**
 * A wallpaper service whose engines draw with OpenGL ES on their own render thread.
 */
public abstract class LiveWallpaperService extends WallpaperService {

    /**
     * Engine that hands its surface and visibility to the render thread. The subclass creates and
     * starts {@link #renderThread} with its renderer, and the EGL setup below, in its constructor.
     */
    public class LiveWallpaperEngine extends Engine {
        protected RenderThread renderThread;
        /** Chooses the EGL config. */
        protected MeshFactory meshFactory;
        /** Creates the EGL context. */
        protected RenderConfig renderConfig;
        /** Creates the EGL window surface. */
        protected ConfigRegistry configRegistry;
        /** Wraps the GL interface handed to the renderer; none when null. */
        protected GLSurfaceView.GLWrapper renderOptions;

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            renderThread.setVisible(visible);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            renderThread.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            renderThread.surfaceChanged(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            renderThread.surfaceDestroyed();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            renderThread.requestExitAndWait();
        }
    }
}
