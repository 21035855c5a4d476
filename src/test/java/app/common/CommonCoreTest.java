/*
 * Robolectric tests of shared app behaviour: starting a screen runs the daily update check, a
 * crash leaves a trace file that a later handler install uploads, downloaded images are cached,
 * and a serial task queue keeps going after a task throws. Each test takes the LocalServer held by
 * TestPaintApplication and stops it in tearDown. The assertions read that server's record of
 * fetched paths and received traces. Work done on background threads is awaited with waitFor
 * rather than assumed finished.
 */
package app.common;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;


import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.appspot.swisscodemonkeys.paint.TestPaintApplication;
import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CommonCoreTest {
    private Application app;
    private LocalServer server;

    /** A screen as the app's screens are made: on AppCompatBaseActivity. */
    public static class Screen extends AppCompatBaseActivity {
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ((TestPaintApplication) app).server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startingAScreenChecksForUpdatesOncePerDay() throws Exception {
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] heard = new boolean[1];
        Runnable heardIt = () -> heard[0] = true;
        UpdateChecker.addListener(heardIt);
        Robolectric.buildActivity(Screen.class).setup();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The stored time only becomes positive once a check has finished, so this waits for the
        // check to complete; the default 0 covers the key being absent.
        waitFor(() -> prefs.getLong("lastUpdateCheck", 0) > 0);
        // The listener is removed before the assertions so that a failing assertion cannot leave
        // it registered in the static UpdateChecker.
        UpdateChecker.removeListener(heardIt);
        assertTrue(heard[0]);
        // The check also stores the string it received under ana_cust1.
        assertEquals("dim1,stand-in", prefs.getString("ana_cust1", null));

        // A second screen start on the same day must not fetch the update file again. Counting
        // that path in the server's fetch log must therefore still give 1.
        Robolectric.buildActivity(Screen.class).setup();
        assertEquals(1, Collections.frequency(server.fetched, "/" + AppProperties.get().shortPackageName + ".xml"));
    }

    @Test
    public void crashLeavesATraceThatTheNextStartSends() throws Exception {
        // The thread sets no handler of its own, so its uncaught exception reaches the default
        // handler that the app installed, which is expected to leave exactly one .trace file.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // The uncaught-exception handler runs on the dying thread before it ends, so after join
        // the trace file is already written.
        crashing.join();
        File[] traces = AppContext.get().getFilesDir().listFiles((dir, name) -> name.endsWith(".trace"));
        assertEquals(1, traces.length);

        // The next start of the process installs the handler again and sends what it finds.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Installing the handler again also picks up the leftover trace and uploads it. The test
        // then requires the file to be deleted, so a later start does not send it twice.
        CrashReporter.installHandler();
        waitFor(() -> !server.traces.isEmpty());
        assertTrue(server.traces.get(0).contains("IllegalStateException: boom"));
        waitFor(() -> !traces[0].exists());
    }

    @Test
    public void imageIsDownloadedOnceThenServedFromTheCache() throws Exception {
        String url = server.url + "/images/red.png";
        ImageView first = new ImageView(app);
        ImageView second = new ImageView(app);
        // The first display fetches on a background thread, so the drawable appears only later.
        ImageDownloader.getInstance().display(first, url);
        waitFor(() -> first.getDrawable() != null);
        // The second display for the same URL is checked with no wait, so a drawable here must
        // have come from the cache. The fetch count of 1 confirms the server was asked only once.
        ImageDownloader.getInstance().display(second, url);
        assertNotNull(second.getDrawable());
        assertEquals(48, second.getDrawable().getIntrinsicWidth());
        assertEquals(1, Collections.frequency(server.fetched, "/images/red.png"));
    }

    @Test
    public void aTaskThatThrowsDoesNotStallTheQueueBehindIt() throws Exception {
        // The first task throws; if that stopped the queue, the second task would never set the
        // flag and waitFor would not see it.
        SerialTaskQueue queue = new SerialTaskQueue();
        AtomicBoolean ran = new AtomicBoolean();
        queue.post(() -> {
            throw new IllegalStateException("the task fails");
        });
        queue.post(() -> ran.set(true));
        waitFor(ran::get);
    }
}
