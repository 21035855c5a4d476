/*
 * Lets the render thread create and free window surfaces for its chosen EGL config through the
 * EGL10 interface.
 */
package com.appspot.swisscodemonkeys.livewallpaper;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/** Creates and destroys the EGL window surface on the engine's surface holder. */
public class ConfigRegistry implements GLSurfaceView.EGLWindowSurfaceFactory {
    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
        // The null attribute list takes EGL's default surface attributes; nativeWindow is the
        // engine's SurfaceHolder that the render thread passes in.
        return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
