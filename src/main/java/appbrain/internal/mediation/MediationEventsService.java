/*
 * Keeps a log of mediated ad events, persists those that are ready to report in SharedPreferences,
 * and uploads them in batches. A singleton holds up to 256 events in memory, oldest first. Callers
 * create an event with addEvent and then update it by id as the ad loads, shows, hides or closes.
 * Every save writes SEND_SOON and SEND_NOW events to preferences. SEND_NOW also triggers an
 * upload, and SEND_SOON events go out with a later upload once they are old enough. A sending flag
 * keeps one upload in flight at a time and queues one more run if another is asked for meanwhile.
 */
package appbrain.internal.mediation;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import appbrain.internal.MediationRpcClient;

import app.common.AppContext;
import app.common.BuildInfo;
import app.common.SCMAsyncTask;

import com.appbrain.AdId;
import com.zalnonex.mediation.proto.MediationSdkProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import scm.UserReadableException;
import scm.proto.PromotedAppsProto;

public class MediationEventsService {
    private static final String TAG = MediationEventsService.class.getSimpleName();
    private static MediationEventsService instance;
    /**
     * Kept in creation order, oldest first, and capped at 256 by loadEvents and addEvent.
     */
    private final List<Event> events = new ArrayList<>();
    private final SharedPreferences prefs;
    private final MediationRpcClient api;
    /**
     * True while a background upload runs. resendRequested records that sendPending was called
     * meanwhile, so that onSent runs it again.
     */
    private boolean sending;
    private boolean resendRequested;

    private MediationEventsService() {
        prefs = AppContext.get().getSharedPreferences("ab_mediation_evs", Context.MODE_PRIVATE);
        api = MediationRpcClient.getInstance();
    }

    /**
     * Creating the instance also restores stored events and may start an upload.
     */
    public static synchronized MediationEventsService getInstance() {
        if (instance == null) {
            instance = new MediationEventsService();
            instance.loadEvents();
        }
        return instance;
    }

    /**
     * Entries that fail to parse or have expired are deleted from prefs. The rest are sorted by
     * timestamp, and any beyond 256 are dropped from both memory and prefs, oldest first. For
     * example, with 300 valid entries the first 44 after sorting are removed.
     */
    private synchronized void loadEvents() {
        SharedPreferences.Editor edit = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Event event = Event.fromJson(entry.getKey(), (String) entry.getValue());
            if (event == null || event.isExpired()) {
                edit.remove(entry.getKey());
            } else {
                events.add(event);
            }
        }
        Collections.sort(events);
        if (events.size() > 256) {
            // The same sublist range is used twice: first to delete the stored keys, then to clear
            // those events from the list.
            for (Event event : events.subList(0, events.size() - 256)) {
                edit.remove(event.id);
            }
            events.subList(0, events.size() - 256).clear();
        }
        edit.apply();
        // Sends anything already due, such as SEND_NOW entries left from a previous run.
        sendPending();
    }

    /**
     * Returns the new event id, or null when the AdId does not support type. When the list is
     * full, the oldest event is evicted first and its stored entry deleted.
     */
    final synchronized String addEvent(AdId adId, PromotedAppsProto.AdId.AdIdType type) {
        PromotedAppsProto.AdId adProto = AdapterFactory.toProto(adId, type);
        if (adProto == null) {
            return null;
        }
        if (events.size() == 256) {
            prefs.edit().remove(events.remove(0).id).apply();
        }
        // A new event starts in LOADING, so save does not write it to prefs yet.
        Event event = Event.create(adProto);
        events.add(event);
        save(event);
        return event.id;
    }

    final synchronized void setEventInfo(String eventId, String info) {
        Event event = findEvent(eventId);
        if (event == null) {
            return;
        }
        // Changes to a LOADING or LOADED event stay in memory until a later change to SEND_SOON or
        // SEND_NOW persists them.
        event.proto.setInfo(info);
        save(event);
    }

    final synchronized void onLoaded(String eventId, ByteString adapterData) {
        Event event = findEvent(eventId);
        if (event == null) {
            return;
        }
        event.state = EventState.LOADED;
        event.setResult(adapterData, MediationSdkProto.MediatedAdResult.LOADED);
        save(event);
    }

    final synchronized void onLoadFailed(String eventId, ByteString adapterData,
                                         MediationError existingError) {
        Event event = findEvent(eventId);
        if (event == null) {
            return;
        }
        // The state is left unchanged, so a LOADING event keeps the one-hour expiry of isExpired
        // unless a later call marks it for sending.
        event.setResult(adapterData, existingError.result);
        save(event);
    }

    final synchronized void sendNow(String eventId) {
        Event event = findEvent(eventId);
        if (event == null) {
            return;
        }
        // With SEND_NOW set, save persists the event and starts an upload.
        event.state = EventState.SEND_NOW;
        save(event);
    }

    public final synchronized void onHidden(String eventId) {
        Event event = findEvent(eventId);
        if (event == null) {
            return;
        }
        // showDelayMillis is the time since creation. For example, an event created at 1,000 ms
        // and hidden at 4,500 ms gets 3,500. SEND_SOON then defers the upload by the age rule in
        // sendPending.
        event.proto.setShowDelayMillis(
                (int) (System.currentTimeMillis() - event.proto.getTimestamp()));
        event.state = EventState.SEND_SOON;
        save(event);
    }

    final synchronized void onShown(String eventId, ByteString adapterData) {
        Event event = findEvent(eventId);
        if (event == null) {
            return;
        }
        event.setResult(adapterData, MediationSdkProto.MediatedAdResult.SHOWN);
        save(event);
    }

    final synchronized void onShowFailed(String eventId, ByteString adapterData,
                                         MediationError existingError) {
        Event event = findEvent(eventId);
        if (event == null) {
            return;
        }
        event.setResult(adapterData, existingError.result);
        // A failed show is reported right away rather than held back.
        event.state = EventState.SEND_NOW;
        save(event);
    }

    final synchronized void onShowTimeout(String eventId, ByteString adapterData) {
        Event event = findEvent(eventId);
        if (event == null) {
            return;
        }
        event.setResult(adapterData, MediationSdkProto.MediatedAdResult.TIMEOUT);
        save(event);
    }

    final synchronized void updateShowTime(String eventId) {
        Event event = findEvent(eventId);
        if (event == null) {
            return;
        }
        // Show start is creation time plus showDelayMillis. For example, timestamp 10,000, delay
        // 2,000 and now 15,000 give showTimeMillis 3,000.
        long showStart = event.proto.getTimestamp() + event.proto.getShowDelayMillis();
        event.proto.setShowTimeMillis((int) (System.currentTimeMillis() - showStart));
        save(event);
    }

    public final synchronized void onClosed(String eventId) {
        Event event = findEvent(eventId);
        if (event == null) {
            return;
        }
        long showStart = event.proto.getTimestamp() + event.proto.getShowDelayMillis();
        // The division truncates to whole seconds, so 7,900 ms after show start gives 7.
        event.proto.setCloseDelaySeconds((int) ((System.currentTimeMillis() - showStart) / 1000));
        event.state = EventState.SEND_NOW;
        save(event);
    }

    /**
     * Collects every SEND_NOW event and every SEND_SOON event past its hold time, then uploads
     * them on a background task. Every caller holds the instance lock. If an upload is already
     * running, this only sets resendRequested.
     */
    private void sendPending() {
        if (this.sending) {
            resendRequested = true;
            return;
        }
        final List<PendingEvent> pending = new ArrayList<>();
        for (Event event : events) {
            if (event.state != EventState.SEND_NOW) {
                if (event.state != EventState.SEND_SOON) {
                    continue;
                }
                long age = event.getAge();
                // A type number that is not recognised is treated as interstitial. For example, a
                // banner event that is 2 hours old is skipped, while at 5 hours it is sent.
                PromotedAppsProto.AdId.AdIdType type =
                        PromotedAppsProto.AdId.AdIdType.forNumber(event.proto.getAdId().type_);
                if (type == null) {
                    type = PromotedAppsProto.AdId.AdIdType.INTERSTITIAL;
                }
                // Interstitial events are held back for one hour, other ad types for four.
                if (age <= TimeUnit.HOURS.toMillis(
                        type == PromotedAppsProto.AdId.AdIdType.INTERSTITIAL ? 1 : 4)) {
                    continue;
                }
            }
            new StringBuilder("Sending event: ").append(event.id);
            // Each event is built into a message here, on the calling thread, so the background
            // task works on messages rather than the live builders.
            pending.add(new PendingEvent(
                    (MediationSdkProto.MediatedAdEvent) event.proto.build(), event.id));
        }
        if (pending.isEmpty()) {
            return;
        }
        this.sending = true;
        // doInBackground uploads the batch, and onPostExecute hands the ids that were accepted to
        // onSent.
        new SCMAsyncTask() {
            @Override
            protected final Object doInBackground(Object[] params) {
                return sendBatch(api, pending);
            }

            @Override
            protected final void onPostExecute(Object result) {
                onSent((Set<String>) result);
            }
        }.execute(new Void[0]);
    }

    /**
     * Clears the sending flag, deletes the sent ids from prefs, and removes them and any expired
     * events from memory. Events whose chunk failed stay stored and in the list, so the next
     * sendPending picks them up again.
     */
    private synchronized void onSent(Set<String> sent) {
        this.sending = false;
        SharedPreferences.Editor edit = prefs.edit();
        for (String id : sent) {
            edit.remove(id);
        }
        edit.apply();
        Iterator<Event> iterator = events.iterator();
        while (iterator.hasNext()) {
            Event event = iterator.next();
            if (event.isExpired() || sent.contains(event.id)) {
                iterator.remove();
            }
        }
        if (resendRequested) {
            resendRequested = false;
            sendPending();
        }
    }

    /**
     * Uploads in chunks of up to 32 and removes each event from pending as it goes. For example,
     * 70 events go out as 32, 32 and 6. A chunk whose call throws IOException or
     * UserReadableException is not retried here, and its ids are left out of the returned set.
     */
    private static Set<String> sendBatch(MediationRpcClient api, List<PendingEvent> pending) {
        Set<String> sent = new HashSet<>();
        while (pending.size() > 0) {
            MediationSdkProto.EventsRequest.Builder request =
                    MediationSdkProto.EventsRequest.newBuilder();
            List<String> sentNow = new ArrayList<>();
            int maxSend = Math.min(pending.size(), 32);
            for (int i = 0; i < maxSend; i++) {
                PendingEvent pendingEvent = pending.remove(0);
                request.addEvent(pendingEvent.request);
                sentNow.add(pendingEvent.id);
            }
            try {
                api.fetchStat((MediationSdkProto.EventsRequest) request.build());
                sent.addAll(sentNow);
            } catch (IOException | UserReadableException e) {
                // Ignore
            }
        }
        return sent;
    }

    /**
     * Searches from newest to oldest. It returns null for an unknown or evicted id, and every
     * caller then returns without doing anything.
     */
    private Event findEvent(String id) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).id.equals(id)) {
                return events.get(i);
            }
        }
        return null;
    }

    private void save(Event event) {
        BuildInfo.isDebug();
        // Only SEND_SOON and SEND_NOW events are persisted, keyed by event id. An event whose JSON
        // fails stays in memory only.
        if (event.state == EventState.SEND_SOON
                || event.state == EventState.SEND_NOW) {
            String json = event.toJson();
            if (json != null) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString(event.id, json);
                edit.apply();
            }

            if (event.state == EventState.SEND_NOW) {
                sendPending();
            }
        }
    }

    /**
     * Stored by ordinal in toJson and read back by index in fromJson, so reordering or inserting
     * constants changes how saved events are restored.
     */
    private enum EventState {
        LOADING, // Request in progress, no response was received yet.
        LOADED, // Response was received, but the ad was not shown yet.
        SEND_SOON, // Event will be sent once it is old enough.
        SEND_NOW, // Event will be sent right away.
    }

    /**
     * One mediated ad event: a unique id, a mutable proto builder and its send state, ordered by
     * proto timestamp.
     */
    private static final class Event implements Comparable {
        private static Random random = new Random();
        final String id;
        final MediationSdkProto.MediatedAdEvent.Builder proto;
        EventState state = EventState.LOADING;

        @Override
        public final int compareTo(Object other) {
            Event otherEvent = (Event) other;
            long dur = proto.getTimestamp() - otherEvent.proto.getTimestamp();
            // The sign of the difference is returned instead of the difference itself, because a
            // long difference may not fit the int result.
            if (dur < 0) {
                return -1;
            }
            if (dur > 0) {
                return 1;
            }
            return 0;
        }

        private Event(MediationSdkProto.MediatedAdEvent.Builder proto, String id) {
            this.proto = proto;
            this.id = id;
        }

        static Event create(PromotedAppsProto.AdId adIdProto) {
            long timestamp = System.currentTimeMillis();
            MediationSdkProto.MediatedAdEvent.Builder proto =
                    MediationSdkProto.MediatedAdEvent.newBuilder()
                            .setAdId(adIdProto)
                            .setTimestamp(timestamp);
            // The id is the creation time plus a random hex suffix, for example 12345_1a2b3c, so
            // two events created in the same millisecond almost surely differ.
            String uid = timestamp + "_" + Integer.toHexString(random.nextInt());
            return new Event(proto, uid);
        }

        final void setResult(ByteString adapterData, MediationSdkProto.MediatedAdResult result) {
            // Appends rather than replaces, so one event can collect several results, for example
            // LOADED followed by SHOWN.
            proto.addResult(MediationSdkProto.AdapterResult.newBuilder()
                            .setAdapterData(adapterData)
                            .setResult(result));
        }

        final long getAge() {
            long now = System.currentTimeMillis();
            long dur = now - proto.getTimestamp();
            // A timestamp in the future is reset to now, so the returned age is never negative.
            if (dur < 0) {
                proto.setTimestamp(now);
                dur = 0;
            }
            return dur;
        }

        final boolean isExpired() {
            // Only LOADING events (after 1 hour) and LOADED events (after 2 days) expire;
            // SEND_SOON and SEND_NOW events never do.
            return state == EventState.LOADING && getAge() > TimeUnit.HOURS.toMillis(1)
                    || state == EventState.LOADED && getAge() > TimeUnit.DAYS.toMillis(2);
        }

        final String toJson() {
            try {
                // Produces an object whose proto holds the Base64 of the built message and whose
                // state holds the state ordinal. A JSONException gives null.
                JSONObject info = new JSONObject();
                info.put("proto", Base64.encodeToString(
                        ((MediationSdkProto.MediatedAdEvent) proto.build()).toByteArray(),
                        Base64.DEFAULT));
                info.put("state", state.ordinal());
                return info.toString();
            } catch (JSONException e) {
                String tag = MediationEventsService.TAG;
                return null;
            }
        }

        static Event fromJson(String id, String str) {
            try {
                // Reverses toJson. Malformed JSON or proto bytes give null, which loadEvents
                // treats as an entry to delete.
                JSONObject info = new JSONObject(str);
                com.google.protobuf.MessageLite.Builder builder = MediationSdkProto.MediatedAdEvent.newBuilder();
                byte[] bytes = Base64.decode(info.getString("proto"), Base64.DEFAULT);
                MediationSdkProto.MediatedAdEvent.Builder proto =
                        (MediationSdkProto.MediatedAdEvent.Builder) builder.mergeFrom(bytes, 0, bytes.length);
                Event event = new Event(proto, id);
                event.state = EventState.values()[info.getInt("state")];
                return event;
            } catch (JSONException | InvalidProtocolBufferException e) {
                String tag = MediationEventsService.TAG;
                return null;
            }
        }
    }

    /**
     * Pairs a built message with its event id, so sendBatch can report which ids were uploaded.
     */
    private static final class PendingEvent {
        final MediationSdkProto.MediatedAdEvent request;
        final String id;

        PendingEvent(MediationSdkProto.MediatedAdEvent request, String id) {
            this.request = request;
            this.id = id;
        }
    }
}
