/*
 * Drives the Facebook picker end to end under Robolectric, against the local server held by the
 * test application. Each test opens FacebookAlbumsActivity and finds an album row by its shown
 * name. The intent that row starts for a result is used to build a FacebookPhotosActivity, and
 * returnResult feeds the photo screen's result code and intent back to the album screen. Setup
 * logs out before every test, so a first open always goes through the login, and teardown stops
 * the shared server. Several tests repoint server.facebookFolder at a temporary folder of copied
 * PNGs, or at a missing one, to shape what the picker gets.
 */
package com.appspot.swisscodemonkeys.facebook;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.appspot.swisscodemonkeys.paintfx.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.appspot.swisscodemonkeys.paint.TestPaintApplication;
import stubs.LocalServer;

/** The Facebook picker as the image picker opens it: FacebookAlbumsActivity, for a result. */
@RunWith(RobolectricTestRunner.class)
public class FacebookPickerTest {
    /**
     * Each test gets fresh folders, removed afterwards, for albums built from copies of the test
     * data.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is the one the test application already holds, so tests share it rather than
        // starting their own.
        server = ((TestPaintApplication) app).server;
        // Clears any token an earlier test left behind, so opening the picker starts with no
        // current access token.
        LoginManager.getInstance().logOut();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity openPicker() {
        // setup() takes the activity through create, start and resume, so its loading and login
        // begin before this returns.
        return Robolectric.buildActivity(FacebookAlbumsActivity.class, new Intent(app, FacebookAlbumsActivity.class)).setup().get();
    }

    private static ListView albumList(Activity albums) throws Exception {
        // The list only becomes the content view's first child once the albums arrive, so its type
        // is the readiness check.
        waitFor(() -> ((ViewGroup) albums.findViewById(android.R.id.content)).getChildAt(0) instanceof ListView);
        return (ListView) ((ViewGroup) albums.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the album row with the given name and starts the photo screen it asks for. */
    private static Activity openAlbum(Activity albums, String name) throws Exception {
        ListView list = albumList(albums);
        // Only the laid-out children are searched, so the album must be among the visible rows;
        // each row whose name matches is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.album_name)).getText().toString().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        // Peeking leaves the started intent queued, so returnResult can later take it with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult started = shadowOf(albums).peekNextStartedActivityForResult();
        assertEquals(FacebookAlbumsActivity.REQUEST_CODE, started.requestCode);
        // The photo screen is built from the exact intent the album screen started, with whatever
        // album extras it carries.
        return Robolectric.buildActivity(FacebookPhotosActivity.class, started.intent).setup().get();
    }

    private static GridView grid(Activity photos, int count) throws Exception {
        GridView grid = photos.findViewById(R.id.gridView);
        // The count includes any loading or retry row the adapter adds; the retry test waits for a
        // count of 1, which is the retry row alone.
        waitFor(() -> grid.getAdapter().getCount() == count);
        return grid;
    }

    /** Hands the photo screen's result to the album screen, as the system does. */
    private static void returnResult(Activity albums, Activity photos) {
        // Taking the started intent matches it to its request, so the album screen's
        // onActivityResult runs with the photo screen's code and data.
        ShadowActivity.IntentForResult started = shadowOf(albums).getNextStartedActivityForResult();
        shadowOf(albums).receiveResult(started.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
    }

    @Test
    public void withoutATokenTheLoginStartsAndItsSuccessListsTheAlbums() throws Exception {
        // Setup logged out, so this open must run the login, and a non-null token afterwards shows
        // it succeeded.
        ListView list = albumList(openPicker());
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertNotNull(token);
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            // Names are read from the visible rows in list order.
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.album_name)).getText().toString();
        }
        assertArrayEquals(new String[] {"Photos of You", "Garden", "Holidays"}, names);
        // Row 1 is Garden, and "3" matches the three photos the Garden grid shows in the download
        // test.
        assertEquals("3", ((TextView) list.getChildAt(1).findViewById(R.id.count)).getText().toString());

        // With a token, the picker lists the albums without a new login.
        albumList(openPicker());
        // The very same token object shows that the second open ran no new login.
        assertSame(token, AccessToken.getCurrentAccessToken());
    }

    @Test
    public void aRefusedLoginClosesThePicker() {
        // commit writes synchronously, so the preference is in place before the activity reads it
        // while opening.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("facebook_refuse_login", true).commit();
        Activity albums = openPicker();
        // Runs the main looper's pending work so the login's outcome is handled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(albums.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(albums).getResultCode());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void anAlbumShowsItsPhotosAndScrollingLoadsTheNextPageUntilTheLast() throws Exception {
        // Creates temp/facebook/Many, so the parent folder given to the server holds one album
        // named after the subfolder.
        File album = temp.newFolder("facebook", "Many");
        for (int i = 0; i < 30; i++) {
            // Thirty copies of one Garden picture, named 00.png to 29.png.
            Files.copy(new File(LocalServer.DATA, "facebook/Garden/garden-1.png").toPath(), new File(album, String.format("%02d.png", i)).toPath());
        }
        server.facebookFolder = album.getParentFile();
        Activity photos = openAlbum(openPicker(), "Many");
        // Waits for the first page, as its adapter count shows.
        GridView grid = grid(photos, 27);
        assertTrue(grid.getChildCount() > 0);

        // Selecting position 26 scrolls to the end of the first page, which must bring in the
        // rest, for 30 items.
        grid.setSelection(26);
        grid(photos, 30);
        // Selecting the last item and idling gives the adapter its chance to ask for another page;
        // the count must stay 30.
        grid.setSelection(29);
        shadowOf(Looper.getMainLooper()).idle();
        // The last page was loaded: no loading footer follows the photos.
        assertEquals(30, grid.getAdapter().getCount());
    }

    @Test
    public void tappingAPhotoDownloadsItAndReturnsTheFile() throws Exception {
        Activity albums = openPicker();
        Activity photos = openAlbum(albums, "Garden");
        GridView grid = grid(photos, 3);
        // Taps the second photo, position 1, whose file is garden-2.png, as the byte comparison
        // below checks.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        // The download runs off the main thread, and the screen finishes only after setting its
        // result.
        waitFor(photos::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        Uri uri = shadowOf(photos).getResultIntent().getData();
        // The photo is written to a fixed file name in the external cache folder.
        assertEquals(Uri.fromFile(new File(photos.getExternalCacheDir(), "facebook_photo")), uri);
        assertArrayEquals(Files.readAllBytes(new File(LocalServer.DATA, "facebook/Garden/garden-2.png").toPath()),
                Files.readAllBytes(new File(uri.getPath()).toPath()));

        // The album screen passes the photo screen's OK result and its URI on as its own result.
        returnResult(albums, photos);
        assertTrue(albums.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        assertEquals(uri, shadowOf(albums).getResultIntent().getData());
    }

    @Test
    public void logOutClearsTheTokenAndClosesBothScreens() throws Exception {
        Activity albums = openPicker();
        Activity photos = openAlbum(albums, "Holidays");
        // RoboMenu lets the test inflate the photo screen's options menu without an action bar;
        // the logout item is found by its title.
        RoboMenu menu = new RoboMenu(photos);
        photos.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(photos.getString(R.string.logout))) {
                ((RoboMenuItem) item).click();
            }
        }
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("Logged out of Facebook", ShadowToast.getTextOfLatestToast());
        assertTrue(photos.isFinishing());

        // The canceled result from the photo screen makes the album screen finish as canceled too.
        returnResult(albums, photos);
        assertTrue(albums.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(albums).getResultCode());
    }

    @Test
    public void aGraphErrorShowsItsMessage() throws Exception {
        // A folder that doesn't exist makes the album request fail, and the toast shows the
        // picker's prefix followed by the Graph error's message.
        server.facebookFolder = new File(temp.getRoot(), "missing");
        Activity albums = openPicker();
        waitFor(albums::isFinishing);
        assertEquals("There was an error loading your photos. Unsupported get request. Object with ID 'me' does not exist,"
                + " cannot be loaded due to missing permissions, or does not support this operation.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageThatFailsOffersRetryWhichLoadsIt() throws Exception {
        Activity albums = openPicker();
        albumList(albums);
        // The album list loads from the real data first; only then is the folder swapped, so the
        // list works but the Garden photo request fails.
        server.facebookFolder = new File(temp.getRoot(), "missing");
        Activity photos = openAlbum(albums, "Garden");
        // The single item is the retry row that replaces the failed page.
        GridView grid = grid(photos, 1);
        waitFor(() -> grid.getChildAt(0) != null && grid.getChildAt(0).findViewById(R.id.retry) != null);

        // Restoring the folder before the click lets the retried request bring Garden's three
        // photos.
        server.facebookFolder = new File(LocalServer.DATA, "facebook");
        grid.getChildAt(0).findViewById(R.id.retry).performClick();
        grid(photos, 3);
    }

    @Test
    public void aFailedDownloadSaysSoAndKeepsTheGrid() throws Exception {
        // The photo is listed while its file exists and is deleted just before the tap, so the
        // listing works but the download fails.
        File album = temp.newFolder("facebook", "Gone");
        File photo = new File(album, "gone.png");
        Files.copy(new File(LocalServer.DATA, "facebook/Garden/garden-1.png").toPath(), photo.toPath());
        server.facebookFolder = album.getParentFile();
        Activity photos = openAlbum(openPicker(), "Gone");
        GridView grid = grid(photos, 1);
        // The one row is the photo, not the loading row before it.
        waitFor(() -> !(grid.getAdapter().getItem(0) instanceof String));
        assertTrue(photo.delete());
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        // The loading view shows as soon as the tap starts the download, and hides once it fails.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.loadingView).getVisibility());
        waitFor(() -> photos.findViewById(R.id.loadingView).getVisibility() == View.GONE);

        assertEquals(photos.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
        // A failed download keeps the photo screen open for another choice.
        assertFalse(photos.isFinishing());
    }
}
