package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stands in for the framework's EGL context of this name (whose GL is native): every context,
 * EGL10.EGL_NO_CONTEXT included, hands out the one GL of the stand-in device, {@link GLImpl}.
 */
public class EGLContextImpl extends EGLContext {
    final long mEGLContext;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        return GLImpl.GL;
    }
}
