/*
 * End-to-end tests of the photo editor under Robolectric with native graphics. They cover opening
 * a picture, the paint, effects and text tabs, saving with the chosen JPEG quality, leaving with
 * or without the save prompt, and sharing through the app's own chooser. Most tests build a
 * 200x100 picture with picture() and open it with open(), which waits until
 * LayerUpdater.get().image has loaded. They then drive views with synthetic MotionEvents from
 * event and drag, at screen points mapped by screen(). The dialog and tab helpers idle the main
 * looper after each click so posted work runs before the checks. setUp takes the app's local
 * server and tearDown stops it after every test.
 */
package com.appspot.swisscodemonkeys.paint;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import chooser.ShareActivity;
import chooser.ShareDisplay;

import com.appspot.swisscodemonkeys.effects.app.EffectPaintView;
import com.appspot.swisscodemonkeys.effects.app.TouchImageView;
import com.appspot.swisscodemonkeys.effects.view.ImageEffectActivity;
import com.appspot.swisscodemonkeys.effects.view.ModifyEffectView;
import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.appspot.swisscodemonkeys.paintfx.R;
import com.zalnonex.image.BitmapActions;
import com.zalnonex.image.ImagePreferenceActivity;
import com.zalnonex.image.font.FontDownloader;
import com.zalnonex.image.layer.BitmapLayer;
import com.zalnonex.image.layer.LayerImage;
import com.zalnonex.image.layer.LayerImageView;
import com.zalnonex.image.layer.LayerUpdater;
import com.zalnonex.image.layer.TextLayer;
import com.zalnonex.image.layer.fragment.TextStyleFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.appbrain.AppBrainActivity;
import org.robolectric.android.controller.ActivityController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.DensityUtils;

import stubs.LocalServer;

/** The editor, started as Start, the gallery and other apps start it: with a picture's Uri. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The colour the tests expect wherever the default mono effect covers the red half of
     * picture(), as asserted at (50, 50).
     */
    static final int GRAY = Color.rgb(54, 54, 54);

    Application app;
    LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server lives on the test application, so this cast needs the test run to use
        // TestPaintApplication.
        server = ((TestPaintApplication) app).server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The editor goes; when the app's interstitial shows on leaving, once it is closed. */
    static void leaves(ImagePaintActivity editor) throws Exception {
        // Leaving either finishes the editor at once or first starts the interstitial; the wait
        // ends on whichever comes first.
        waitFor(() -> editor.isFinishing() || shadowOf(editor).peekNextStartedActivity() != null);
        Intent ad = shadowOf(editor).getNextStartedActivity();
        // When an activity was started, it must be the ad screen, and the editor must still be
        // open behind it. Pressing back closes the ad, which lets the editor finish.
        if (ad != null) {
            assertEquals(AppBrainActivity.class.getName(), ad.getComponent().getClassName());
            assertFalse(editor.isFinishing());
            ActivityController<AppBrainActivity> screen = Robolectric.buildActivity(AppBrainActivity.class, ad).setup();
            screen.get().onBackPressed();
            // Ends the ad activity's lifecycle so it does not outlive the test.
            screen.pause().stop().destroy();
        }
        waitFor(editor::isFinishing);
    }

    /** A 200x100 picture file: red on the left, blue on the right. */
    Uri picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Blue covers x from 100 to 200, so image points with x below 100, such as (50, 50), are
        // red and points such as (150, 30) are blue.
        new Canvas(b).drawRect(100, 0, 200, 100, blue);
        File file = new File(app.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    ImagePaintActivity open(Intent intent) throws Exception {
        ImagePaintActivity editor = Robolectric.buildActivity(ImagePaintActivity.class, intent).setup().get();
        // The picture is decoded off the main thread, so setup returns before the layered image
        // exists.
        waitFor(() -> LayerUpdater.get().image != null);
        return editor;
    }

    ImagePaintActivity open() throws Exception {
        return open(new Intent(app, ImagePaintActivity.class).setData(picture()));
    }

    static Fragment tab(ImagePaintActivity editor, int index) {
        ((TabLayout) editor.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // Selecting a tab posts the fragment transaction; idling commits it before the container
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static MotionEvent event(int action, float... xy) {
        // Coordinates come in x, y pairs, one pointer per pair, with ids 0, 1 and so on. For
        // example, event(ACTION_MOVE, 10, 20, 30, 40) gives two pointers, at (10, 20) and (30,
        // 40).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The trailing arguments set meta state, button
        // state, x and y precision of 1, device id, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One finger from (x0, y0) to (x1, y1), in the view's coordinates. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, y0));
        // Four moves at quarter steps: from x 30 to 70 the moves land at 40, 50, 60 and 70, with
        // the last one equal to the UP point.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4));
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x1, y1));
    }

    /** Screen point of an image point of a view drawing the image. */
    static float[] screen(TouchImageView view, float x, float y) {
        float[] p = {x, y};
        // Uses the view's current matrix, so the same image point maps elsewhere after a zoom or
        // pan.
        view.getImageToScreenMatrix().mapPoints(p);
        return p;
    }

    /** Clicks the button, then row {@code index} of the list dialog it opens. */
    static void pick(View button, int index) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the button opened a support-library AlertDialog that shows a list.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The adapter builds a fresh row view for the click, and the row index doubles as its id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharedPictureOpensOnThePaintTabAndTheTabsSwitch() throws Exception {
        // Another app's ACTION_SEND image/* reaches the editor, which reads the stream extra.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture());
        // Resolves the send intent through the manifest's filters, and the first handler must be
        // the editor itself.
        String editorClass = app.getPackageManager().queryIntentActivities(send, 0).get(0).activityInfo.name;
        assertEquals(ImagePaintActivity.class.getName(), editorClass);
        // setClassName makes the resolved intent explicit while keeping its stream extra.
        ImagePaintActivity editor = open(send.setClassName(app, editorClass));

        // The background shows the default effect (mono), the foreground nothing yet.
        LayerImage image = LayerUpdater.get().image;
        // The loaded image keeps the picture's 200-pixel width.
        assertEquals(200, image.width);
        assertEquals(GRAY, image.render().getPixel(50, 50));
        assertEquals("mono", ((TextView) editor.findViewById(R.id.button_paint_background)).getText());
        assertEquals("original", ((TextView) editor.findViewById(R.id.button_paint_foreground)).getText());
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PaintFragment);

        // Switching to tabs 1 and 2 and back to 0 must each swap the fragment in the shared
        // container.
        assertTrue(tab(editor, 1) instanceof EffectsFragment);
        assertTrue(tab(editor, 2) instanceof TextStyleFragment);
        assertTrue(tab(editor, 0) instanceof PaintFragment);
    }

    @Test
    public void paintTabPaintsTheOriginalInAndOutAndMovesThePicture() throws Exception {
        ImagePaintActivity editor = open();
        EffectPaintView paint = editor.findViewById(R.id.paintView);
        LayerImage image = LayerUpdater.get().image;

        // Paint-foreground is on at first: a stroke brings the original back where it goes.
        float[] a = screen(paint, 30, 50);
        float[] b = screen(paint, 70, 50);
        drag(paint, a[0], a[1], b[0], b[1]);
        assertEquals(Color.RED, image.render().getPixel(50, 50));
        assertEquals(GRAY, image.render().getPixel(50, 10));

        // Paint-background paints the effect back.
        editor.findViewById(R.id.button_paint_background).performClick();
        drag(paint, a[0], a[1], b[0], b[1]);
        // Painting the same stroke in background mode brings the effect back at (50, 50).
        assertEquals(GRAY, image.render().getPixel(50, 50));

        // The pen dialog: the smallest size at half opacity.
        editor.findViewById(R.id.button_brush).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog pen = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) pen.findViewById(R.id.seekBarSize)).setProgress(0);
        ((SeekBar) pen.findViewById(R.id.seekBarOpacity)).setProgress(128);
        press(pen, DialogInterface.BUTTON_POSITIVE);
        // Progress 0 on the size slider maps to the smallest brush, a 4 dp finger radius; the
        // opacity slider's 128 is taken as it is.
        assertEquals(128, paint.getOpacity());
        assertEquals(DensityUtils.dpToPx(4), paint.getFingerRadius(), 0.01);
        editor.findViewById(R.id.button_paint_foreground).performClick();
        // A DOWN and UP at the same point, with no move between, paints a single dot at (150, 30)
        // in the blue half.
        float[] dot = screen(paint, 150, 30);
        paint.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, dot[0], dot[1]));
        paint.dispatchTouchEvent(event(MotionEvent.ACTION_UP, dot[0], dot[1]));
        // The foreground layer's mask records where the original is painted back. At half opacity
        // the dot's alpha must fall between 100 and 160, and 10 image pixels lower stays
        // untouched.
        Bitmap mask = ((BitmapLayer) image.getLayer("foreground")).getParentBitmap();
        int alpha = Color.alpha(mask.getPixel(150, 30));
        assertTrue("alpha " + alpha, alpha > 100 && alpha < 160);
        assertEquals(0, Color.alpha(mask.getPixel(150, 40)));

        // Move mode: two fingers zoom, one finger pans, and nothing is painted.
        editor.findViewById(R.id.button_move).performClick();
        // mapRadius(1) gives how many screen pixels one image unit covers, which is the zoom
        // before the pinch.
        float fit = paint.getImageToScreenMatrix().mapRadius(1);
        float cx = paint.getWidth() / 2f;
        float cy = paint.getHeight() / 2f;
        paint.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, cx - 100, cy));
        // The second finger goes down as pointer index 1, coded into the action by shifting the
        // index by ACTION_POINTER_INDEX_SHIFT.
        paint.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx - 100, cy, cx + 100, cy));
        for (int i = 1; i <= 5; i++) {
            // Each step moves both fingers 20 px outward, so after five steps their gap grows from
            // 200 to 400 px, a twofold pinch. The check below only asks for more than 1.5 times.
            paint.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, cx - 100 - 20 * i, cy, cx + 100 + 20 * i, cy));
        }
        paint.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx - 200, cy, cx + 200, cy));
        paint.dispatchTouchEvent(event(MotionEvent.ACTION_UP, cx - 200, cy));
        float zoom = paint.getImageToScreenMatrix().mapRadius(1);
        assertTrue(zoom + " vs " + fit, zoom > 1.5f * fit);
        float[] before = screen(paint, 100, 50);
        drag(paint, cx, cy, cx - 40, cy);
        // A one-finger drag of 40 px to the left must move the image point the same 40 px, within
        // 1 px, and the unchanged mask shows nothing was painted.
        assertEquals(before[0] - 40, screen(paint, 100, 50)[0], 1);
        assertEquals(0, Color.alpha(mask.getPixel(150, 40)));
    }

    @Test
    public void effectEditorAppliesOnOkAndLeavesTheLayerOnCancel() throws Exception {
        ImagePaintActivity editor = open();
        tab(editor, 1);
        // The gallery's first child holds the item views.
        ViewGroup items = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.effectsGallery)).getChildAt(0);
        // "Original" and the 19 effects, each with its thumbnail.
        assertEquals(20, items.getChildCount());
        assertEquals("Original", ((TextView) items.getChildAt(0).findViewById(R.id.titleView)).getText());
        // They render one by one: the first, then from the last back.
        waitFor(() -> ((BitmapDrawable) ((ImageView) items.getChildAt(1).findViewById(R.id.imageView)).getDrawable())
                .getBitmap() != null);

        // Hue/saturation: its sliders change the preview; OK puts the result in the background.
        items.getChildAt(9).performClick();
        // Clicking an effect starts the effect editor, which the test builds from the recorded
        // intent.
        Intent started = shadowOf(editor).getNextStartedActivity();
        ImageEffectActivity effect = Robolectric.buildActivity(ImageEffectActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ModifyEffectView view = effect.findViewById(R.id.effectView);
        LayerImage preview = (LayerImage) view.getImageView().getDrawable();
        int shown = preview.render().getPixel(50, 50);
        ViewGroup controls = view.findViewById(R.id.controls);
        // The hue slider is the second child of the first control row.
        SeekBar hue = (SeekBar) ((ViewGroup) controls.getChildAt(0)).getChildAt(1);
        // The slider shows once the editor is laid out, and a finger drags it.
        assertTrue(hue.isShown() && hue.getHeight() > 0);
        int[] at = new int[2];
        hue.getLocationInWindow(at);
        float y = at[1] + hue.getHeight() / 2f;
        // Drags through the window's decor view from the slider's middle to three quarters of its
        // width, so the touch reaches it as a finger's would.
        drag(effect.getWindow().getDecorView(), at[0] + hue.getWidth() / 2f, y, at[0] + hue.getWidth() * 3 / 4f, y);
        // The preview re-renders off the main thread, so the test waits for the pixel to change.
        waitFor(() -> ((LayerImage) view.getImageView().getDrawable()).render().getPixel(50, 50) != shown);
        effect.findViewById(R.id.okButton).performClick();
        waitFor(effect::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(effect).getResultCode());
        LayerImage image = LayerUpdater.get().image;
        // OK replaces the background layer with the hue/saturation result, renamed after the
        // effect.
        assertEquals(ImageEffects.HUE_SATURATION.name, image.getLayer("background").getName());
        int applied = image.render().getPixel(50, 50);
        assertNotEquals(GRAY, applied);

        // Cancel leaves the layer as it was.
        items.getChildAt(2).performClick();
        ImageEffectActivity canceled = Robolectric.buildActivity(ImageEffectActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        canceled.findViewById(R.id.cancelButton).performClick();
        assertTrue(canceled.isFinishing());
        assertEquals(ImageEffects.HUE_SATURATION.name, image.getLayer("background").getName());
        // After the cancel, both the layer's name and the rendered pixel match what OK produced
        // before.
        assertEquals(applied, image.render().getPixel(50, 50));
    }

    @Test
    public void captionIsAddedEditedMovedScaledRotatedStyledAndDeleted() throws Exception {
        ImagePaintActivity editor = open();
        tab(editor, 2);
        // The caption's frame and icons show for three seconds after a touch; none yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        LayerImage image = LayerUpdater.get().image;
        TextView input = editor.findViewById(R.id.inputView);
        // Typing twice must update one caption layer in place: there are still four layers, and
        // the fourth holds the latest text.
        input.setText("Hi");
        input.setText("Hello");
        assertEquals(4, image.layers.size());
        TextLayer caption = (TextLayer) image.layers.get(3);
        assertEquals("Hello", caption.text);

        // Drag the caption by its left end (away from the handle), then by its handle at the
        // frame's bottom-right corner.
        LayerImageView view = editor.findViewById(R.id.imageView);
        // Draws the view into a throwaway bitmap before each read of the caption's bounds, so they
        // match what is on screen.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = caption.getX();
        float[] end = screen(view, caption.getBounds().left + 3, caption.getBounds().centerY());
        // Grabs the caption 3 units inside its left edge. The drag of 32 px left and 16 px down
        // must move it 20 image units left, within half a unit.
        drag(view, end[0], end[1], end[0] - 32, end[1] + 16);
        assertEquals(x - 20, caption.getX(), 0.5);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF frame = new RectF(caption.getBounds());
        view.getImageToScreenMatrix().mapRect(frame);
        float scale = caption.getScale();
        // Pulling the bottom-right handle outward by (40, 60) px must enlarge the caption more
        // than 1.5 times and also turn it.
        drag(view, frame.right, frame.bottom, frame.right + 40, frame.bottom + 60);
        assertTrue(caption.getScale() > 1.5f * scale);
        assertNotEquals(0, caption.getRotation(), 0.1);

        // The buttons after the hint pick the font and the text colour.
        ViewGroup buttons = editor.findViewById(R.id.buttonsLayout);
        // Row 3 of the font list is the serif bold font, and row 8 of the colour list is green.
        pick(buttons.getChildAt(1), 3);
        assertEquals("Serif bold", caption.font.name);
        pick(buttons.getChildAt(2), 8);
        assertEquals(Color.GREEN, caption.textPaint.getColor());

        // The close icon at the frame's top-left corner deletes the caption.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        frame.set(caption.getBounds());
        view.getImageToScreenMatrix().mapRect(frame);
        // A drag that starts and ends on the close icon acts as a tap and removes the caption
        // layer.
        drag(view, frame.left, frame.top, frame.left, frame.top);
        assertFalse(image.layers.contains(caption));
    }

    @Test
    public void settingsQualityIsUsedBySaveToThePictures() throws Exception {
        // The settings screen: JPEG quality "Low (70)".
        ImagePreferenceActivity settings = Robolectric.setupActivity(ImagePreferenceActivity.class);
        ListView list = settings.getListView();
        // Row 0 of the preferences opens the quality list, and row 3 of that list stores "70".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView qualities = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        qualities.performItemClick(qualities.getAdapter().getView(3, null, qualities), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("70", PreferenceManager.getDefaultSharedPreferences(app).getString("quality", null));

        ImagePaintActivity editor = open();
        clickAction(editor, "Save");
        // Saving runs in the background, so the test waits for its toast.
        waitFor(() -> "Image saved to your pictures".equals(ShadowToast.getTextOfLatestToast()));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // Compressing the rendered image at quality 70 with the same encoder must give the exact
        // bytes that the editor stored.
        LayerUpdater.get().image.render().compress(Bitmap.CompressFormat.JPEG, 70, expected);
        assertTrue(Arrays.equals(expected.toByteArray(), saved(app, "Pictures/Paint FX")));
        // Save keeps the editor open; only leaving closes it.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void leavingWithAnImageAsksToSave() throws Exception {
        ImagePaintActivity editor = open();
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save the image before leaving?",
                ((TextView) ask.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The neutral button dismisses the prompt and keeps the editor open.
        press(ask, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button leaves without saving, so no save toast appears.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        leaves(editor);
        assertNull(ShadowToast.getTextOfLatestToast());

        // Yes (here after the up button) saves, then leaves.
        ImagePaintActivity again = open();
        // The up button raises the same save prompt as back.
        shadowOf(again).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button saves, then leaves; the toast and the stored bytes confirm the save.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        leaves(again);
        assertEquals("Image saved to your pictures", ShadowToast.getTextOfLatestToast());
        assertTrue(saved(app, "Pictures/Paint FX").length > 0);
    }

    @Test
    public void anUnreadablePictureLeavesTheEditorEmptyAndItLeavesWithoutAsking() throws Exception {
        File notes = new File(app.getFilesDir(), "notes.txt");
        // A text file, so decoding fails and no image loads.
        Files.write(notes.toPath(), "not a picture".getBytes());
        ImagePaintActivity editor = Robolectric.buildActivity(ImagePaintActivity.class,
                new Intent(app, ImagePaintActivity.class).setData(Uri.fromFile(notes))).setup().get();
        waitFor(() -> "Error loading image".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(LayerUpdater.get().image);
        assertEquals("mono", ((TextView) editor.findViewById(R.id.button_paint_background)).getText());
        // Nothing to save or lose.
        clickAction(editor, "Save");
        // Save with no image must leave the pending save request id at -1.
        assertEquals(-1, BitmapActions.appModel.pendingUri.getRequestId());
        editor.onBackPressed();
        leaves(editor);
        // With nothing loaded, back leaves without showing the save prompt.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void shareCachesThePictureAndTheChooserListsRanksAndHandsItOn() throws Exception {
        // Two apps that take pictures.
        for (String other : new String[] {"com.example.mail", "com.example.chat"}) {
            // Registers two outside activities that accept image sends, so the chooser has
            // something to list.
            ComponentName component = new ComponentName(other, other + ".Send");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        // Opened from the gallery, with the picture's attribution.
        Intent fromGallery = new Intent(app, ImagePaintActivity.class).setData(picture()).putExtra("attribution_data",
                GalleryProto.LicenseInfo.newBuilder().setAttribution("https://photos.example/owl").build().toByteArray());
        ImagePaintActivity editor = open(fromGallery);
        clickAction(editor, "Share");
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser gets the attribution URL from that message as a plain string extra.
        assertEquals("https://photos.example/owl", chooser.getStringExtra("attribution_url"));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // The shared stream is a file-provider Uri for the JPEG cached under images/photo.jpg in
        // the cache directory.
        assertEquals(Uri.parse("content://com.appspot.swisscodemonkeys.paintfx.fileprovider/images/photo.jpg"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(app.getCacheDir(), "images/photo.jpg").length() > 0);
        // The finished image is reported to the ad SDK's server as a conversion.
        waitFor(() -> server.ad.conversions.contains("image_done"));

        // The chooser lists both apps; picking one starts it with the picture.
        ShareActivity first = Robolectric.buildActivity(ShareActivity.class, chooser).setup().get();
        ListView options = first.findViewById(R.id.optionList);
        // A first visit shows only the "Other apps" header and the two apps, with chat before mail
        // here.
        assertEquals(Arrays.asList("Other apps", "com.example.chat.Send", "com.example.mail.Send"), rows(options));
        // Position 2 is the mail app's row, since row 0 is the header.
        options.performItemClick(null, 2, 2);
        Intent started = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals("com.example.mail", started.getComponent().getPackageName());
        assertEquals(share.getParcelableExtra(Intent.EXTRA_STREAM), started.getParcelableExtra(Intent.EXTRA_STREAM));
        // A successful result from the chosen app finishes the chooser.
        shadowOf(first).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());

        // The next time the recent pick comes first.
        ShareActivity next = Robolectric.buildActivity(ShareActivity.class, chooser).setup().get();
        // The mail app, picked last time, now leads a "Top apps" section, above the remaining
        // apps.
        assertEquals(Arrays.asList("Top apps", "com.example.mail.Send", "Other apps", "com.example.chat.Send"),
                rows(next.findViewById(R.id.optionList)));
    }

    /** The chooser's rows: section headers and the apps' labels. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // App rows carry a ShareDisplay and give its label; every other row is a header, read
            // from its rendered text.
            rows.add(item instanceof ShareDisplay ? ((ShareDisplay) item).getLabel()
                    : ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    /** The bytes of the last picture in the device's MediaStore, which must lie in that folder. */
    static byte[] saved(Application app, String folder) throws Exception {
        ContentResolver resolver = app.getContentResolver();
        try (Cursor row = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "relative_path", "mime_type"}, null, null, null)) {
            // The last row is taken as the latest save, and it must lie in the given relative
            // folder and be a JPEG.
            assertTrue(row.moveToLast());
            assertEquals(folder, row.getString(1));
            assertEquals("image/jpeg", row.getString(2));
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0)))) {
                return in.readAllBytes();
            }
        }
    }

    /** Clicks the action bar item with that title. */
    static void clickAction(Activity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Action bar items are matched by content description, and exactly one must match, so an
        // ambiguous title fails the test.
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(title, 1, found.size());
        found.get(0).performClick();
        // Idles so the click's posted work runs before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
