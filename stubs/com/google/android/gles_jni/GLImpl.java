package com.google.android.gles_jni;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stands in for the device's OpenGL ES 1.x (the framework's GL10 implementation of this name): a
 * proxy that takes the calls the app makes and ignores the others. It keeps each texture's colour
 * at its centre and records the images each frame draws (texture and rectangle on the surface).
 * Queries answer for the last complete frame, as the screen shows it: glReadPixels gives the colour
 * of the image drawn on top at that point, glGetIntegerv(GL11.GL_TEXTURE_BINDING_2D) the texture drawn
 * last, so a reader sees which image is shown and when it changes.
 */
final class GLImpl implements InvocationHandler {
    private static final GLImpl DEVICE = new GLImpl();
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GLImpl.class.getClassLoader(), new Class<?>[] {GL10.class}, DEVICE);

    private final Map<Integer, Integer> textureColors = new HashMap<>();
    /** Per draw: texture, left, top, right, bottom. */
    private List<float[]> frame = new ArrayList<>();
    private List<float[]> shown = new ArrayList<>();
    private int nextTexture = 1;
    private int bound;
    private int surfaceHeight;
    private FloatBuffer vertices;

    static void endFrame() {
        synchronized (DEVICE) {
            DEVICE.shown = DEVICE.frame;
            DEVICE.frame = new ArrayList<>();
        }
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "glGenTextures":
                for (int i = 0; i < (int) args[0]; i++) {
                    ((int[]) args[1])[(int) args[2] + i] = nextTexture++;
                }
                break;
            case "glBindTexture":
                bound = (int) args[1];
                break;
            case "glTexImage2D":
                int width = (int) args[3];
                ByteBuffer pixels = (ByteBuffer) args[8];
                int at = ((int) args[4] / 2 * width + width / 2) * 4;
                textureColors.put(bound, (pixels.get(at) & 0xFF) << 16 | (pixels.get(at + 1) & 0xFF) << 8 | pixels.get(at + 2) & 0xFF);
                break;
            case "glDeleteTextures":
                for (int i = 0; i < (int) args[0]; i++) {
                    textureColors.remove(((int[]) args[1])[(int) args[2] + i]);
                }
                break;
            case "glViewport":
                surfaceHeight = (int) args[3];
                break;
            case "glVertexPointer":
                vertices = (FloatBuffer) args[3];
                break;
            case "glDrawArrays":
                // A triangle strip of four corners: left top, left bottom, right top, right bottom.
                frame.add(new float[] {bound, vertices.get(0), vertices.get(1), vertices.get(6), vertices.get(7)});
                break;
            case "glGetIntegerv":
                if ((int) args[0] == GL11.GL_TEXTURE_BINDING_2D) {
                    ((int[]) args[1])[(int) args[2]] = shown.isEmpty() ? 0 : (int) shown.get(shown.size() - 1)[0];
                }
                break;
            case "glReadPixels":
                ByteBuffer out = (ByteBuffer) args[6];
                for (int y = (int) args[1]; y < (int) args[1] + (int) args[3]; y++) {
                    for (int x = (int) args[0]; x < (int) args[0] + (int) args[2]; x++) {
                        int color = colorAt(x, surfaceHeight - 1 - y);
                        out.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) 0xFF);
                    }
                }
                break;
            default:
                break;
        }
        Class<?> type = method.getReturnType();
        return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
    }

    /** Colour of the image drawn on top at the point (y from the top), black where none is. */
    private int colorAt(int x, int y) {
        for (int i = shown.size() - 1; i >= 0; i--) {
            float[] draw = shown.get(i);
            if (draw[1] <= x && x < draw[3] && draw[2] <= y && y < draw[4]) {
                return textureColors.getOrDefault((int) draw[0], 0);
            }
        }
        return 0;
    }
}
