/*
 * Central helper for the image-cycling wallpaper: it turns a Mode into a MediaStore query, runs
 * that query to collect image file paths, and stores the user's mode and chosen paths in default
 * shared preferences. A single instance is kept per process and bound to the application context.
 * It also reads its defaults from manifest metadata. buildSelection produces a SelectionBuilder
 * whose SQL text and argument array are used both by queryImagePaths and by outside cursor
 * loaders. Saved path lists use ';' as separator: joinPaths writes that format and
 * getSelectedPaths splits it.
 */
package com.appspot.swisscodemonkeys.livewallpaper.cycleimages;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

@SuppressWarnings("JavadocReference")
public class CycleImagesHelper {
    /**
     * Lazily created by getInstance and never replaced afterwards, so the first caller's
     * application context is the one kept.
     */
    private static CycleImagesHelper instance;

    /**
     * Determines which images are used in the live wallpaper.
     */
    public enum Mode {
        /** Images in the default folder. */
        MODE_DEFAULT_FOLDER("default_folder"),
        /** Any image found in DCIM. */
        MODE_CAMERA_FOLDER("camera_folder"),
        /** Any image found in either the default folder or DCIM. */
        MODE_DEFAULT_AND_CAMERA_FOLDER("default_and_camera"),
        /** Any image on the device. */
        MODE_ALL_IMAGES("all"),
        /** User-selected images. */
        MODE_CUSTOM_IMAGES("custom");

        /**
         * String stored under the mode preference key and expected in the manifest default_mode
         * entry; fromValue maps it back.
         */
        private final String value;

        Mode(String value) {
            this.value = value;
        }

        /** Find the corresponding {@link com.appspot.swisscodemonkeys.livewallpaper.cycleimages.CycleImagesHelper.Mode}, given a String value */
        public static Mode fromValue(String value) {
            // A null value throws NullPointerException at this first equals call; any string
            // matching no constant throws IllegalArgumentException.
            if (value.equals(MODE_DEFAULT_FOLDER.value)) return MODE_DEFAULT_FOLDER;
            if (value.equals(MODE_CAMERA_FOLDER.value)) return MODE_CAMERA_FOLDER;
            if (value.equals(MODE_DEFAULT_AND_CAMERA_FOLDER.value)) return MODE_DEFAULT_AND_CAMERA_FOLDER;
            if (value.equals(MODE_ALL_IMAGES.value)) return MODE_ALL_IMAGES;
            if (value.equals(MODE_CUSTOM_IMAGES.value)) return MODE_CUSTOM_IMAGES;
            throw new IllegalArgumentException("Unknown mode id: " + value);
        }
    }

    private static final String TAG = CycleImagesHelper.class.getSimpleName();
    /**
     * Column order matters: queryImagePaths reads index 1, which is the DATA column holding the
     * file path.
     */
    private static final String[] PROJECTION = {
            BaseColumns._ID,
            MediaStore.Images.Media.DATA
    };

    /**
     * Used only to produce the update id written by saveSettings; the sampling in queryImagePaths
     * uses Math.random instead.
     */
    private final Random random = new Random();

    /** Application context. */
    final Context context;

    /** Name of the folder whose images are included by default. */
    final String defaultFolder;

    /**
     * Mode returned by getSavedMode when preferences hold no mode yet.
     */
    private final Mode defaultMode;

    private CycleImagesHelper(Context context) {
        this.context = context.getApplicationContext();

        // load metadata from AndroidManifest.xml
        defaultFolder = readMetaData("scm.livewallpaper.cycleimages.default_folder");
        // With no default folder in the manifest, the fallback is every image, because a folder
        // mode would have no folder to filter on.
        Mode defaultMode = defaultFolder == null ? Mode.MODE_ALL_IMAGES : Mode.MODE_DEFAULT_FOLDER;
        String savedDefaultMode = readMetaData("scm.livewallpaper.cycleimages.default_mode");
        if (savedDefaultMode != null) {
            // An unknown manifest value makes fromValue throw here, so the constructor and
            // getInstance fail with it.
            defaultMode = Mode.fromValue(savedDefaultMode);
        }
        this.defaultMode = defaultMode;
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized CycleImagesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CycleImagesHelper(context);
        }
        return instance;
    }

    private String readMetaData(String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any failure, including a missing metaData bundle, falls through to the catch and
            // yields null, which callers treat as "not configured".
            return ai.metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public final void saveSettings(Mode mode, String commaSeparatedPathsList) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("scm.cycleimages.paths", commaSeparatedPathsList);
        editor.putString("scm.cycleimages.mode", mode.value);
        // A fresh random int on each save, so this key's stored value usually differs from the
        // previous save even when paths and mode did not change.
        editor.putInt("scm.cycleimages.update_id", random.nextInt());
        editor.apply();
    }

    public final Set<String> getSelectedPaths() {
        String paths = PreferenceManager.getDefaultSharedPreferences(context).getString("scm.cycleimages.paths", null);
        if (paths == null || paths.isEmpty()) return Collections.emptySet();
        // Splits on ';', the separator joinPaths uses; for example "a;b;a" yields the set {a, b},
        // duplicates removed.
        return new HashSet<String>(Arrays.<String>asList(paths.split(";")));
    }

    public final Mode getSavedMode() {
        String savedMode = PreferenceManager.getDefaultSharedPreferences(context).getString("scm.cycleimages.mode", null);
        if (savedMode == null) return defaultMode;
        // Preferences take priority over the manifest default; an unrecognised stored value throws
        // rather than falling back.
        return Mode.fromValue(savedMode);
    }

    public final SelectionBuilder buildSelection(Mode mode) {
        SelectionBuilder builder = new SelectionBuilder();
        // The WIDTH and HEIGHT size filters are added only from API 16 up; older devices get no
        // size filter at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Skip images smaller than 200 pixels in either dimension
            final int minSize = 200;
            builder.addClause(MediaStore.Images.Media.WIDTH + " >= ?", Integer.toString(minSize));
            builder.addClause(MediaStore.Images.Media.HEIGHT + " >= ?", Integer.toString(minSize));
        }
        switch (mode) {
            case MODE_ALL_IMAGES:
                break;
            case MODE_CAMERA_FOLDER:
                // Prefix match on the absolute DCIM path, so images in any subfolder of DCIM also
                // match.
                builder.addClause(MediaStore.Images.Media.DATA + " like ?", getCameraFolderPath() + "/%");
                break;
            case MODE_DEFAULT_FOLDER:
                if (defaultFolder != null) {
                    // "%/name/%" matches any path with a directory segment of exactly that name at
                    // any depth; with no default folder no clause is added, so this mode behaves
                    // like MODE_ALL_IMAGES.
                    builder.addClause(MediaStore.Images.Media.DATA + " like ?", "%/" + defaultFolder + "/%");
                }
                break;
            case MODE_DEFAULT_AND_CAMERA_FOLDER:
                // Without a default folder this mode reduces to the camera-folder query.
                if (defaultFolder == null) {
                    return buildSelection(Mode.MODE_CAMERA_FOLDER);
                }
                // The parentheses keep the OR together, so the size clauses joined with AND apply
                // to both alternatives; the two arguments fill the two placeholders in order.
                builder.addClause("(" + MediaStore.Images.Media.DATA + " like ? OR " + MediaStore.Images.Media.DATA + " like ?)", "%/" + defaultFolder + "/%", getCameraFolderPath() + "/%");
        }
        return builder;
    }

    /** Absolute path of the public DCIM folder. */
    private static String getCameraFolderPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    /** @return the public DCIM directory. */
    static File getDcimDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /**
     * Returns a random sample of at most about 500 paths matching the mode's selection, or an
     * empty set when the resolver returns no cursor.
     */
    public final Set<String> queryImagePaths(Mode mode) {
        SelectionBuilder builder = buildSelection(mode);

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                builder.selection.toString(),
                builder.getSelectionArgs(),
                null
                );
        try {
            Set<String> imagePaths = new HashSet<String>();
            if (cursor == null) return imagePaths;
            float sampleProbability = 1;
            // Example: 2000 matching rows give a probability of 0.25, so about 500 paths are kept;
            // the count is only expected, not exact.
            if (cursor.getCount() > 500) {
                sampleProbability = 500f / cursor.getCount();
            }
            while (cursor.moveToNext()) {
                // Each row is kept independently, so the result can be a little above or below 500
                // and differs between calls.
                if (Math.random() < sampleProbability) {
                    imagePaths.add(cursor.getString(1));
                }
            }
            return imagePaths;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up the file path of one MediaStore image by its row id; returns null when the resolver
     * gives no cursor or no row matches.
     */
    public final String getImagePathById(long id) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                BaseColumns._ID + " = ?",
                new String[]{Long.toString(id)},
                null
        );
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Joins with ';' in list order, for example [a, b, c] becomes "a;b;c"; an empty list gives an
     * empty string.
     */
    public static String joinPaths(List<String> selectedImagePathsList) {
        StringBuilder result = new StringBuilder();
        if (selectedImagePathsList.size() > 0) {
            result.append(selectedImagePathsList.get(0));
        }
        for (int i = 1; i < selectedImagePathsList.size(); i++) {
            result.append(";");
            result.append(selectedImagePathsList.get(i));
        }
        return result.toString();
    }

    /**
     * Checks only READ_EXTERNAL_STORAGE, the permission the MediaStore queries here depend on.
     */
    public final boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Accumulates a SQL WHERE clause and its positional arguments; the selection text is read
     * directly by callers alongside getSelectionArgs.
     */
    public static final class SelectionBuilder {
        final StringBuilder selection = new StringBuilder();
        private final List<String> selectionArgs = new ArrayList<String>();

        /**
         * Clauses are joined with AND; with no clauses the selection stays empty, which the
         * resolver treats as matching every row.
         */
        public final void addClause(String clause, String... args) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(clause);
            // Arguments are appended in call order, which must match the order of '?' placeholders
            // across all added clauses.
            selectionArgs.addAll(Arrays.asList(args));
        }

        public final String[] getSelectionArgs() {
            //noinspection ToArrayCallWithZeroLengthArrayArgument
            return selectionArgs.toArray(new String[0]);
        }
    }

    /** Media-scans the files of each folder, one folder after another, then runs onDone. */
    final void scanFolders(final List<File> files, final Runnable onDone) {
        // Empty list ends the chain; this is the only place onDone runs.
        if (files.size() == 0) {
            onDone.run();
            return;
        }
        // Removes from the caller's list, so the list passed in is emptied as scanning proceeds.
        File currentRoot = files.remove(0);
        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                scanFolders(files, onDone);
            }
        };
        // Only the direct children of each folder are passed to the scanner; subfolder contents
        // are not added to the list.
        File[] children = currentRoot.listFiles();
        // A missing, unreadable or empty folder moves straight on to the next one without a scan.
        if (children == null || children.length == 0) {
            runnable1.run();
        } else {
            String[] pathList = new String[children.length];
            for (int i = 0; i < children.length; i++) {
                pathList[i] = children[i].getAbsolutePath();
            }
            // Scan callbacks arrive one per path, so the chain advances only when the callback for
            // the final path in the array comes in.
            final String lastPath = pathList[pathList.length - 1];
            MediaScannerConnection.scanFile(context, pathList, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (path.equals(lastPath)) {
                        runnable1.run();
                    }
                }
            });
        }
    }

}
