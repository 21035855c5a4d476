package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stands in for the device's EGL driver: the framework's EGL10 implementation of this name, whose
 * native part the host (Robolectric) lacks. Built into target/classes, it comes before the
 * framework's copy on the class path, so that EGLContext.getEGL() returns it. Every call succeeds:
 * one display, one RGB 888 config, window surfaces and contexts whose GL is {@link GLImpl}'s. A
 * swap ends the frame and waits for the next one (16 ms), as a display would.
 */
public class EGLImpl implements EGL10 {
    @Override public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
        configs[0] = new EGLConfigImpl(1);
        count[0] = 1;
        return true;
    }
    @Override public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
        return new EGLContextImpl(1);
    }
    @Override public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
        return new EGLSurfaceImpl(1);
    }
    @Override public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return new EGLDisplayImpl(1);
    }
    @Override public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        GLImpl.endFrame();
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }
    @Override public boolean eglInitialize(EGLDisplay display, int[] version) { return true; }
    @Override public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }
    @Override public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
    @Override public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
    @Override public boolean eglTerminate(EGLDisplay display) { return true; }
    // Not called by the app.
    @Override public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object target) { return false; }
    @Override public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) { return null; }
    @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) { return null; }
    @Override public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return false; }
    @Override public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) { return false; }
    @Override public EGLContext eglGetCurrentContext() { return null; }
    @Override public EGLDisplay eglGetCurrentDisplay() { return null; }
    @Override public EGLSurface eglGetCurrentSurface(int which) { return null; }
    @Override public int eglGetError() { return EGL10.EGL_SUCCESS; }
    @Override public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
    @Override public String eglQueryString(EGLDisplay display, int name) { return null; }
    @Override public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
    @Override public boolean eglReleaseThread() { return true; }
    @Override public boolean eglWaitGL() { return true; }
    @Override public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
