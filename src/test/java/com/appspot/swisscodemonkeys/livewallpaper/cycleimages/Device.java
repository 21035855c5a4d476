package com.appspot.swisscodemonkeys.livewallpaper.cycleimages;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;


import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

/** The device around the wallpaper in the tests: its media store, image files, and the system's part. */
final class Device {
    /** Folders of the device's storage, new for each test. */
    static String defaultFolder;
    static String dcim;
    static String cameraFolder;
    static String downloads;

    private Device() {}

    /** A fresh app process with the media store registered and, if granted, the storage permission. */
    static Application start(boolean storagePermission) {
        Application app = RuntimeEnvironment.getApplication();
        defaultFolder = new File(Environment.getExternalStorageDirectory(), "Paint FX").getPath();
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        cameraFolder = dcim + "/Camera";
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        ReflectionHelpers.setStaticField(CycleImagesHelper.class, "instance", null);
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        if (storagePermission) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return app;
    }

    /** Writes a solid image of the given colour to the folder and adds it to the media store. */
    static String addImage(String folder, String name, int color) throws Exception {
        String path = writeImage(folder, name, color);
        scan(path);
        return path;
    }

    /** Writes a solid 256 x 256 PNG of the given colour, not yet in the media store. */
    static String writeImage(String folder, String name, int color) throws Exception {
        File file = new File(folder, name + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Adds the image file to the media store, as the media scanner does. */
    private static Uri scan(String path) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.WIDTH, size.outWidth);
        values.put(MediaStore.Images.Media.HEIGHT, size.outHeight);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The system's media scanner: adds each image file to the media store and reports it done. */
    @Implements(MediaScannerConnection.class)
    public static final class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, path.endsWith(".png") ? scan(path) : null);
            }
        }
    }

    /** Attaches the engine as the system does before onCreate: preview or not, and the wallpaper's size. */
    static void attach(WallpaperService.Engine engine, boolean preview, int width, int height) throws Exception {
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object wrapper = ((Unsafe) unsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        ReflectionHelpers.setField(wrapper, "mReqWidth", width);
        ReflectionHelpers.setField(wrapper, "mReqHeight", height);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
    }

    /**
     * What the screen shows, read from the GL stand-in (the one GL of all contexts): the texture
     * drawn on top in the last frame and the colour at the given point.
     */
    static int[] screen(int x, int y) {
        GL10 gl = (GL10) EGL10.EGL_NO_CONTEXT.getGL();
        int[] texture = new int[1];
        gl.glGetIntegerv(GL11.GL_TEXTURE_BINDING_2D, texture, 0);
        ByteBuffer pixel = ByteBuffer.allocate(4);
        gl.glReadPixels(x, y, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixel);
        return new int[] {texture[0], (pixel.get(0) & 0xFF) << 16 | (pixel.get(1) & 0xFF) << 8 | pixel.get(2) & 0xFF};
    }

    /** The device's media store: one table of images. */
    public static final class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, width INTEGER, height INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor cursor = db.query("images", projection, selection, args, null, null, order);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = ContentUris.withAppendedId(uri, db.insert("images", null, values));
            getContext().getContentResolver().notifyChange(uri, null);
            return row;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }
    }
}
