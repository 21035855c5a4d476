package com.appspot.swisscodemonkeys.opengl.slideshow;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.appspot.swisscodemonkeys.opengl.TextureLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows one image at a time over the whole wallpaper, center-cropped to the wallpaper's size and
 * panned with the home screen offset, and cross-fades to each image added. When a slide has been
 * shown for its time, or when there is none, it calls {@link #onSlideChanged()} for the next one.
 */
public class SlideShowRenderer implements GLSurfaceView.Renderer {
    static final long SLIDE_MILLIS = 10000;
    static final long FADE_MILLIS = 1000;

    private TextureLoader.TextureInfo current;
    /** The slide fading out, deleted when the fade ends. */
    private TextureLoader.TextureInfo previous;
    /** Textures to delete on the next frame. */
    private TextureLoader.TextureInfo dropped;
    private long changeTime = -SLIDE_MILLIS;
    private int surfaceWidth;
    private int surfaceHeight;
    private int viewWidth;
    private int viewHeight;
    private int xPixels;
    private int yPixels;
    private final FloatBuffer vertices = floats(8);
    private final FloatBuffer texCoords = floats(8);

    private static FloatBuffer floats(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Called on the GL thread when the next image is due; hand it to {@link #addImage}. */
    protected void onSlideChanged() {
    }

    /** Size of the wallpaper (0 for the surface's) and its offset on the surface, in pixels. */
    public void setViewport(int viewHeight, int viewWidth, int xPixels, int yPixels) {
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        this.xPixels = xPixels;
        this.yPixels = yPixels;
    }

    /** Starts the cross-fade to the given texture; call on the GL thread. */
    public void addImage(TextureLoader.TextureInfo info) {
        if (previous != null) {
            dropped = previous;
        }
        previous = current;
        current = info;
        changeTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context has none of the old textures.
        current = previous = dropped = null;
        changeTime = -SLIDE_MILLIS;
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        texCoords.put(new float[] {0, 0, 0, 1, 1, 0, 1, 1}).position(0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, width, height, 0, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.uptimeMillis();
        if (dropped != null) {
            delete(gl, dropped);
            dropped = null;
        }
        float fade = Math.min(1f, (now - changeTime) / (float) FADE_MILLIS);
        if (previous != null && fade >= 1) {
            delete(gl, previous);
            previous = null;
        }
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        if (previous != null) {
            draw(gl, previous, 1);
        }
        if (current != null) {
            draw(gl, current, fade);
        }
        if (now - changeTime >= SLIDE_MILLIS) {
            changeTime = now;
            onSlideChanged();
        }
    }

    private static void delete(GL10 gl, TextureLoader.TextureInfo info) {
        gl.glDeleteTextures(1, new int[] {info.textureId}, 0);
    }

    private void draw(GL10 gl, TextureLoader.TextureInfo info, float alpha) {
        float width = viewWidth > 0 ? viewWidth : surfaceWidth;
        float height = viewHeight > 0 ? viewHeight : surfaceHeight;
        float scale = Math.max(width / info.width, height / info.height);
        float left = xPixels + (width - info.width * scale) / 2;
        float top = yPixels + (height - info.height * scale) / 2;
        float right = left + info.width * scale;
        float bottom = top + info.height * scale;
        vertices.put(new float[] {left, top, left, bottom, right, top, right, bottom}).position(0);
        gl.glColor4f(1, 1, 1, alpha);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, info.textureId);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
}
