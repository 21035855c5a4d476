/*
 * Shows ads inside a FrameLayout, taking provider and settings JSON from shared preferences or
 * manifest meta-data under keys derived from an adName. refresh is the single entry point:
 * attaching, visibility changes and activity resume call it. It fills or reuses static per-key
 * caches, then starts a background task whose result becomes the only child view. refreshAction,
 * posted after every load, clears the ad and calls refresh again, so ads rotate while the view
 * stays attached, visible and unpaused; reset stops that cycle.
 */
package adview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.ActivityDelegate;
import app.common.ActivityHooks;
import app.common.CrashReporter;
import app.common.DensityUtils;
import app.common.GlobalState;
import app.common.Preconditions;
import app.common.SCMAsyncTask;
import app.common.UiThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import scm.libads.R;

/** The SCMView is a view you can place in your XML layout which loads an ad view from a ViewProvider.
 * It creates new views according to a timed interval.
 *
 * If you provide an attribute named {@code yourdomain:adName="scmtest"} it will use appropriately named
 * shared preferences or meta-data to retrieve the configuration, for example:
 *       <meta-data android:name="scmpconf_scmtest" android:value="..."/>
 *       <meta-data android:name="scmset_scmtest" android:value="{\"refresh\":10}"/>
 */
public class SCMView extends FrameLayout implements ActivityDelegate.Event {

    /**
     * The enclosing activity when it implements ActivityHooks; only then does the view receive
     * pause and resume events.
     */
    private final ActivityHooks host;
    /**
     * Non-null while a load runs; onPostExecute compares itself against this field to ignore tasks
     * that reset has abandoned.
     */
    SCMAsyncTask<Void, Void, AdHandle> loadTask;
    /**
     * The handle whose view is child 0; while it or loadTask is set, refresh starts nothing new.
     */
    AdHandle currentAd;
    AdSettings settings;

    private boolean attached;
    private boolean paused;
    /**
     * Shared by all instances, so a fetch by one view restarts the ten-minute cache timer for
     * every view.
     */
    private static long lastFetchTime;

    private final String providerKey;
    private final String settingsKey;

    private final int defaultWidth, defaultHeight;

    /**
     * Clearing first is required: refresh returns early while currentAd is set, so without reset
     * no new ad would load.
     */
    final Runnable refreshAction = new Runnable() {

        @Override public final void run() {
            reset();
            refresh();
        }
    };

    /**
     * Keyed by providerKey and settingsKey, so views with the same adName share one parsed
     * configuration and one provider.
     */
    private static final Map<String, ViewProvider> providerCache = new HashMap<String, ViewProvider>();
    private static final Map<String, AdSettings> settingsCache = new HashMap<String, AdSettings>();

    public SCMView(Context context) {
        this(context, null);
    }

    public SCMView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SCMView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, "scmpconf", "scmset");
    }

    private SCMView(Context context, AttributeSet attrs, int defStyle, String pkey, String skey) {
        super(context, attrs, defStyle);
        if (isInEditMode()) DensityUtils.init(getContext());

        Activity host = UiThread.findActivity(getContext());
        this.host = (host instanceof ActivityHooks ? (ActivityHooks) host : null);

        int defw = 0;
        // Default height is 90 dp on tablets and 50 dp otherwise; an adHeight attribute above zero
        // replaces it.
        int defh = DensityUtils.dpToPx(UiThread.isTablet(context) ? 90.0F : 50.0F);

        String adname = null;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SCMView);
            adname = ta.getString(R.styleable.SCMView_adName);
            // With adName "scmtest" the keys become "scmpconf_scmtest" and "scmset_scmtest"; an
            // empty name keeps the keys passed in.
            pkey = TextUtils.isEmpty(adname) ? pkey : "scmpconf_" + adname;
            skey = TextUtils.isEmpty(adname) ? skey : "scmset_" + adname;
            defw = ta.getDimensionPixelSize(R.styleable.SCMView_adWidth, 0);
            // Width 0 means no fixed width; onMeasure then uses the parent's width spec.
            if (defw <= 0) defw = 0;
            int adHeight = ta.getDimensionPixelSize(R.styleable.SCMView_adHeight, 0);
            if (adHeight > 0) defh = adHeight;
            ta.recycle();
        }
        providerKey = pkey;
        settingsKey = skey;

        defaultWidth = defw;
        defaultHeight = defh;

        // In the layout editor a labeled placeholder is shown instead, and refresh never loads.
        if (isInEditMode()) {
            TextView textView = new TextView(getContext());
            textView.setText(getClass().getSimpleName() + ": " + providerKey);
            textView.setTextSize(12);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.LTGRAY);
            textView.setGravity(Gravity.CENTER);
            addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        else {
            setFocusable(true);
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            setClickable(true);
        }
    }

    /** Static factory to handle casual programmatic creation. */
    public static SCMView create(Context context) {
        return create(context, "scmpconf");
    }

    /** Static factory to handle casual programmatic creation. */
    public static SCMView create(Context context, String adName) {
        String pkey;
        String skey;
        // A name already starting with scmpconf is used as the provider key as it is and pairs
        // with plain scmset, so create(context) gives "scmpconf" and "scmset", while "banner"
        // gives "scmpconf_banner" and "scmset_banner".
        if (adName.startsWith("scmpconf")) {
            pkey = adName;
            skey = "scmset";
        }
        else {
            pkey = "scmpconf_" + adName;
            skey = "scmset_" + adName;
        }
        return new SCMView(context, null, 0, pkey, skey);
    }

    /** Reads a value from shared preferences, then from the manifest meta-data, falling back to the meta-data of defKey. */
    private String getMetaStringValue(String key, String defKey) {
        String value = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(key, null);
        if (value == null) {
            PackageManager pm = getContext().getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
                value = info.metaData.getString(key);
                try {
                    // Falls back only for derived keys: "scmset_scmtest" falls back to "scmset",
                    // but "scmset" itself or an unrelated key does not.
                    if (value == null && !key.equals(defKey) && key.startsWith(defKey)) {
                        value = info.metaData.getString(defKey);
                    }
                } catch (Exception e) {}
            } catch (Exception e) {}
        }
        // Null when nothing is found, or when reading meta-data throws; parsing that null in
        // refresh throws, and the defaults are used.
        return value;
    }

    private void refresh() {
        if (isInEditMode()) return;

        // A detached or non-visible view holds no ad, so any current one is destroyed.
        if (!attached || getVisibility() != View.VISIBLE) {
            reset();
            return;
        }
        // One ad or load at a time; a new one starts only after refreshAction or reset clears
        // both.
        if (paused || loadTask != null || currentAd != null) return;

        removeCallbacks(refreshAction);

        final long now = System.currentTimeMillis();
        final boolean missingProvider = !providerCache.containsKey(providerKey);
        final boolean missingSettings = !settingsCache.containsKey(settingsKey);
        // Configuration is reloaded when either key is uncached, when ten minutes (600,000 ms)
        // have passed since the last fetch, or when GlobalState.value exceeds lastFetchTime.
        final boolean refreshProvider = now > lastFetchTime + 10 * 60 * 1000;
        final boolean refreshSettings = GlobalState.value > lastFetchTime;
        if (missingProvider || missingSettings || refreshProvider || refreshSettings) {

            // populate (or update) settings or failback to defaults
            try {
                JSONObject json = new JSONObject(getMetaStringValue(settingsKey, "scmset"));
                // "refresh" is in seconds and required: {"refresh":10} gives 10,000 ms, while a
                // missing key throws and selects the defaults below.
                long refreshMillis = json.getInt("refresh") * 1000L;

                // Sizes are in dp and converted to pixels; absent ones become 0, which means
                // unset.
                int width = readDimension(json, "width");
                int height = readDimension(json, "height");
                int marginTop = readDimension(json, "marginTop");
                int marginBottom = readDimension(json, "marginBottom");

                settingsCache.put(settingsKey, new AdSettings(refreshMillis, width, height, marginTop, marginBottom));
            } catch (Exception e) {
                new StringBuilder("Error getting settings config ").append(settingsKey);
                Preconditions.report(e);
                // 36,000,000 ms is 10 hours, so with broken settings the next scheduled rotation
                // is that far off, and size falls back to the defaults.
                settingsCache.put(settingsKey, new AdSettings(36000000, 0, 0, 0, 0));   // 10 hours
            }

            // populate provider or failback to a non-view
            try {
                JSONObject json = new JSONObject(getMetaStringValue(providerKey, "scmpconf"));
                ViewProvider provider = ViewProvider.create(getContext(), json);
                providerCache.put(providerKey, provider);
            } catch (Exception e) {
                new StringBuilder("Error getting provider config ").append(providerKey);
                Preconditions.report(e);
                // Caching a replacement means later refreshes reuse it instead of reparsing, until
                // a refetch condition holds.
                providerCache.put(providerKey, new ViewProvider.EmptyProvider(getContext()));
            }

            // Set only after both caches are filled, so one refetch covers settings and provider
            // together.
            lastFetchTime = now;
        }
        settings = settingsCache.get(settingsKey);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        applyMargins(layoutParams);

        final ViewProvider provider = providerCache.get(providerKey);
        final ViewProvider.Dimensions dms = new ViewProvider.Dimensions(settings.width, settings.height);

        loadTask = new SCMAsyncTask<Void, Void, AdHandle>()
        {
            @Override protected AdHandle doInBackground(Void... voids) {
                return provider.createView(getContext(), dms, null);
            }

            @Override protected final void onPostExecute(AdHandle newAd) {
                // A task that reset has replaced or cleared no longer matches loadTask, so its
                // result is dropped and it schedules nothing.
                if (this == loadTask) {
                    loadTask = null;
                    View newView = null;
                    if (newAd != null) {
                        try {
                            newView = newAd.createView();
                        } catch (Exception e) {
                            CrashReporter.report(e, "Exception in creating ad.");
                        }
                    }
                    // With no view, currentAd stays null but the next refresh is still scheduled,
                    // so a failed load is retried after refreshMillis.
                    if (newView != null) {
                        currentAd = newAd;
                        addView(newView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    // settings is non-null here: reset, the only place that clears it, also clears
                    // loadTask, which fails the check above.
                    postDelayed(refreshAction, settings.refreshMillis);
                }
            }
        };
        loadTask.execute();
    }

    /**
     * Stops rotation, abandons any running load, then destroys the shown ad with its view before
     * removing it; with no ad, only the first three steps run.
     */
    private void reset() {
        removeCallbacks(refreshAction);
        loadTask = null;
        settings = null;
        if (currentAd != null) {
            currentAd.destroy(getChildAt(0));
            currentAd = null;
            removeAllViews();
        }
    }

    /**
     * With no settings, margins are zeroed; params without margin support pass through unchanged.
     */
    private void applyMargins(ViewGroup.LayoutParams instance) {
        if (instance instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) instance;
            marginLayoutParams.topMargin = settings == null ? 0 : settings.marginTop;
            marginLayoutParams.bottomMargin = settings == null ? 0 : settings.marginBottom;
        }
        super.setLayoutParams(instance);
    }

    /**
     * Sending outside layout params through applyMargins keeps the configured margins from being
     * overwritten.
     */
    @Override public void setLayoutParams(ViewGroup.LayoutParams params) {
        applyMargins(params);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Settings values above zero take precedence over the defaults; for example, on a phone
        // with no adHeight attribute and height 0, the view is exactly 50 dp tall while width
        // follows the parent.
        int w = settings == null || settings.width <= 0 ? defaultWidth : settings.width;
        int h = settings == null || settings.height <= 0 ? defaultHeight : settings.height;

        if (w > 0) w = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        else w = widthMeasureSpec;
        h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

        super.onMeasure(w, h);
    }

    @Override public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Through refresh's visibility check, hiding destroys the ad and showing starts a load.
        refresh();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (host != null) host.addListener(this);
        paused = false;
        refresh();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (host != null) host.removeListener(this);
        // With attached false, refresh resets, destroying the ad and stopping rotation.
        refresh();
    }

    @Override public final void onActivityPaused() {
        // While paused, a firing refreshAction still clears the ad, but refresh returns early, so
        // nothing reloads until onActivityResumed.
        paused = true;
        pauseWebViews(this);
        if (currentAd != null) currentAd.pause(getChildAt(0));
    }

    @Override public final void onActivityResumed() {
        paused = false;
        refresh();
        resumeWebViews(this);
        if (currentAd != null) currentAd.resume(getChildAt(0));
    }

    /**
     * Recurses depth-first through nested groups; a WebView's own children are not visited.
     */
    private static void pauseWebViews(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof WebView) {
                ((WebView)child).onPause();
            }
            else if (child instanceof ViewGroup) {
                pauseWebViews((ViewGroup) child);
            }
        }
    }

    private static void resumeWebViews(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof WebView) {
                ((WebView)child).onResume();
            }
            else if (child instanceof ViewGroup) {
                resumeWebViews((ViewGroup) child);
            }
        }
    }

    private static final class AdSettings
    {
        final long refreshMillis;
        final int width;
        final int height;
        final int marginTop;
        final int marginBottom;

        AdSettings(long refreshMillis, int width, int height, int marginTop, int marginBottom) {
            this.refreshMillis = refreshMillis;
            this.width = width;
            this.height = height;
            this.marginTop = marginTop;
            this.marginBottom = marginBottom;
        }
    }

    /**
     * Contract for provider results: createView builds the view added as child 0, and resume,
     * pause and destroy receive that same view.
     */
    public interface AdHandle
    {
        View createView();
        void resume(View lastView);
        void pause(View lastView);
        void destroy(View lastView);
    }

    private static int readDimension(JSONObject json, String name) throws JSONException {
        // An absent name gives 0, which onMeasure and applyMargins treat as unset.
        return json.has(name) ? DensityUtils.dpToPx(json.getInt(name)) : 0;
    }
}
