/*
 * Picks images from the device's MediaStore for a cycling wallpaper and keeps the chosen mode and
 * path list in the default shared preferences. One process-wide instance is built lazily from the
 * application context, and its constructor reads a default folder and a default mode from the
 * app's manifest meta-data. buildSelection turns a mode into an SQL selection with arguments, and
 * queryImagePaths runs that selection against external images and thins large results down by
 * random sampling. save writes the paths, the formatted mode and a fresh update id in one edit,
 * and scanFolders has the media scanner index folders one after another before it runs a final
 * callback.
 */
package com.appspot.swisscodemonkeys.livewallpaper.cycleimages;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import effects.proto.CycleModeCodec;

import app.wallpaper.ScanCompletedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public final class CycleImageManager {
    /**
     * Set once by getInstance and never cleared, so the first caller's application context serves
     * the whole process.
     */
    public static CycleImageManager instance;
    public final Context context;
    /**
     * Used only to give each save a new update_id value.
     */
    public final Random random = new Random();
    /**
     * Column 1, _data, is the file path that queryImagePaths collects.
     */
    public static final String[] PROJECTION = {"_id", "_data"};
    /**
     * Null when the meta-data key is missing or the lookup throws.
     */
    public final String defaultFolder;
    /**
     * The parsed mode meta-data if present; otherwise 1 when a default folder exists, else 4.
     */
    public final int defaultMode;

    /**
     * Collects clauses that are joined with AND, plus their positional arguments in the same
     * order, so each clause's ? count must match the strings passed with it.
     */
    public static final class SelectionBuilder {
        public final StringBuilder selection;
        public final ArrayList<String> args;

        public SelectionBuilder() {
            this.selection = new StringBuilder();
            this.args = new ArrayList<>();
        }

        /**
         * Example: add("width >= ?", "200") and then add("height >= ?", "200") give "width >= ?
         * AND height >= ?" with args [200, 200].
         */
        public final void add(String s, String... strArr) {
            if (this.selection.length() > 0) {
                this.selection.append(" AND ");
            }
            this.selection.append(s);
            this.args.addAll(Arrays.asList(strArr));
        }
    }

    public CycleImageManager(Context context) {
        this.context = context.getApplicationContext();
        this.defaultFolder = getMetaData("scm.livewallpaper.cycleimages.default_folder");
        int fallbackMode = this.defaultFolder == null ? 4 : 1;
        String mode = getMetaData("scm.livewallpaper.cycleimages.default_mode");
        this.defaultMode = mode != null ? CycleModeCodec.parse(mode) : fallbackMode;
    }

    /**
     * Only the first call constructs the instance; later calls return that object whatever context
     * they pass.
     */
    public static synchronized CycleImageManager getInstance(Context context) {
        CycleImageManager cycleImageManager;
        synchronized (CycleImageManager.class) {
            if (instance == null) {
                instance = new CycleImageManager(context);
            }
            cycleImageManager = instance;
        }
        return cycleImageManager;
    }

    public final int getMode() {
        // A stored mode preference wins; without one the manifest-derived default applies.
        String string = PreferenceManager.getDefaultSharedPreferences(this.context).getString("scm.cycleimages.mode", null);
        if (string == null) {
            return this.defaultMode;
        }
        return CycleModeCodec.parse(string);
    }

    public final String getMetaData(String str) {
        try {
            // 128 is PackageManager.GET_META_DATA; any exception, including a missing metaData
            // bundle, turns into null.
            return this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128).metaData.getString(str);
        } catch (Exception e) {
            return null;
        }
    }

    public final SelectionBuilder buildSelection(int mode) {
        SelectionBuilder selectionBuilder = new SelectionBuilder();
        // Every mode requires at least 200 pixels in both dimensions.
        selectionBuilder.add("width >= ?", Integer.toString(200));
        selectionBuilder.add("height >= ?", Integer.toString(200));
        if (mode == 0) {
            throw new NullPointerException();
        }
        // Modes other than 1 to 3 keep only the size clauses; for example mode 4, the fallback
        // when no default folder exists, matches every large enough image.
        switch (mode) {
            case 1:
                if (this.defaultFolder != null) {
                    // Matches any path containing "/<folder>/" at any depth; without a default
                    // folder, mode 1 filters by size alone.
                    selectionBuilder.add("_data like ?", "%/" + this.defaultFolder + "/%");
                    break;
                }
                break;
            case 2:
                // Only files under the public DCIM directory.
                selectionBuilder.add("_data like ?", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/%");
                break;
            case 3:
                if (this.defaultFolder != null) {
                    // Either the default folder or DCIM, written as one parenthesised clause so
                    // that it stays inside the AND chain.
                    selectionBuilder.add("(_data like ? OR _data like ?)", "%/" + this.defaultFolder + "/%", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/%");
                    break;
                } else {
                    // Without a default folder, mode 3 is rebuilt as mode 2 on a new builder, so
                    // the size clauses are not doubled.
                    return buildSelection(2);
                }
        }
        return selectionBuilder;
    }

    public final Set<String> getPaths() {
        // Paths are stored as one ';'-separated string, and duplicates collapse in the set.
        String string = PreferenceManager.getDefaultSharedPreferences(this.context).getString("scm.cycleimages.paths", null);
        if (string == null) {
            return Collections.emptySet();
        }
        return new HashSet<>(Arrays.asList(string.split(";")));
    }

    public final HashSet<String> queryImagePaths(int mode) {
        SelectionBuilder selectionBuilder = buildSelection(mode);
        Cursor cursor = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selectionBuilder.selection.toString(), selectionBuilder.args.toArray(new String[0]), null);
        HashSet<String> paths = new HashSet<>();
        // A null cursor gives an empty set rather than an error.
        if (cursor == null) {
            return paths;
        }
        try {
            // Picks about 500 images at random when there are more.
            float probability = cursor.getCount() > 500 ? 500.0F / cursor.getCount() : 1.0F;
            while (cursor.moveToNext()) {
                // Each row is kept on its own chance: with 2000 rows the probability is 0.25, so
                // about 500 are kept and the count varies; with 500 or fewer rows every row is
                // kept.
                if (Math.random() < probability) {
                    paths.add(cursor.getString(1));
                }
            }
        } finally {
            // Closed even when reading a row throws.
            cursor.close();
        }
        return paths;
    }

    public final void save(int mode, String paths) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putString("scm.cycleimages.paths", paths);
        editor.putString("scm.cycleimages.mode", CycleModeCodec.format(mode));
        // Gives each save a new value under update_id even when the paths and mode are unchanged.
        editor.putInt("scm.cycleimages.update_id", this.random.nextInt());
        // apply writes asynchronously, so a read right after this call may still see the old
        // values in storage.
        editor.apply();
    }

    // Scans the folders one after another, then runs onDone.
    public final void scanFolders(final List<File> folders, final Runnable onDone) {
        // The caller's list is consumed by remove(0), so it must be mutable and is empty once
        // onDone runs.
        if (folders.size() == 0) {
            onDone.run();
            return;
        }
        File folder = folders.remove(0);
        final Runnable scanNext = new Runnable() {
            @Override
            public final void run() {
                CycleImageManager.this.scanFolders(folders, onDone);
            }
        };
        // Only direct children are scanned; listFiles returns null for a non-directory or an I/O
        // error, and that folder is skipped.
        File[] listFiles = folder.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            scanNext.run();
            return;
        }
        String[] strArr = new String[listFiles.length];
        for (int i = 0; i < listFiles.length; i++) {
            strArr[i] = listFiles[i].getAbsolutePath();
        }
        // scanNext goes to the listener along with the last path of the batch, and the chain to
        // the next folder continues only through that listener.
        ScanCompletedListener scanCompletedListener = new ScanCompletedListener(strArr[strArr.length - 1], scanNext);
        MediaScannerConnection.scanFile(this.context, strArr, null, scanCompletedListener);
    }
}
