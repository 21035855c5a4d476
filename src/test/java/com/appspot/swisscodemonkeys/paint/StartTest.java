/*
 * Drives the start screen end to end under Robolectric. Each test launches Start the way the
 * launcher, the home screen widget or a broadcast would, then plays the other side of every
 * activity Start opens, either by building that activity or by feeding back a result with
 * receiveResult. Each test then checks what reaches the editor. Activities built separately are
 * not linked, so results are relayed by hand from one to the next. Shared state is reset around
 * each test: the clock is advanced, the FileProvider path cache and the billing client factory are
 * reset, and the application's local server is stopped afterwards.
 */
package com.appspot.swisscodemonkeys.paint;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.billing.client.PlayBillingClient;
import app.billing.store.BillingManager;

import com.appbrain.AppBrainActivity;
import com.appspot.swisscodemonkeys.facebook.FacebookAlbumsActivity;
import com.appspot.swisscodemonkeys.facebook.FacebookPhotosActivity;
import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.gallery.view.DefaultFlagActivity;
import com.appspot.swisscodemonkeys.imagepicker.ImagePicker;
import com.appspot.swisscodemonkeys.paint.widget.HomescreenWidgetProvider;
import com.appspot.swisscodemonkeys.paintfx.R;
import com.zalnonex.ads.RemoveAdsTest;
import com.zalnonex.image.layer.LayerUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import stubs.LocalServer;

/** The start screen as the launcher, the widget and the system start it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Application app;
    /**
     * The local server owned by the test application; its fetched list records requested paths,
     * and it is stopped after each test.
     */
    LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The clock has run a while since boot, as on a phone in use.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        // Each test has its own folders, but the FileProvider keeps those of the test before.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        server = ((TestPaintApplication) app).server;
    }

    @After
    public void tearDown() {
        server.stop();
        // The billing client factory is static and a test may swap it, as the ads-removed test
        // does; restoring it keeps a paid store from leaking into later tests.
        BillingManager.clients = PlayBillingClient::new;
    }

    /**
     * The controller of the latest launch, kept so a test can drive its lifecycle, as
     * pause().resume() does.
     */
    ActivityController<Start> controller;

    Start launch(Intent intent) {
        // setup() runs create, start and resume, so the returned screen is in front with its views
        // laid out.
        controller = Robolectric.buildActivity(Start.class, intent).setup();
        return controller.get();
    }

    /** As the launcher starts the app. */
    Start launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** A 200x100 red picture file. */
    Uri picture(String name) throws Exception {
        // The file is written to the app's own files folder and passed on as a file URI, not a
        // content URI.
        File file = new File(app.getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            red().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static Bitmap red() {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    /** The editor that Start opened, started as the system starts it: it shows the picture. */
    static Intent editor(Start start) throws Exception {
        // Takes the next plain started activity, which must be the editor; callers first clear the
        // picker launch through started().
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(ImagePaintActivity.class.getName(), intent.getComponent().getClassName());
        // The image is cleared first so that the wait below ends only once this editor has loaded
        // its picture, not on one left over from an earlier launch.
        LayerUpdater.get().image = null;
        Robolectric.buildActivity(ImagePaintActivity.class, intent).setup();
        waitFor(() -> LayerUpdater.get().image != null);
        return intent;
    }

    static ShadowActivity.IntentForResult click(Start start, int id) {
        start.findViewById(id).performClick();
        return started(start);
    }

    /** The activity that Start started for a result. */
    static ShadowActivity.IntentForResult started(Start start) {
        // A launch for a result is recorded in the plain queue as well, so it is popped there too;
        // otherwise a later editor() would read the picker instead of the editor.
        shadowOf(start).getNextStartedActivity();
        return shadowOf(start).getNextStartedActivityForResult();
    }

    /** Picks the picture in the device gallery. */
    static void pick(Start start, Uri picture) {
        ShadowActivity.IntentForResult picker = click(start, R.id.btn_device_gallery);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The persistable grant flag lets Start keep read access to the document, which the test
        // later checks through the persisted URI permissions.
        shadowOf(start).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
    }

    @Test
    public void homeScreenShowsItsButtonsTheAdSlotTheIconAdAndRemoveAds() throws Exception {
        Start start = launch();
        for (int id : new int[] {R.id.btn_camera, R.id.btn_device_gallery, R.id.btn_facebook,
                R.id.btn_last_image, R.id.btn_online_gallery, R.id.remove_ads}) {
            assertTrue(start.findViewById(id).isShown());
        }
        // No last image yet: its button is dimmed and takes no taps.
        assertFalse(start.findViewById(R.id.btn_last_image).isClickable());
        // The ad slot shows the feature unit with the apps the app promotes, the icon ad one of them.
        ViewGroup slot = (ViewGroup) ((ViewGroup) start.findViewById(R.id.adPlaceholder)).getChildAt(0);
        waitFor(() -> slot.getChildCount() == 1);
        assertTrue(slot.isShown());
        ViewGroup icon = start.findViewById(R.id.icon_ad);
        // The icon ad counts as ready once the server has been asked for its promotion image.
        waitFor(() -> server.fetched.contains("/promo/com.appspot.swisscodemonkeys.sketch.png"));
        assertTrue(icon.isShown());
        assertEquals(1, icon.getChildCount());
    }

    @Test
    public void cameraPhotoOpensTheEditor() throws Exception {
        Start start = launch();
        ShadowActivity.IntentForResult camera = click(start, R.id.btn_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(ImagePicker.REQUEST_CAMERA, camera.requestCode);
        // Cancelled: nothing opens.
        shadowOf(start).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivity());

        camera = click(start, R.id.btn_camera);
        // The camera app writes the photo through the app's FileProvider.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.appspot.swisscodemonkeys.paintfx.fileprovider", output.getAuthority());
        assertTrue((camera.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Acts as the camera app: the photo is written through the content resolver to the
        // provider URI the intent carried.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            red().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(start).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The provider URI maps to temp_photo.jpg in the external files folder, and the editor is
        // handed that file's URI.
        assertEquals(Uri.fromFile(new File(app.getExternalFilesDir(null), "temp_photo.jpg")), editor(start).getData());
    }

    @Test
    public void deviceGalleryImageOpensTheEditorAndBecomesTheLastImage() throws Exception {
        Start start = launch();
        Uri picture = picture("picked.png");
        pick(start, picture);
        assertEquals(picture, editor(start).getData());
        // The picked document stays readable after a restart.
        assertEquals(picture, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // Back from the editor, its button shows the picture.
        controller.pause().resume();
        waitFor(() -> start.findViewById(R.id.btn_last_image).isClickable());
    }

    @Test
    public void lastImageButtonShowsTheThumbnailAndOpensTheEditor() throws Exception {
        Uri picture = picture("last.png");
        Start first = launch();
        pick(first, picture);

        // The second launch shares no objects with the first, so an enabled button shows that the
        // last image was saved when it was picked.
        Start start = launch();
        View button = start.findViewById(R.id.btn_last_image);
        waitFor(button::isClickable);
        // The thumbnail is the image view inside the button's first child group.
        assertNotNull(((ImageView) ((ViewGroup) ((ViewGroup) button).getChildAt(0)).getChildAt(0)).getDrawable());
        button.performClick();
        assertEquals(picture, editor(start).getData());
    }

    @Test
    public void facebookPhotoOpensTheEditor() throws Exception {
        Start start = launch();
        ShadowActivity.IntentForResult facebook = click(start, R.id.btn_facebook);
        assertEquals(FacebookAlbumsActivity.class.getName(), facebook.intent.getComponent().getClassName());
        Activity albums = Robolectric.buildActivity(FacebookAlbumsActivity.class, facebook.intent).setup().get();
        waitFor(() -> ((ViewGroup) albums.findViewById(android.R.id.content)).getChildAt(0) instanceof ListView);
        ListView list = (ListView) ((ViewGroup) albums.findViewById(android.R.id.content)).getChildAt(0);
        // The wait needs rows whose first adapter item is not a String, so String entries do not
        // count as loaded albums.
        waitFor(() -> list.getChildCount() > 0 && !(list.getAdapter().getItem(0) instanceof String));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ShadowActivity.IntentForResult album = shadowOf(albums).getNextStartedActivityForResult();
        Activity photos = Robolectric.buildActivity(FacebookPhotosActivity.class, album.intent).setup().get();
        GridView grid = photos.findViewById(R.id.gridView);
        waitFor(() -> grid.getChildCount() > 0 && !(grid.getAdapter().getItem(0) instanceof String));
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        // Choosing a photo finishes the photos screen with its result; that result is passed to
        // the albums screen by hand, and the albums result is then passed to Start.
        waitFor(photos::isFinishing);
        shadowOf(albums).receiveResult(album.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());

        shadowOf(start).receiveResult(facebook.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        assertEquals(shadowOf(photos).getResultIntent().getData(), editor(start).getData());
    }

    @Test
    public void onlineGalleryImageOpensTheEditorWithItsAttribution() throws Exception {
        Start start = launch();
        ShadowActivity.IntentForResult online = click(start, R.id.btn_online_gallery);
        assertEquals(Start.galleryRequestCode, online.requestCode);
        PaintGalleryActivity gallery = Robolectric.buildActivity(PaintGalleryActivity.class, online.intent).setup().get();
        GridView grid = gallery.findViewById(R.id.image_grid);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // Taps the first cell by position alone, so no child view is needed.
        grid.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(gallery).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult preview = shadowOf(gallery).getNextStartedActivityForResult();
        DefaultFlagActivity flag = Robolectric.buildActivity(DefaultFlagActivity.class, preview.intent).setup().get();
        flag.findViewById(R.id.ok).performClick();
        // Accepting in the preview finishes it with a result; that result is handed to the
        // gallery, which turns it into its own result for Start.
        shadowOf(gallery).receiveResult(preview.intent, shadowOf(flag).getResultCode(), shadowOf(flag).getResultIntent());

        Intent picked = shadowOf(gallery).getResultIntent();
        shadowOf(start).receiveResult(online.intent, shadowOf(gallery).getResultCode(), picked);
        Intent editor = editor(start);
        assertEquals(picked.getData(), editor.getData());
        GalleryProto.GalleryItem item = GalleryProto.GalleryItem.parseFrom(editor.getByteArrayExtra("extra_gallery_item"));
        // The editor's attribution is the picked item's owner URL, carried as a serialized license
        // message next to the serialized item.
        assertEquals(item.ownerUrl, GalleryProto.LicenseInfo.parseFrom(editor.getByteArrayExtra("attribution_data")).attribution);
    }

    @Test
    public void widgetButtonsStartTheAppOnTheirSource() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widget = shadowOf(manager).createWidget(HomescreenWidgetProvider.class, R.layout.widget);
        View view = shadowOf(manager).getViewFor(widget);
        int[] buttons = {R.id.camera, R.id.device, R.id.gallery, R.id.facebook};
        // Entries line up with the buttons by index: the camera button must make Start open the
        // camera request, the device button the gallery request, and so on.
        int[] requests = {ImagePicker.REQUEST_CAMERA, ImagePicker.REQUEST_GALLERY, Start.galleryRequestCode,
                ImagePicker.REQUEST_FACEBOOK};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent launch = shadowOf(app).getNextStartedActivity();
            assertEquals(Start.class.getName(), launch.getComponent().getClassName());
            Start start = launch(launch);
            // Each widget button starts Start, which must at once open the picker for that source
            // with the matching request code.
            assertEquals(requests[i], started(start).requestCode);
        }
    }

    @Test
    public void backShowsTheExitInterstitialAndClosingItEndsTheApp() throws Exception {
        Start start = launch();
        // The remove-ads button is there; the unpaid purchase leaves the ads on.
        start.findViewById(R.id.remove_ads).performClick();
        waitFor(() -> true);
        // Without a paid purchase, the ad slot is still shown after the remove-ads tap.
        assertTrue(start.findViewById(R.id.adPlaceholder).isShown());

        start.onBackPressed();
        waitFor(() -> true);
        Intent interstitial = shadowOf(start).getNextStartedActivity();
        assertEquals(AppBrainActivity.class.getName(), interstitial.getComponent().getClassName());
        // Back only opens the interstitial; Start stays alive until the interstitial is closed and
        // destroyed.
        assertFalse(start.isFinishing());
        ActivityController<AppBrainActivity> screen = Robolectric.buildActivity(AppBrainActivity.class, interstitial).setup();
        waitFor(() -> true);
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        waitFor(start::isFinishing);
    }

    @Test
    public void withAdsRemovedBackShowsTheExitScreenAndEndsTheApp() throws Exception {
        // A paid store makes the remove-ads tap succeed; tearDown puts the default factory back.
        BillingManager.clients = RemoveAdsTest.PaidPlayStore::new;
        Start start = launch();
        start.findViewById(R.id.remove_ads).performClick();
        assertFalse(start.findViewById(R.id.adPlaceholder).isShown());
        // The exit screen, the rating prompt, is not due on the first days: the app just ends.
        start.onBackPressed();
        assertTrue(start.isFinishing());

        // A week after it was last shown, it is due again.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("feedback_last_shown", (int) (System.currentTimeMillis() / 1000) - 7 * 24 * 3600).commit();
        start = launch();
        start.onBackPressed();
        waitFor(() -> true);
        // With ads removed, back starts no interstitial and shows the rating dialog instead.
        assertNull(shadowOf(start).getNextStartedActivity());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.feedback_text),
                ((TextView) exit.findViewById(R.id.feedback_thanks)).getText().toString());
        assertFalse(start.isFinishing());
        // Dismissing the dialog with the negative button ends the app.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(start::isFinishing);
    }

    @Test
    public void afterAnUpgradeTheNotificationShowsOnceAndOpensTheApp() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broadcast is limited to this package, as the platform sends it after an update.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        waitFor(() -> true);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.upgrade_title), shadowOf(shown.get(0)).getContentTitle().toString());

        notifications.cancelAll();
        // Even with the first notification cancelled, a second upgrade broadcast posts nothing, so
        // the notification shows only once.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        waitFor(() -> true);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // Tapping it opens the start screen through the tracking receiver.
        shown.get(0).contentIntent.send();
        waitFor(() -> true);
        // The start is read from the application's record, since no activity launched it.
        assertEquals(Start.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
