/*
 * Tests the custom-image picker that the wallpaper's settings screen opens for a result.
 * openPicker builds the settings activity, clicks the custom choice, captures the started intent,
 * and builds the picker from it. The settings and request fields keep both, so a test can hand the
 * picker's result back with receiveResult. Tests read the grid's rows through listed, narrow them
 * with the filter toggle, select images, and then check what the wallpaper's renderer will cycle,
 * using wallpaperImages from ImageSelectionModeActivityTest.
 */
package com.appspot.swisscodemonkeys.livewallpaper.cycleimages;

import static com.appspot.swisscodemonkeys.livewallpaper.cycleimages.CycleImagesServiceTest.BLUE;
import static com.appspot.swisscodemonkeys.livewallpaper.cycleimages.CycleImagesServiceTest.GREEN;
import static com.appspot.swisscodemonkeys.livewallpaper.cycleimages.CycleImagesServiceTest.RED;
import static com.appspot.swisscodemonkeys.livewallpaper.cycleimages.ImageSelectionModeActivityTest.set;
import static com.appspot.swisscodemonkeys.livewallpaper.cycleimages.ImageSelectionModeActivityTest.wallpaperImages;
import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;

import com.appspot.swisscodemonkeys.paintfx.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectionActivityTest {
    /**
     * Kept so the picker's result can be delivered back to it after the picker closes.
     */
    private ImageSelectionModeActivity settings;
    /**
     * Holds the intent and request code that the settings screen used to start the picker, both
     * needed by receiveResult.
     */
    private ShadowActivity.IntentForResult request;

    /** Opens the settings and, with the "custom" choice, the image picker. */
    private ImageSelectionActivity openPicker() {
        settings = Robolectric.buildActivity(ImageSelectionModeActivity.class).setup().get();
        settings.findViewById(R.id.custom_images).performClick();
        // Robolectric only records the start, so the test builds the picker itself from the
        // recorded intent.
        request = shadowOf(settings).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ImageSelectionActivity.class, request.intent).setup().get();
    }

    /** The images the grid lists. */
    private static Set<String> listed(ImageSelectionActivity picker) {
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < picker.adapter.getCount(); i++) {
            // Each grid item is a cursor row whose column 1 is the image path, matching the paths
            // Device.addImage returned.
            paths.add(((Cursor) picker.adapter.getItem(i)).getString(1));
        }
        return paths;
    }

    private static void showOnly(ImageSelectionActivity picker, Set<String> paths) throws InterruptedException {
        picker.findViewById(R.id.toggle).performClick();
        // The grid reloads its cursor after the toggle, so the test waits for the expected set
        // rather than checking at once.
        waitFor(() -> listed(picker).equals(paths));
    }

    @Test
    public void theWallpaperCyclesExactlyTheSavedImages() throws Exception {
        Application app = Device.start(true);
        String own = Device.addImage(Device.defaultFolder, "own", RED);
        String photo = Device.addImage(Device.cameraFolder, "photo", GREEN);
        String other = Device.addImage(Device.downloads, "other", BLUE);
        ImageSelectionActivity picker = openPicker();
        // All three images show before any filter is chosen.
        waitFor(() -> listed(picker).equals(set(own, photo, other)));

        // The filter: the app's folder, the camera folder, then all images again.
        showOnly(picker, set(own));
        showOnly(picker, set(photo));
        showOnly(picker, set(own, photo, other));

        Button selectAll = picker.findViewById(R.id.select_all);
        assertEquals("Select all", selectAll.getText().toString());
        // The button toggles: the first click selects every listed image and relabels itself, and
        // the second clears the selection.
        selectAll.performClick();
        assertEquals(set(own, photo, other), picker.adapter.selectedPaths);
        assertEquals("Select none", selectAll.getText().toString());
        selectAll.performClick();
        assertEquals(set(), picker.adapter.selectedPaths);

        GridView grid = picker.findViewById(R.id.list);
        // Clicking positions 0 and 2 ends as {own, other} in the last assertion, so the grid here
        // lists images in the order they were added.
        for (int position : new int[] {0, 2}) {
            grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        }
        picker.findViewById(R.id.save).performClick();
        // With at least one image selected, Save closes the picker.
        assertTrue(picker.isFinishing());
        // Robolectric does not route results between activities, so the picker's result code and
        // intent are passed to the settings screen by hand.
        shadowOf(settings).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertTrue(((RadioButton) settings.findViewById(R.id.custom_images)).isChecked());
        // The renderer lists exactly the two images that were clicked, and no others from the
        // folders.
        assertEquals(set(own, other), wallpaperImages(app));
    }

    @Test
    public void savingNothingOrLeavingKeepsTheLastSource() throws Exception {
        Application app = Device.start(true);
        String own = Device.addImage(Device.defaultFolder, "own", RED);
        ImageSelectionActivity picker = openPicker();
        waitFor(() -> listed(picker).equals(set(own)));

        // Nothing is selected, so Save keeps the picker open and shows a toast instead of
        // returning.
        picker.findViewById(R.id.save).performClick();
        assertFalse(picker.isFinishing());
        assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());

        // A cancelled picker with no data must leave the radio and the saved mode on the default
        // folder, the source in force before.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(((RadioButton) settings.findViewById(R.id.default_folder)).isChecked());
        assertEquals(CycleImagesHelper.Mode.MODE_DEFAULT_FOLDER, CycleImagesHelper.getInstance(app).getSavedMode());
    }
}
