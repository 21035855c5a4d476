/*
 * Tests the wallpaper's source settings screen. Each radio choice is saved at once and changes
 * what CycleImagesRenderer lists. Refresh scans the folders, a missing storage permission is
 * requested, and an empty source falls back to all images. The class-level shadow replaces
 * MediaScannerConnection.scanFile with Device.Scanner, which puts each scanned .png into the test
 * media store and reports it done at once. So files written with writeImage reach the store only
 * when the screen asks for a scan. set and wallpaperImages are also used by
 * ImageSelectionActivityTest.
 */
package com.appspot.swisscodemonkeys.livewallpaper.cycleimages;

import static com.appspot.swisscodemonkeys.livewallpaper.cycleimages.CycleImagesServiceTest.BLUE;
import static com.appspot.swisscodemonkeys.livewallpaper.cycleimages.CycleImagesServiceTest.GREEN;
import static com.appspot.swisscodemonkeys.livewallpaper.cycleimages.CycleImagesServiceTest.RED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.RadioButton;

import com.appspot.swisscodemonkeys.paintfx.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.Scanner.class)
public class ImageSelectionModeActivityTest {

    /** The images the wallpaper cycles, as its renderer lists them. */
    static Set<String> wallpaperImages(Context context) {
        // A new renderer each call reads the current saved source, and the set ignores the order
        // the paths come in.
        return new HashSet<>(new CycleImagesRenderer(context).getImagePaths());
    }

    static Set<String> set(String... paths) {
        return new HashSet<>(Arrays.asList(paths));
    }

    private static ImageSelectionModeActivity open() {
        return Robolectric.buildActivity(ImageSelectionModeActivity.class).setup().get();
    }

    private static boolean checked(ImageSelectionModeActivity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void theChosenSourceIsKeptAndTheWallpaperFollowsIt() throws Exception {
        Application app = Device.start(true);
        String own = Device.addImage(Device.defaultFolder, "own", RED);
        String photo = Device.addImage(Device.cameraFolder, "photo", GREEN);
        String other = Device.addImage(Device.downloads, "other", BLUE);
        ImageSelectionModeActivity activity = open();
        // Device.start clears the helper's instance, so each test begins on the default folder.
        assertTrue(checked(activity, R.id.default_folder));
        assertEquals(set(own), wallpaperImages(app));

        activity.findViewById(R.id.camera_folder).performClick();
        assertEquals(set(photo), wallpaperImages(app));
        activity.findViewById(R.id.default_and_camera_folder).performClick();
        assertEquals(set(own, photo), wallpaperImages(app));
        activity.findViewById(R.id.all_images).performClick();
        assertEquals(set(own, photo, other), wallpaperImages(app));

        // A fresh settings screen shows the last choice checked, which proves the choice was
        // stored and not just shown.
        assertTrue(checked(open(), R.id.all_images));
    }

    @Test
    public void refreshScansTheAppFolderThenTheCameraFolder() throws Exception {
        Application app = Device.start(true);
        // writeImage leaves the files out of the media store, so the wallpaper lists nothing until
        // the refresh scans them.
        String own = Device.writeImage(Device.defaultFolder, "own", RED);
        // Written straight into DCIM rather than its Camera subfolder, yet after the refresh the
        // default-and-camera source must include it.
        String shot = Device.writeImage(Device.dcim, "shot", GREEN);
        ImageSelectionModeActivity activity = open();
        assertEquals(set(), wallpaperImages(app));

        activity.findViewById(R.id.refresh).performClick();
        // Device.Scanner completes every path inside scanFile, so the progress dialog is already
        // gone when the click returns.
        assertFalse(activity.scanProgressDialog.isShowing());
        activity.findViewById(R.id.default_and_camera_folder).performClick();
        assertEquals(set(own, shot), wallpaperImages(app));
    }

    @Test
    public void withoutStoragePermissionItAsksAndClosesWhenDenied() {
        Device.start(false);
        ImageSelectionModeActivity activity = open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Denying the one requested permission must close the screen, since it cannot list images
        // without it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptySourceFallsBackToAllImages() throws Exception {
        Application app = Device.start(true);
        String other = Device.addImage(Device.downloads, "other", BLUE);
        // The camera folder is empty, so the wallpaper falls back to every image and lists the one
        // in Downloads.
        open().findViewById(R.id.camera_folder).performClick();
        assertEquals(set(other), wallpaperImages(app));
    }
}
