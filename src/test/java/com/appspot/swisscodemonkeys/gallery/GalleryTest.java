/*
 * Exercises the online gallery through PaintGalleryActivity, built under Robolectric against the
 * local server held by the test application. open builds the activity, keeping its controller,
 * which later delivers a search intent, and its image grid. itemsShown advances the main looper in
 * 16 ms frames until the grid's adapter reaches the expected count, since layout and the scroll
 * reports that ask for pages run on those frames. Tests cover the category list, including
 * categories taken from preferences, paging, search suggestions, and picking through the
 * DefaultFlagActivity preview. They also cover flagging with its stats event and a server error
 * with retry. varint reads one integer field from a raw protobuf payload, so stats events can be
 * checked without their message class.
 */
package com.appspot.swisscodemonkeys.gallery;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.common.ActivityDelegate;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.gallery.view.DefaultFlagActivity;
import com.appspot.swisscodemonkeys.paint.PaintApplication;
import com.appspot.swisscodemonkeys.paint.PaintGalleryActivity;
import com.appspot.swisscodemonkeys.paintfx.R;
import com.zalnonex.image.font.FontDownloader;

import java.io.File;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowToast;

import scm.adapters.PagingAdapter;
import com.appspot.swisscodemonkeys.paint.TestPaintApplication;
import stubs.LocalServer;

/** The online gallery as Start opens it: PaintGalleryActivity, started for a result. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private Application app;
    private LocalServer server;
    private ActivityController<PaintGalleryActivity> controller;
    private PaintGalleryActivity gallery;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server comes from the test application, so each test uses the instance the app was
        // built with.
        server = ((TestPaintApplication) app).server;
    }

    @After
    public void tearDown() {
        // Stopping the shared server after every test leaves the next one to begin from a fresh
        // state.
        server.stop();
    }

    private void open() throws Exception {
        // The controller is kept so a later test can deliver a new intent to the running activity.
        controller = Robolectric.buildActivity(PaintGalleryActivity.class,
                new Intent(app, PaintGalleryActivity.class)).setup();
        gallery = controller.get();
        grid = gallery.findViewById(R.id.image_grid);
    }

    /** The titles shown, once the page being loaded has come. */
    private int itemsShown(int expected) throws Exception {
        // The grid lays out, and so reports its scrolling, on the frames the clock brings.
        waitFor(() -> {
            // Each pass advances the clock one 16 ms frame and runs whatever work is due by then,
            // including layout and scroll reports.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return grid.getAdapter().getCount() == expected;
        });
        // Returning the count lets callers assert it as well as wait for it.
        return grid.getAdapter().getCount();
    }

    @Test
    public void theAppStartSetsUpItsServicesAndItsCategoriesFollowTheServerList() throws Exception {
        // The application start must have set the share signature and created the font downloader.
        assertEquals(app.getString(R.string.extra_emailline), ActivityDelegate.shareSignature);
        assertNotNull(FontDownloader.getInstance());
        PaintApplication paint = (PaintApplication) app;
        // With no categories preference the full list of 13 is offered.
        assertEquals(13, paint.getCategories().size());
        // The update check may name the categories: known ones keep their labels, others show
        // their names.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("categories", "Nature;Moons").commit();
        // With "Nature;Moons" the list is 4 long: two entries precede the named ones, the first
        // RECENTLY_POPULAR; Nature keeps its label resource and Moons becomes a query.
        java.util.List<com.appspot.swisscodemonkeys.gallery.controller.GalleryNavigator.Category> categories =
                paint.getCategories();
        assertEquals(4, categories.size());
        assertEquals("RECENTLY_POPULAR", categories.get(0).categoryName);
        assertEquals(R.string.category_nature, categories.get(2).mode);
        assertEquals("Moons", categories.get(3).query);
    }

    @Test
    public void browseCategoriesAndPages() throws Exception {
        open();
        ListView categories = gallery.findViewById(R.id.category_list);
        // The list adapter's items are the labels, from "Recently popular" at 0 to "Abstract" at
        // 12.
        assertEquals(13, categories.getAdapter().getCount());
        assertEquals("Recently popular", categories.getAdapter().getItem(0));
        assertEquals("Abstract", categories.getAdapter().getItem(12));

        // A new install opens the second category, all-time popular: eight images, six a page. The
        // grid shows the whole first page, which scrolls it to its end and loads the last page.
        assertEquals(8, itemsShown(8));
        // Reports a scroll that shows the last row; the pause and the second count check that no
        // items come beyond the 8.
        scrollToEnd();
        Thread.sleep(300);
        assertEquals(8, itemsShown(8));

        // A click with a null view is enough for the list's item listener; the category at
        // position 4 holds two images.
        categories.performItemClick(null, 4, 4);
        assertEquals(2, itemsShown(2));
        assertEquals("Yellow tulip", ((GalleryProto.GalleryItem) grid.getAdapter().getItem(0)).getAuthorName());
    }

    @Test
    public void searchShowsResultsAndKeepsTheQuery() throws Exception {
        open();
        itemsShown(8);
        // Delivers a search to the running activity, as the system search would, through its
        // new-intent path.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "fox"));
        assertEquals(1, itemsShown(1));
        assertEquals("Red fox", ((GalleryProto.GalleryItem) grid.getAdapter().getItem(0)).getAuthorName());
        // The query must also be recorded in the suggestion provider, read back from its content
        // URI.
        try (Cursor recent = app.getContentResolver().query(
                Uri.parse("content://scm.paint.SuggestionProvider/suggestions"), null, null, null, null)) {
            assertTrue(recent.moveToFirst());
            assertEquals("fox", recent.getString(recent.getColumnIndex("query")));
        }
    }

    @Test
    public void pickPreviewsThenReturnsTheFileAndItem() throws Exception {
        open();
        itemsShown(8);
        // Tapping an image starts the preview for a result, which may come after the image loads,
        // hence the wait.
        grid.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(gallery);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult preview = shadow.getNextStartedActivityForResult();

        // Cancel goes back to the grid.
        DefaultFlagActivity first = Robolectric.buildActivity(DefaultFlagActivity.class, preview.intent).setup().get();
        first.findViewById(R.id.cancel).performClick();
        shadow.receiveResult(preview.intent, Activity.RESULT_CANCELED, null);
        assertFalse(gallery.isFinishing());

        // A second preview built from the same intent is accepted this time.
        DefaultFlagActivity flag = Robolectric.buildActivity(DefaultFlagActivity.class, preview.intent).setup().get();
        TextView credits = flag.findViewById(R.id.credits);
        assertEquals("Cat on a wall - Ann Lee", credits.getText().toString());
        flag.findViewById(R.id.ok).performClick();
        ShadowActivity flagShadow = shadowOf(flag);
        assertEquals(Activity.RESULT_OK, flagShadow.getResultCode());
        // Passes the preview's OK result and its intent back to the gallery, which then finishes
        // with its own result.
        shadow.receiveResult(preview.intent, Activity.RESULT_OK, flagShadow.getResultIntent());

        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The picked image must have been saved to a non-empty file.
        assertTrue(new File(result.getData().getPath()).length() > 0);
        // The item travels as serialized protobuf bytes under "extra_gallery_item".
        GalleryProto.GalleryItem item = GalleryProto.GalleryItem.parseFrom(result.getByteArrayExtra("extra_gallery_item"));
        assertEquals("g1", item.getTitle());
    }

    @Test
    public void itemInfoAndFlagging() throws Exception {
        open();
        itemsShown(8);
        // Position 3 holds the "Red fox" item, as the info dialog shows.
        grid.performItemClick(null, 3, 3);
        waitFor(() -> shadowOf(gallery).peekNextStartedActivityForResult() != null);
        Intent preview = shadowOf(gallery).getNextStartedActivityForResult().intent;
        DefaultFlagActivity flag = Robolectric.buildActivity(DefaultFlagActivity.class, preview).setup().get();

        flag.findViewById(R.id.gallery_item_details).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Red fox", ((TextView) info.findViewById(R.id.title)).getText().toString());
        assertEquals("Di Fox", ((TextView) info.findViewById(R.id.creator)).getText().toString());
        assertEquals("Creative Commons Attribution Non-commercial use",
                ((TextView) info.findViewById(R.id.license)).getText().toString());
        info.findViewById(R.id.attributionRow).performClick();
        // The attribution row opens the owner's page on the server.
        assertEquals(server.url + "/gallery/owners/Di_Fox", shadowOf(flag).getNextStartedActivity().getDataString());

        info.findViewById(R.id.flagButton).performClick();
        // The flag button opens the report dialog, which replaces the info dialog as the latest
        // one.
        waitFor(() -> ShadowDialog.getLatestDialog() != info);
        android.support.v7.app.AlertDialog report = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the fourth reason, index 3, which the last check expects to be sent as
        // FLAG_QUALITY.
        RadioGroup reasons = report.findViewById(R.id.reason);
        ((RadioButton) reasons.getChildAt(3)).setChecked(true);
        report.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.image_sucessfully_flagged_toast), ShadowToast.getTextOfLatestToast());

        // The flag reaches the stats server as a gallery event naming the item and the reason.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        // A UserAction: the action is field 2, the flag type field 6.
        waitFor(() -> server.statsEvents.stream().anyMatch(e -> varint(e.payload, 2) == GalleryProto.GalleryAction.FLAG.getNumber()));
        // Takes the first flag event's payload so its field 6, the flag type, can be read.
        com.google.protobuf.ByteString flagged = server.statsEvents.stream().map(e -> e.payload)
                .filter(p -> varint(p, 2) == GalleryProto.GalleryAction.FLAG.getNumber()).findFirst().get();
        assertEquals(GalleryProto.GalleryFlagType.FLAG_QUALITY.getNumber(), varint(flagged, 6));
    }

    @Test
    public void serverErrorShowsItsMessageAndRetryLoadsAgain() throws Exception {
        // With only "Moons" as a preference category, the click at position 2 reaches that
        // category.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("categories", "Moons").commit();
        open();
        // The all-time popular list opens first; the unknown category fails.
        itemsShown(8);
        ((ListView) gallery.findViewById(R.id.category_list)).performItemClick(null, 2, 2);
        // The server's error message reaches the user as a toast.
        waitFor(() -> ShadowToast.showedToast("The category Moons is not available."));
        // The failed page leaves one row: the retry row.
        assertEquals(1, grid.getAdapter().getCount());
        int toasts = ShadowToast.shownToastCount();
        // getView builds the row straight from the adapter, with no need for the grid to lay it
        // out.
        android.view.View retry = grid.getAdapter().getView(0, null, grid);
        retry.findViewById(R.id.retry_button).performClick();
        // The retried load fails again and shows further toasts, and the grid still holds only the
        // retry row.
        waitFor(() -> ShadowToast.shownToastCount() >= toasts + 2);
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** As the grid reports a scroll that shows its last row. */
    private void scrollToEnd() {
        // Reports first visible 0 and a visible count equal to the total, so every row including
        // the last is on screen.
        int count = grid.getAdapter().getCount();
        ((PagingAdapter<?>) grid.getAdapter()).scrollListener.onScroll(grid, 0, count, count);
    }

    /**
     * Returns the value of the first occurrence of the field, or -1 if the message lacks it; the
     * tag's low three bits are the wire type, so tag >>> 3 is the field number, e.g. tag 16 is
     * field 2.
     */
    private static int varint(com.google.protobuf.ByteString message, int field) {
        try {
            com.google.protobuf.CodedInputStream in = message.newCodedInput();
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                if (tag >>> 3 == field) {
                    return in.readInt32();
                }
                // Other fields are skipped whole, whatever their wire type.
                in.skipField(tag);
            }
            return -1;
        } catch (java.io.IOException e) {
            // Rethrown unchecked so the helper can be called inside lambdas.
            throw new IllegalStateException(e);
        }
    }
}
