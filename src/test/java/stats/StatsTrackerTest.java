package stats;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;


import com.google.protobuf.ByteString;
import com.zalnonex.stats.proto.StatsProto;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import com.appspot.swisscodemonkeys.paint.TestPaintApplication;
import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class StatsTrackerTest {

    @Test
    public void eventsAreSentAfterTheIntervalAndReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = ((TestPaintApplication) app).server;
        StatsTracker tracker = new StatsTracker();
        tracker.record(StatsProto.StatsType.GALLERY, ByteString.copyFromUtf8("flagged"));
        tracker.record(StatsProto.StatsType.GALLERY, ByteString.copyFromUtf8("flagged"));
        // Two identical records leave one pending entry, going by this size check.
        waitFor(() -> tracker.events.size() == 1);
        // The 200 ms of real time gives background sending a chance to run, so the zero count that
        // follows shows nothing was sent yet.
        Thread.sleep(200);
        assertEquals(0, server.statsEvents.size());

        // Past the send interval, with no new event in the last 10 s.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        waitFor(() -> !server.statsEvents.isEmpty());
        assertEquals(StatsProto.StatsType.GALLERY, server.statsEvents.get(0).kind);
        assertEquals("flagged", server.statsEvents.get(0).payload.toStringUtf8());
        assertEquals(1, server.statsEvents.size());
        waitFor(() -> tracker.events.isEmpty());
        server.stop();
    }
}
