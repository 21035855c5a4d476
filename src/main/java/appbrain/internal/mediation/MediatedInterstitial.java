/*
 * Tracks one interstitial from a mediation adapter through load, show and close, acting as the
 * adapter's callback. Each callback checks through checkState that the current state allows it,
 * then moves state forward and forwards the event to the Listener. A callback that arrives in an
 * unexpected state is logged and dropped. The failure and close paths call destroy, which moves to
 * DESTROYED and releases the adapter only once. Load and show timeouts come from remote settings.
 */
package appbrain.internal.mediation;

import android.content.Context;
import android.util.Log;

import app.common.UiThread;

import appbrain.internal.RemoteSettings;

import com.appbrain.mediation.AppBrainInterstitialAdapter;
import com.zalnonex.mediation.proto.MediationSdkProto;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MediatedInterstitial implements AppBrainInterstitialAdapter.InterstitialCallback {
    private static final String TAG = "MediatedInterstitial";

    final Context context;
    public final AdapterFactory.InterstitialWrapper adapter;
    public final MediationSdkProto.NetworkConfig info;
    final Listener listener;
    final long loadTimeoutMillis;
    public final long showTimeoutMillis;

    public InterstitialState state;

    MediatedInterstitial(Context context, AdapterFactory.InterstitialWrapper adapter,
                         MediationSdkProto.NetworkConfig info, Listener listener) {
        this.context = context;
        this.adapter = adapter;
        this.info = info;
        this.listener = listener;
        // Settings are ensured loaded before each read. The defaults are 5 s for loading and 3 s
        // for showing when the remote keys are absent.
        RemoteSettings.Loader.ensureLoaded();
        this.loadTimeoutMillis = RemoteSettings.getLong2("medinloti",
                TimeUnit.SECONDS.toMillis(5));
        RemoteSettings.Loader.ensureLoaded();
        this.showTimeoutMillis = RemoteSettings.getLong2("medinshoti",
                TimeUnit.SECONDS.toMillis(3));
    }

    @Override
    public final void onLoaded() {
        // LOADING_TIMEOUT is accepted too, so an ad that arrives after LoadTimeout fired still
        // becomes LOADED. In that case the listener gets onLoaded after it already got
        // onLoadFailed(TIMEOUT).
        if (checkState(EnumSet.of(InterstitialState.LOADING, InterstitialState.LOADING_TIMEOUT),
                "loaded")) {
            this.state = InterstitialState.LOADED;
            listener.onLoaded();
        }
    }

    @Override
    public final void onFailed(MediationError error) {
        // While opening, any failure is routed as an open failure rather than a load failure.
        if (this.state == InterstitialState.OPENING) {
            onOpenFailed(error);
        } else if (checkState(EnumSet.of(InterstitialState.LOADING,
                InterstitialState.LOADING_TIMEOUT), "failed to load: " + error)) {
            // The adapter is destroyed before the listener hears of the failure, so state is
            // already DESTROYED during the callback.
            destroy();
            listener.onLoadFailed(error);
        }
    }

    @Override
    public final void onOpened() {
        if (checkState(EnumSet.of(InterstitialState.OPENING), "opened")) {
            this.state = InterstitialState.OPENED;
            listener.onOpened();
        }
    }

    public final void onOpenFailed(MediationError error) {
        if (checkState(EnumSet.of(InterstitialState.OPENING), "failed to open: " + error)) {
            destroy();
            listener.onOpenFailed(error);
        }
    }

    @Override
    public final void onClosed() {
        if (checkState(EnumSet.of(InterstitialState.OPENING, InterstitialState.OPENED), "closed")) {
            destroy();
            listener.onClosed();
        }
    }

    @Override
    public final void onLeftApplication() {
        // A click while still opening counts as opened.
        if (this.state == InterstitialState.OPENING) {
            this.state = InterstitialState.OPENED;
        }
        // After the promotion above, a click in any state other than OPENED is ignored.
        if (checkState(EnumSet.of(InterstitialState.OPENED), "clicked")) {
            listener.onClicked();
        }
    }

    public final void destroy() {
        // A second call finds DESTROYED and does nothing, so the failure and close paths can each
        // call this without double-destroying the adapter.
        if (this.state != InterstitialState.DESTROYED) {
            Log.println(Log.DEBUG, "AppBrain",
                    "Destroying mediated interstitial from " + info.getNetwork());
            this.state = InterstitialState.DESTROYED;
            AdapterFactory.InterstitialWrapper wrapper = adapter;
            try {
                wrapper.adapter.onDestroy();
            } catch (Throwable e) {
                Log.println(Log.INFO, "AppBrain",
                        "Error destroying interstitial: " + wrapper.network + ", " + e);
            }
        }
    }

    /**
     * Calls UiThread.assertMainThread before the check. Returns whether the current state is in
     * states, and logs the action either way.
     */
    private boolean checkState(Set<InterstitialState> states, String action) {
        UiThread.assertMainThread();
        String logMessage = "Mediated interstitial from " + info.getNetwork() + " " + action;
        if (states.contains(this.state)) {
            Log.println(Log.DEBUG, "AppBrain", logMessage);
            return true;
        }
        Log.println(Log.DEBUG, "AppBrain", logMessage
                + ", but ignoring because of unexpected state: " + this.state);
        return false;
    }

    /**
     * DESTROYED is final: no callback accepts it, and destroy ignores repeats.
     */
    public enum InterstitialState {
        LOADING,
        LOADING_TIMEOUT,
        LOADED,
        OPENING,
        OPENED,
        DESTROYED
    }

    /**
     * After a timeout the listener may still get onLoaded or a second onLoadFailed, because
     * LOADING_TIMEOUT accepts both callbacks.
     */
    interface Listener {
        void onLoaded();

        void onLoadFailed(MediationError error);

        void onOpened();

        void onOpenFailed(MediationError error);

        void onShowTimeout();

        void onClosed();

        void onClicked();
    }
}
