/*
 * Runs on the tracker's handler thread to append one event to the shared queue, then schedules the
 * tracker to run after storeIntervalSec.
 */
package stats;

import android.os.SystemClock;

import com.zalnonex.stats.proto.StatsProto;

final class EnqueueTask implements Runnable {

    final StatsTracker owner;

    final StatsProto.Event event;

    EnqueueTask(StatsTracker owner, StatsProto.Event event) {
        this.owner = owner;
        this.event = event;
    }

    /**
     * Enqueue the event in the event queue.
     */
    @Override
    public final void run() {
        // Once 1000 events are queued, new ones are dropped, but the queue is still marked dirty.
        if (owner.events.size() < 1000) {
            owner.events.add(event);
        }
        owner.dirty = true;
        owner.lastEnqueueTime = SystemClock.elapsedRealtime();
        if (!owner.events.isEmpty()) {
            this.owner.handler.postDelayed(this.owner, this.owner.storeIntervalSec * 1000L);
        }
    }
}
