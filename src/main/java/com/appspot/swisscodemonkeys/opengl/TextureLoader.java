package com.appspot.swisscodemonkeys.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/** Uploads bitmaps as OpenGL ES 1.x textures. */
public class TextureLoader {

    /** A texture and the size of the image it holds. */
    public static final class TextureInfo {
        public final int textureId;
        public final int width;
        public final int height;

        TextureInfo(int textureId, int width, int height) {
            this.textureId = textureId;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Scales the bitmap to power-of-two sides of at most maxSize (as OpenGL ES 1.x textures need;
     * the drawing stretches it back to the image's aspect) and uploads it as RGBA on the GL thread.
     */
    public static TextureInfo loadTexture(GL10 gl, Bitmap bitmap, int maxSize) {
        int w = Math.min(maxSize, Integer.highestOneBit(bitmap.getWidth()));
        int h = Math.min(maxSize, Integer.highestOneBit(bitmap.getHeight()));
        Bitmap scaled = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(bitmap, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] colors = new int[w * h];
        scaled.getPixels(colors, 0, w, 0, 0, w, h);
        scaled.recycle();
        ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        for (int color : colors) {
            pixels.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24));
        }
        pixels.position(0);

        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        return new TextureInfo(ids[0], bitmap.getWidth(), bitmap.getHeight());
    }
}
