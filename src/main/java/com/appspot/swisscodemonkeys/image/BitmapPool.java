/*
 * Hands out mutable bitmaps and int arrays, reusing objects that callers returned earlier and
 * creating new ones only when no pooled object matches. Callers take bitmaps from obtain,
 * createCompatible, copy, scale or centerCrop and give them back with free, which puts them into a
 * soft-reference pool for a later request with the same width, height and config. Canvases and
 * shaders are cached per bitmap so that repeated drawing reuses them. When creating a bitmap runs
 * out of memory, the whole pool is recycled and creation is retried after garbage collection.
 * Public methods synchronize on the single shared instance.
 */
package com.appspot.swisscodemonkeys.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import app.common.BuildInfo;
import app.common.Preconditions;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Bitmap pool. Keeps track of Bitmap objects so they can be reused instead of recreated
 * all the time.
 */
public final class BitmapPool {

    private static BitmapPool instance;

    /**
     * Only mutable bitmaps that are not recycled are pooled, and a request matches only exact
     * width, height and config ordinal; clearing this pool recycles every bitmap still held.
     */
    private final ReusablePool<Bitmap> bitmapPool = new ReusablePool<Bitmap>() {
        @Override
        public boolean isUsable(Bitmap object) {
            return object.isMutable() && !object.isRecycled();
        }

        @Override
        public void dispose(Bitmap object) {
            object.recycle();
        }

        @Override
        public boolean matchesSpec(Bitmap object, int width, int height, int config) {
            return object.getWidth() == width
                    && object.getHeight() == height
                    && object.getConfig().ordinal() == config;
        }
    };

    /**
     * Arrays match on exact length only: acquire passes the length as the first parameter, and the
     * base matchesSpec forwards just that one to matchesSize.
     */
    private final ReusablePool<int[]> intArrayPool = new ReusablePool<int[]>() {
        @Override
        public boolean matchesSize(int[] object, int size) {
            return object.length == size;
        }
    };

    private final boolean debug = BuildInfo.isDebug();

    private final Paint paint = new Paint();
    /**
     * Both debug fields are null in release builds, so every use of them is guarded by the debug
     * flag.
     */
    final ReferenceQueue<Bitmap> referenceQueue = debug ? new ReferenceQueue<Bitmap>()
            : null;
    private final Map<Bitmap, BitmapReference> trackers = debug ? new WeakHashMap<Bitmap, BitmapReference>()
            : null;
    /**
     * Keys are weak, so an entry goes away once its bitmap is collected; the value is weak too, so
     * the canvas may be collected at any time and then getCanvas simply builds a new one.
     */
    private final Map<Bitmap, WeakReference<Canvas>> canvases = new WeakHashMap<Bitmap, WeakReference<Canvas>>();
    private final Map<Bitmap, WeakReference<BitmapShader>> shaders = new WeakHashMap<Bitmap, WeakReference<BitmapShader>>();

    public static synchronized BitmapPool getInstance() {
        if (instance == null) {
            instance = new BitmapPool();
        }
        return instance;
    }

    private BitmapPool() {
        // SRC mode writes the source pixels, alpha included, over the destination instead of
        // blending, so leftover content in a reused bitmap does not show through copies; filtering
        // smooths scaled draws.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setFilterBitmap(true);
        if (debug) {
            new ReferenceWatcher().start();
        }
    }

    public synchronized Canvas getCanvas(Bitmap bm) {
        WeakReference<Canvas> reference = canvases.get(bm);
        Canvas cv = reference != null ? reference.get() : null;
        if (cv == null) {
            cv = new Canvas(bm);
            canvases.put(bm, new WeakReference<Canvas>(cv));
        }
        return cv;
    }

    public synchronized BitmapShader getShader(Bitmap bm) {
        WeakReference<BitmapShader> reference = shaders.get(bm);
        BitmapShader shader = reference != null ? reference.get() : null;
        if (shader == null) {
            shader = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            shaders.put(bm, new WeakReference<BitmapShader>(shader));
        }
        return shader;
    }

    public synchronized Bitmap createCompatible(Bitmap bitmap) {
        // The result is always ARGB_8888 and is never erased, so a reused bitmap still holds its
        // old pixels.
        return obtainBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888, false);
    }

    public synchronized Bitmap obtain(int width, int height) {
        return obtainBitmap(width, height, Bitmap.Config.ARGB_8888, false);
    }

    public synchronized Bitmap obtain(int width, int height, Bitmap.Config config) {
        return obtainBitmap(width, height, config, false);
    }

    /**
     * Returns a pooled bitmap matching the given size and config, or creates a new one.
     * A reused bitmap is cleared to transparent when {@code erase} is set.
     */
    private synchronized Bitmap obtainBitmap(int width, int height, Bitmap.Config config, boolean erase) {
        new StringBuilder("BitmapPool.getBitmap() called:").append(callerTrace());
        // The config is passed as its ordinal because the pool matches on ints; a match is removed
        // from the pool by acquire.
        Bitmap bitmap = bitmapPool.acquire(width, height, config.ordinal());
        if (bitmap == null) {
            // A newly created bitmap gets no erase, which applies only to reused ones.
            return createBitmap(width, height, config);
        }
        if (erase) {
            bitmap.eraseColor(0);
        }
        if (debug) {
            BitmapReference reference = trackers.get(bitmap);
            if (reference == null) {
                new StringBuilder("Reusing: ").append(describe(bitmap, "Unknown"));
            } else {
                new StringBuilder("Reusing: ").append(reference.description);
            }
        }
        return bitmap;
    }

    private Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        new StringBuilder("Creating new bitmap: ").append(width).append("x").append(height).append(" ").append(config);
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            // Only the first attempt falls back; the retries in createBitmapAfterGc may still
            // throw.
            bitmap = createBitmapAfterGc(width, height, config);
        }
        if (debug) {
            BitmapReference reference = new BitmapReference(bitmap, referenceQueue);
            trackers.put(bitmap, reference);
            new StringBuilder("Created ").append(reference.description).append(", ").append(memoryInfo());
        }
        return bitmap;
    }

    private Bitmap createBitmapAfterGc(int width, int height, Bitmap.Config config) {
        // The count is read before clear empties the pool, so the log reflects what was dropped.
        int count = bitmapPool.size();
        clear();
        new StringBuilder("Out of memory, cleared ").append(count).append(" bitmap references, ").append(memoryInfo());
        // Three attempts each follow a GC; a fourth, final attempt lets its OutOfMemoryError reach
        // the caller.
        for (int i = 0; i < 3; i++) {
            new StringBuilder("Attempt ").append(i).append("...");
            System.gc();
            try {
                return Bitmap.createBitmap(width, height, config);
            } catch (OutOfMemoryError err) {
                // Retry after another garbage collection.
            }
        }
        System.gc();
        return Bitmap.createBitmap(width, height, config);
    }

    public synchronized Bitmap copy(Bitmap src) {
        return copyBitmap(src);
    }

    private synchronized Bitmap copyBitmap(Bitmap src) {
        Bitmap dest = obtainLike(src, src.getWidth(), src.getHeight());
        getCanvas(dest).drawBitmap(src, 0, 0, paint);
        return dest;
    }

    public synchronized Bitmap scale(Bitmap src, float scale) {
        // Each side is rounded separately, e.g. 101x50 at scale 0.5 gives round(50.5)=51 by
        // round(25)=25, and the whole source is stretched into that rectangle.
        Rect rect = new Rect(0, 0, Math.round(src.getWidth() * scale), Math.round(src.getHeight() * scale));
        Bitmap dest = obtainLike(src, rect.width(), rect.height());
        getCanvas(dest).drawBitmap(src, null, rect, paint);
        return dest;
    }

    /**
     * Crops the source to the target aspect ratio around its centre, then scales it. Example:
     * 400x200 source into 100x100 gives canvasRatio 1 and bitmapRatio 2, so the crop is 200 wide,
     * left=(400-200)/2=100, right=300; equal ratios keep the whole source.
     */
    public synchronized Bitmap centerCrop(Bitmap src, int targetWidth, int targetHeight) {
        float canvasRatio = (float) targetWidth / targetHeight;
        float bitmapRatio = (float) src.getWidth() / src.getHeight();
        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        if (bitmapRatio > canvasRatio) {
            // startX holds the width of the cropped region, not a coordinate.
            int startX = Math.round(src.getHeight() * canvasRatio);
            srcRect.left = (src.getWidth() - startX) / 2;
            srcRect.right = src.getWidth() - srcRect.left;
        } else if (bitmapRatio < canvasRatio) {
            // For a taller source, e.g. 200x400 into 100x100, startY=200, top=100, bottom=300.
            int startY = Math.round(src.getWidth() / canvasRatio);
            srcRect.top = (src.getHeight() - startY) / 2;
            srcRect.bottom = src.getHeight() - srcRect.top;
        }
        Rect destRect = new Rect(0, 0, targetWidth, targetHeight);
        Bitmap dest = obtainLike(src, targetWidth, targetHeight);
        getCanvas(dest).drawBitmap(src, srcRect, destRect, paint);
        return dest;
    }

    private Bitmap obtainLike(Bitmap bitmap, int w, int h) {
        // The erase flag is set only when the source is not ARGB_8888, e.g. an RGB_565 source gets
        // a reused destination cleared to transparent; the destination itself is always ARGB_8888.
        boolean ignoreAlpha = bitmap.getConfig() != Bitmap.Config.ARGB_8888;
        return obtainBitmap(w, h, Bitmap.Config.ARGB_8888, ignoreAlpha);
    }

    /**
     * A null bitmap is ignored. An immutable or recycled bitmap is not pooled, but the pool still
     * reports it as freed; only a bitmap already in the pool triggers the warning.
     */
    public synchronized void free(Bitmap bitmap) {
        new StringBuilder("BitmapPool.freeBitmap() called:").append(callerTrace());
        if (bitmap == null)
            return;
        String name = null;
        boolean trackerExists = false;
        if (debug) {
            BitmapReference reference = trackers.get(bitmap);
            if (reference == null) {
                name = describe(bitmap, "Unknown");
            } else {
                // Marks the tracker so that the watcher thread reports a later collection as
                // expected.
                reference.freed = true;
                name = reference.description;
                trackerExists = true;
            }
        }
        if (bitmapPool.recycle(bitmap)) {
            if (trackerExists) {
                new StringBuilder("Freed: ").append(name).append(", total references: ").append(bitmapPool.size());
            } else {
                new StringBuilder("Freed: ").append(name).append(", total references: ").append(bitmapPool.size());
            }
        } else {
            Preconditions.warn("Trying to free " + name + ", which was already freed.");
        }
    }

    /**
     * Frees all managed references to bitmaps. Note that even though we call
     * {@link Bitmap#recycle()} on all managed bitmaps, this will not necessarily
     * drop the associated native memory if other resources still hold references
     * to them (e.g. ImageView).
     */
    private synchronized void clear() {
        // Recycles pooled bitmaps and drops every cached canvas, shader and int array, so all
        // memory the pool owns can be reclaimed.
        bitmapPool.clear();
        canvases.clear();
        shaders.clear();
        intArrayPool.clear();
    }

    public synchronized void freeIntArray(int[] data) {
        if (data == null)
            return;
        // recycle returns false only when this exact array is already pooled.
        if (!intArrayPool.recycle(data)) {
            Preconditions.warn("Trying to free int array that is already freed.");
        }
    }

    public synchronized int[] obtainIntArray(int size) {
        int[] array = intArrayPool.acquire(size, 0, 0);
        if (array != null) {
            return array;
        } else {
            try {
                // One retry after a GC; a second OutOfMemoryError propagates.
                return new int[size];
            } catch (OutOfMemoryError error) {
                System.gc();
                return new int[size];
            }
        }
    }

    private static String memoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        // Converts byte counts to megabytes.
        int mb = 1024 * 1024;
        return String.format("memory free: %.2fMB, total: %.2fMB, max: %.2fMB",
                (float) runtime.freeMemory() / mb,
                (float) runtime.totalMemory() / mb,
                (float) runtime.maxMemory() / mb);
    }

    /**
     * Collects up to three stack frames, skipping every frame whose text starts with this class
     * name, including its inner classes, so the trace points at outside callers.
     */
    private static String callerTrace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder();
        int lines = 0;
        for (StackTraceElement element : stack) {
            String elementName = element.toString();
            if (!elementName.startsWith("com.appspot.swisscodemonkeys.image.BitmapPool")) {
                sb.append("\n    ").append(elementName);
                lines++;
                if (lines == 3) {
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Daemon thread, so it never keeps the process alive; it blocks until a tracked bitmap is
     * collected.
     */
    private final class ReferenceWatcher extends Thread {
        private ReferenceWatcher() {
            setPriority(Thread.MAX_PRIORITY);
            setName("BitmapPool");
            setDaemon(true);
        }

        @Override
        public void run() {
            for (;;) {
                try {
                    // Only BitmapReference objects are registered with this queue (in
                    // createBitmap), so the cast holds.
                    BitmapReference reference =
                            (BitmapReference) referenceQueue.remove();
                    if (reference.freed) {
                        new StringBuilder().append(reference.description).append(" has been garbage collected after being freed.");
                    } else {
                        new StringBuilder().append(reference.description).append(" has been garbage collected without being freed!");
                    }
                } catch (InterruptedException e) {
                    // An interrupt is printed and the loop keeps waiting.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Weak reference, so tracking never keeps a bitmap alive; the description is built up front
     * because the bitmap is gone by the time the reference is enqueued.
     */
    private static final class BitmapReference extends WeakReference<Bitmap> {
        private static int instanceCount = 0;
        private final String description;
        /**
         * Written in free on the caller's thread and read by the watcher thread.
         */
        private volatile boolean freed;

        public BitmapReference(Bitmap bitmap, ReferenceQueue<Bitmap> queue) {
            super(bitmap, queue);
            instanceCount++;
            description = describe(bitmap, "Bitmap #" + instanceCount);
        }
    }

    /**
     * Example result: "[Bitmap #3, 100x50 ARGB_8888, immutable]".
     */
    static String describe(Bitmap bitmap, String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
            sb.append(prefix);
        sb.append(", ");
        sb.append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
        sb.append(' ');
        sb.append(bitmap.getConfig());
        if (!bitmap.isMutable())
            sb.append(", immutable");
        if (bitmap.isRecycled())
            sb.append(", recycled");
        sb.append(']');
        return sb.toString();
    }

}
