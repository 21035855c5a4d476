/*
 * Runs the GL render loop for a wallpaper engine. Engine callbacks set the holder, size,
 * visibility and exit flag under the shared lock and notify it. The render thread waits on that
 * lock, copies what changed, then swaps EGL surfaces and draws outside the lock. EGL setup goes
 * through the three factories given at construction. A finally block frees the surface, the
 * context and the display when the loop ends.
 */
package com.appspot.swisscodemonkeys.livewallpaper;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.appspot.swisscodemonkeys.livewallpaper.gl.MeshFactory;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL thread of a wallpaper engine. It owns the EGL display, context and window surface on the
 * engine's surface, and calls the renderer: onSurfaceCreated for each new context, onSurfaceChanged
 * for each new size, and onDrawFrame while the surface exists and the wallpaper is visible, either
 * continuously (render mode 1) or once per change (render mode 0).
 */
public class RenderThread extends Thread {
    /** Guards the fields below; each change is followed by lock.notifyAll(). */
    public final Object lock = new Object();
    /**
     * With 1, a frame is drawn on each pass while a surface exists and the wallpaper is visible.
     * With any other value, a frame is drawn only when the surface or the size changes.
     */
    public int renderMode;
    /**
     * Latest holder reported by the engine, null after surfaceDestroyed; the loop compares it with
     * surfaceHolder to spot a surface change.
     */
    private SurfaceHolder holder;
    /** The holder the EGL surface is on, kept by the render thread. */
    private SurfaceHolder surfaceHolder;
    private int width;
    private int height;
    /**
     * Cleared by the loop when it takes the size, so each new size reaches onSurfaceChanged once.
     */
    private boolean sizeChanged;
    private boolean visible;
    private boolean exit;

    /**
     * Fixed at construction and used from run().
     */
    private final GLSurfaceView.Renderer renderer;
    private final MeshFactory configChooser;
    private final RenderConfig contextFactory;
    private final ConfigRegistry surfaceFactory;
    private final GLSurfaceView.GLWrapper wrapper;

    public RenderThread(GLSurfaceView.Renderer renderer, MeshFactory configChooser, RenderConfig contextFactory,
            ConfigRegistry surfaceFactory, GLSurfaceView.GLWrapper wrapper) {
        super("RenderThread");
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.wrapper = wrapper;
    }

    /**
     * Only records the holder; the EGL surface is made later, on the render thread.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (lock) {
            this.holder = holder;
            lock.notifyAll();
        }
    }

    public void surfaceChanged(int width, int height) {
        synchronized (lock) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
            lock.notifyAll();
        }
    }

    /** Returns once the render thread has let go of the surface. */
    public void surfaceDestroyed() {
        // Clearing holder wakes the loop, which destroys the EGL surface and then clears
        // surfaceHolder. The isAlive check stops the wait from hanging when the thread is not
        // running.
        synchronized (lock) {
            holder = null;
            lock.notifyAll();
            while (surfaceHolder != null && isAlive()) {
                waitLock();
            }
        }
    }

    public void setVisible(boolean visible) {
        synchronized (lock) {
            this.visible = visible;
            lock.notifyAll();
        }
    }

    /**
     * Joins outside the lock, since the loop must take the lock again to see exit.
     */
    public void requestExitAndWait() {
        synchronized (lock) {
            exit = true;
            lock.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            // The join is abandoned and the interrupt flag is set again for the caller.
            Thread.currentThread().interrupt();
        }
    }

    private void waitLock() {
        try {
            lock.wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The array receives the EGL version, which is then ignored.
        egl.eglInitialize(display, new int[2]);
        EGLConfig config = configChooser.chooseConfig(egl, display);
        // The context outlives surface changes, so textures and GL state survive a new holder.
        EGLContext context = null;
        EGLSurface surface = null;
        GL10 gl = null;
        try {
            while (true) {
                SurfaceHolder target;
                boolean resized;
                int w;
                int h;
                synchronized (lock) {
                    // Waits while there is no exit, no holder change and no frame due. For
                    // example, with renderMode 0 and the wallpaper visible, one surfaceChanged
                    // call wakes the loop for a single frame.
                    while (!exit && holder == surfaceHolder
                            && !(holder != null && visible && (renderMode == 1 || sizeChanged))) {
                        waitLock();
                    }
                    if (exit) {
                        return;
                    }
                    // The values are copied under the lock so that GL work never blocks engine
                    // callbacks.
                    target = holder;
                    resized = sizeChanged;
                    sizeChanged = false;
                    w = width;
                    h = height;
                }
                if (target != surfaceHolder) {
                    if (surface != null) {
                        // Unbinds the old surface before destroying it.
                        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                        surfaceFactory.destroySurface(egl, display, surface);
                        surface = null;
                    }
                    // Set only after the old surface is gone, which is what surfaceDestroyed waits
                    // for.
                    synchronized (lock) {
                        surfaceHolder = target;
                        lock.notifyAll();
                    }
                    if (target == null) {
                        // With no holder, the loop goes back to waiting and keeps the context.
                        continue;
                    }
                    surface = surfaceFactory.createWindowSurface(egl, display, config, target);
                    boolean newContext = context == null;
                    if (newContext) {
                        context = contextFactory.createContext(egl, display, config);
                    }
                    egl.eglMakeCurrent(display, surface, surface, context);
                    gl = (GL10) (wrapper != null ? wrapper.wrap(context.getGL()) : context.getGL());
                    // onSurfaceCreated runs only for a fresh context.
                    if (newContext) {
                        renderer.onSurfaceCreated(gl, config);
                    }
                    // Forces onSurfaceChanged for each new surface, using the last width and
                    // height reported.
                    resized = true;
                }
                if (resized) {
                    renderer.onSurfaceChanged(gl, w, h);
                }
                renderer.onDrawFrame(gl);
                egl.eglSwapBuffers(display, surface);
            }
        } finally {
            // Also reached when the renderer or EGL throws.
            if (surface != null) {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                surfaceFactory.destroySurface(egl, display, surface);
            }
            if (context != null) {
                contextFactory.destroyContext(egl, display, context);
            }
            egl.eglTerminate(display);
            // Releases any surfaceDestroyed call that is still waiting.
            synchronized (lock) {
                surfaceHolder = null;
                lock.notifyAll();
            }
        }
    }
}
