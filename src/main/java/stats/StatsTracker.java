/*
 * Keeps a queue of stats events that is restored from and written to a private file and
 * periodically sent to the server over RPC. Events come in through recordSampled, which drops
 * recently seen keys and sampled-out events and posts the rest as EnqueueTask jobs to one
 * background handler. That handler runs run(), which saves the queue when it is large or stale. It
 * sends the queue when it is large, or when the send interval has passed and no event has arrived
 * for 10 s. Config comes from shared preferences and is reloaded when UpdateChecker notifies.
 */
package stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import appbrain.internal.DeviceInfoProvider;

import app.common.AppContext;
import app.common.AppPrefsFactory;
import app.common.AppProperties;
import app.common.ServerConfig;
import app.common.UpdateChecker;

import com.zalnonex.stats.proto.StatsProto;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import scm.rpc.RpcClient;

/**
 * Collects stats events, stores them in a file and sends them to the server.
 */
public class StatsTracker implements Runnable {
    private final static String TAG = "b";

    private RpcClient client = null;
    private static StatsTracker instance;

    private volatile long lastSendTime = 0L;
    private volatile long lastStoreTime = 0L;
    volatile long lastEnqueueTime = 0L;
    boolean dirty = true;

    protected int sampleRate;
    private int sendIntervalSec;
    int storeIntervalSec;
    private int sendBufferSize;

    final List<StatsProto.Event> events = new ArrayList<StatsProto.Event>();
    private final LruKeyCache recentKeys = new LruKeyCache();
    private final StatsProto.TrackerType trackerType = null;
    private final String prefix;
    private final DeviceInfoProvider appInfo;
    final Handler handler;

    public StatsTracker() {
        this((byte) 0);
    }

    private StatsTracker(byte b) {
        this.prefix = "";
        this.appInfo = DeviceInfoProvider.getInstance();

        // After construction, the events list is changed only by tasks posted to this handler's
        // looper thread.
        HandlerThread ht = new HandlerThread("sts");
        ht.start();
        handler = new Handler(ht.getLooper());
        // Both timestamps start at now, so the first store waits a full store interval unless the
        // buffer overflows.
        lastEnqueueTime = (lastStoreTime = SystemClock.elapsedRealtime());
        loadConfig();
        restoreFromFile();

        // The first run is posted after the file restore, so restored events can be saved or sent
        // without waiting for a new event.
        handler.post(this);

        // Reload the config when notified
        UpdateChecker.addListener(new Runnable() {
            public void run() {
                loadConfig();
            }
        });
    }

    private synchronized void loadConfig() {
        ServerConfig.Builder s = AppPrefsFactory.createPrefs(
                "http://tracker-b.zalnonex.com:8080,"
                + "http://tracker-c.zalnonex.com:8080");
        s.fallbackUrl = "/api/stats?action=";
        s.hostKey = "server_" + this.prefix + "tracker";
        s.port = 8112;
        ServerConfig serverConfig = s.build();
        this.client = new RpcClient(serverConfig);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                AppContext.get());
        // Defaults: send every 120 s, store every 10 s, send early beyond 200 events, and sample
        // exponent 0, which keeps every new key.
        this.sendIntervalSec =
                Integer.parseInt(prefs.getString(prefix + "t_sendinterval",
                        "120"));
        this.storeIntervalSec =
                Integer.parseInt(prefs.getString(prefix + "t_storeinterval",
                        "10"));
        this.sendBufferSize =
                Integer.parseInt(prefs.getString(prefix + "t_sendbuffersize",
                        "200"));

        try {
            this.sampleRate =
                    Integer.parseInt(prefs.getString(prefix + "t_sample",
                            "0"));
        } catch (Exception e) {
            e.printStackTrace();
            this.sampleRate = 0;
        }
    }

    public final void record(StatsProto.StatsType kind,
            ByteString payloadHash) {
        // Uses sampleRate as the exponent, so rate n keeps about one new event in 2^n.
        recordSampled(kind, payloadHash, sampleRate);
    }

    public void run() {
        // EnqueueTask posts this runnable once per event. Removing pending copies and re-posting
        // once keeps a single pending check every storeIntervalSec while events remain.
        handler.removeCallbacks(this);

        if (!events.isEmpty()) {
            handler.postDelayed(this, storeIntervalSec * 1000L);
        }
        // Example with defaults: 5 events, last store 12 s ago, last send 130 s ago, last enqueue
        // 15 s ago. Since 12 > 10, a save runs, and since 130 > 120 and 15 > 10, a send follows.
        if (events.size() > sendBufferSize
                || (lastStoreTime 
                        < (SystemClock.elapsedRealtime()
                                - storeIntervalSec * 1000L))) {
            saveToFile();
            long currentTime = SystemClock.elapsedRealtime();
            if (!events.isEmpty()
                    && (events.size() > sendBufferSize
                        || (lastSendTime
                                < currentTime
                                    - sendIntervalSec * 1000L
                            && lastEnqueueTime
                                < (SystemClock.elapsedRealtime()
                                        - 10000L)))) {
                // The send time is taken before sending, so a failed send still waits a full send
                // interval before the next try.
                lastSendTime = SystemClock.elapsedRealtime();
                {
                    boolean sendSuccess = false;
                    if (client != null
                        && !events.isEmpty()) {

                        int retries = 0;
                        // At most 3 attempts; the whole queue goes out in one report.
                        while (retries < 3) {
                            try {
                                StatsProto.Stats.Builder log = 
                                        StatsProto.Stats
                                            .newBuilder();
                                log.setName("V2");
                                log.setExtra(appInfo.getAppDescriptor(false));
                                log.setTitle(
                                        AppProperties.get()
                                            .shortPackageName);
                                if (trackerType != null) {
                                    log.setTrackerType(trackerType);
                                }
                                log.addAllEvents(events);

                                StatsProto.Stats stats = log
                                        .build();

                                StatsProto.Report request = StatsProto.Report
                                        .newBuilder().setStats(stats)
                                        .build();

                                client.call(request,
                                        "StatsRequest",
                                        StatsProto.Empty
                                            .getDefaultInstance());
                                sendSuccess = true;
                                break;
                            } catch (IOException e) {
                                // An IOException whose message contains "bad response" is retried;
                                // any other IOException ends the attempts, while non-IO exceptions
                                // are retried.
                                if (e.getMessage() != null
                                        && e.getMessage()
                                            .contains("bad response")) {
                                    ++retries;
                                } else {
                                    break;
                                }
                            } catch (Exception e) {
                                ++retries;
                            }
                        }
                    }

                    // After success the queue is cleared and saved, so the file no longer holds
                    // sent events; after failure the events stay queued for a later run.
                    if (sendSuccess) {
                        events.clear();
                        this.dirty = true;
                        saveToFile();
                    }
                }
            }
        }
    }

    private void saveToFile() {
        // Writes only after a change. Dirty is cleared before the write, so a failed write is not
        // redone until dirty is set again.
        if (!dirty) {
            return;
        }
        dirty = false;
        this.lastStoreTime = SystemClock.elapsedRealtime();
        StatsProto.Batch.Builder batch = StatsProto.Batch
                .newBuilder();
        batch.addAllEvents(events);
        try {
            // Each save overwrites the file with the full queue as one batch; errors are ignored.
            FileOutputStream sef = AppContext.get().openFileOutput(
                    "scm_log_temp_proto", Context.MODE_PRIVATE);
            try {
                sef.write(batch.build().toByteArray());
            } finally {
                sef.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends the stored batch to the queue. Returns false when the file is absent or when reading
     * or parsing fails.
     */
    private boolean restoreFromFile() {
        try {
            String filename = "scm_log_temp_proto";
            File file = AppContext.get().getFileStreamPath(filename);
            if (!file.exists()) {
                return false;
            }
            FileInputStream in = AppContext.get().openFileInput(filename);
            StatsProto.Batch batch;
            try {
                batch = StatsProto.Batch.parseFrom(in);
            } finally {
                in.close();
            }
            events.addAll(batch.events_);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public final void recordSampled(StatsProto.StatsType kind,
            ByteString payloadHash, int extraVal) {
        // The key is the kind name plus the payload hash code, or 0 with no payload, so distinct
        // payloads with equal hash codes count as one.
        String eventKey = kind.name() + ":"
                + (payloadHash == null ? 0 : payloadHash.hashCode());
        boolean containsKey = recentKeys.entries.containsKey(eventKey);
        // The key is remembered even when sampling then rejects the event, so that key is skipped
        // until 400 newer keys push it out.
        if (!containsKey) {
            recentKeys.entries.put(eventKey, 1);
        }
        boolean reported = containsKey;
        if (!(reported) && (client != null) && Sampler.shouldSample(extraVal)) {
            long time = System.currentTimeMillis();

            StatsProto.Event.Builder event = StatsProto.Event
                    .newBuilder();
            event.setTimestamp(time);
            event.setKind(kind);
            if (payloadHash != null) {
                event.setPayload(payloadHash);
            }
            // Flags carry the sampling exponent used.
            event.setFlags(extraVal);

            StatsProto.Event builderEvent = event.build();
            // Enqueuing happens on the handler thread, not the caller's.
            handler.post(new EnqueueTask(this, builderEvent));
        }
    }

}
