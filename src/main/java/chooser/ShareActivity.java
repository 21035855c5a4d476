/*
 * Shows a chooser for the intent passed in EXTRA_INTENT, listing the activities that can handle it
 * except this app's own, with display_items entries replacing any for the same package.
 * ShareRanker splits the options into three sections, which are shown in one list. A tap copies
 * the target intent, aims it at the chosen app and offers it to each interceptor; if none takes
 * it, the intent is started for a result, with the market as fallback. Each pick is written to the
 * recent-choices file the ranker scores from, and a result shows an interstitial before finishing
 * on RESULT_OK.
 */
package chooser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import chooser.ShareDisplay.ShareSection;
import chooser.handlers.ShareHandlerFour;
import chooser.handlers.ShareHandlerOne;
import chooser.handlers.ShareHandlerThree;
import chooser.handlers.ShareHandlerTwo;

import app.common.PackageUtils;
import app.common.PlatformCompat;
import app.common.Preconditions;
import app.common.UiThread;

import adview.AdTracker;

import com.zalnonex.ads.InterstitialHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import scm.adapters.CompositeAdapter;
import scm.libads.R;

/**
 * An activity that helps to complete a generic action.
 *
 * You can supply a 'display_items' extra with a single {@link ShareDisplay} or a List of
 * {@link ShareDisplay}s.
 */
public class ShareActivity extends Activity {
    private static final String TAG = "ShareActivity";
    /**
     * Matched in onActivityResult so that only results from activities started by a list tap
     * trigger the interstitial and finish logic.
     */
    private static final int REQUEST_CODE = UiThread.nextRequestCode();
    /**
     * Tried in this array order on each tap; the first whose tryHandle returns true takes over,
     * and the target activity is then not started here.
     */
    private static final IntentHandler[] interceptors = {
        new ShareHandlerTwo(),
        new ShareHandlerOne(),
        new ShareHandlerThree(),
        new ShareHandlerFour()
    };
    private static final List<Object> pendingItems = new ArrayList<Object>();

    /**
     * Target intent from EXTRA_INTENT; each tap works on a copy, so this one stays unchanged
     * between taps.
     */
    private Intent shareIntent;
    private ShareRanker ranker;
    /**
     * Stays null when interstitial_on_end is false, and is passed as it is to showInterstitial
     * after each result.
     */
    private InterstitialHandler.InterstitialData interstitialHandler;
    
    
    /**
     * Instruct the ShareActivity to NOT show an interstitial ad when it's finished
     */
    public static void disableInterstitialOnEnd(Intent activityIntent) {
        // The intent must carry an explicit component, because its class name is read to check
        // that the extra goes on the intent for this activity and not on the intent being shared.
        Preconditions.checkWarn(activityIntent.getComponent().getClassName().equals(ShareActivity.class.getName()),
                "The interstitial param should be set on the ShareActivity Intent itself");
        // onCreate reads this extra with a default of true, so only an explicit false turns the
        // interstitial off.
        activityIntent.putExtra("interstitial_on_end", false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        Intent thisIntent = getIntent();
        Parcelable toastParcel = thisIntent.getParcelableExtra(Intent.EXTRA_INTENT);
        // A missing or non-Intent extra ends the activity at once; the return keeps the rest of
        // onCreate from running with a null shareIntent.
        if (! (toastParcel instanceof Intent)) {
            finish();
            return;
        }
        shareIntent = (Intent) toastParcel;

        CharSequence titleText = thisIntent.getCharSequenceExtra(Intent.EXTRA_TITLE);
        if (titleText == null) {
            titleText = getText(R.string.complete_action_using) + "...";
        }
        TextView titleView = (TextView) findViewById(R.id.titleText);
        titleView.setText(titleText);

        // Final because the click span below captures it; when it is absent the attribution view
        // keeps its layout visibility.
        final String stringExtra = thisIntent.getStringExtra("attribution_url");
        if (stringExtra != null) {
            final TextView attribution = (TextView) findViewById(R.id.attribution);
            attribution.setVisibility(View.VISIBLE);
            String attributionPart1 = getString(R.string.attribution1);
            String attributionText = attributionPart1 + "\n\n" + getString(R.string.attribution2);
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(attributionText);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public final void onClick(View widget) {
                    PlatformCompat.getInstance().copyToClipboard(
                            getApplicationContext(), "attribution", stringExtra);
                    Toast.makeText(getApplicationContext(), "Added to clipboard", Toast.LENGTH_SHORT).show();
                }
            };

            // The span starts after part1 and the two newline characters, so only the second part
            // is clickable; with a 10-character first part it runs from index 12 to the end.
            spannable.setSpan(clickableSpan, attributionPart1.length() + 2, attributionText.length(),  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            attribution.setText(spannable);
        }
        ranker = new ShareRanker(this);

        populateOptions();

        // Only on a fresh start, so recreating the activity from saved state does not log the
        // screen again.
        if (savedInstanceState == null) {
            AdTracker.trackPath("/" + getClass().getSimpleName());
        }
        
        // Loaded up front so it is ready by the time a started activity returns.
        boolean loadInterstitial = thisIntent.getBooleanExtra("interstitial_on_end", true);
        if (loadInterstitial) {
            interstitialHandler = InterstitialHandler.getInterstitial(this,
                    InterstitialHandler.InterstitialLocation.IN_APP);
        }
    }

    private void populateOptions() {
        final List<ResolveInfo> resolveInfos;
        {
            List<ResolveInfo> info = getPackageManager()
                    .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

            if (info == null) {
                info = Collections.emptyList();
            } else {
                // Remove ourselves.
                String ourPackageName = getApplication().getPackageName();
                Iterator<ResolveInfo> infoIterator = info.iterator();
                while (infoIterator.hasNext()) {
                    ResolveInfo resolveInfo = infoIterator.next();
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    // Entries without activityInfo are kept; removal goes through the iterator so
                    // the list can change while it is being walked.
                    if (activityInfo != null &&
                            ourPackageName.equals(activityInfo.packageName)) {
                        infoIterator.remove();
                    }
                }
            }
            resolveInfos = info;
        }

        List<ShareDisplay> options = new ArrayList<ShareDisplay>();
        for (ResolveInfo info : resolveInfos) {
            ShareDisplay display = new ResolveDisplay(this, info);
            options.add(display);
        }

        // Additional displays may be supplied through the display_items extra.
        Serializable extraItems = getIntent().getSerializableExtra("display_items");
        Iterable<ShareDisplay> customDisplays = null;
        // The extra may be one ShareDisplay or an Iterable of them (the cast is unchecked); any
        // other type is ignored. The Iterable is walked twice, so it must allow repeated
        // iteration.
        if (extraItems instanceof ShareDisplay) {
            customDisplays = Collections.singletonList((ShareDisplay) extraItems);
        } else if (extraItems instanceof Iterable) {
            customDisplays = (Iterable<ShareDisplay>) extraItems;
        }

        if (customDisplays != null) {
            // Remove all display options for these packages.
            for (ShareDisplay display : customDisplays) {
                // All removals finish before any custom display is added, so two custom displays
                // for the same package both survive instead of the second one wiping out the
                // first.
                removeDisplaysFor(options, display.getPackageName());
            }
            for (ShareDisplay display : customDisplays) {
                options.add(display);
            }
        }

        // rank returns three lists in ShareSection ordinal order (FIRST, TOP, OTHER), and the
        // indexing by ordinal below depends on that.
        final List<List<ShareDisplay>> rankedList = ranker.rank(options);

        List<ArrayAdapter<?>> adapters = new ArrayList<ArrayAdapter<?>>();
        for (List<ShareDisplay> sectionList : rankedList) {
            // Resource id 0 is passed because getView inflates share_item itself instead of using
            // ArrayAdapter's layout.
            ArrayAdapter<ShareDisplay> shareAdapter =
                    new ArrayAdapter<ShareDisplay>(this, 0, sectionList) {
                        @Override
                        public final View getView(int position, View convertView,
                                ViewGroup parent) {
                            View view = convertView;
                            ViewHolder holder;
                            // A row is inflated only when no recycled view is given, and its child
                            // views are cached in a ViewHolder tag so that recycled rows skip
                            // findViewById.
                            if (view == null) {
                                view = getLayoutInflater().inflate(
                                R.layout.share_item, parent, false);
                                holder = new ViewHolder();
                                holder.title = (TextView) view.findViewById(R.id.text1);
                                holder.icon = (ImageView) view.findViewById(R.id.icon);
                                holder.divider = view.findViewById(R.id.item_divider);
                                view.setTag(holder);
                            }
                            holder = (ViewHolder) view.getTag();
                            ShareDisplay display = getItem(position);
                            holder.title.setText(display.getLabel());
                            holder.icon.setImageDrawable(display.getIcon());
                            // The last row of each section hides its divider; the VISIBLE branch
                            // is needed because a recycled row may still have it hidden.
                            if (position == getCount() - 1) {
                                holder.divider.setVisibility(View.GONE);
                            } else {
                                holder.divider.setVisibility(View.VISIBLE);
                            }
                            return view;
                        }

                        class ViewHolder {
                            View divider;
                            TextView title;
                            ImageView icon;
                        }
                    };
            adapters.add(shareAdapter);
        }
        
        final CompositeAdapter compositeAdapter = new CompositeAdapter();
        // Sections are chained in FIRST, TOP, OTHER order; FIRST gets no header, and an empty
        // section adds neither its header nor its adapter.
        if (!rankedList.get(ShareSection.FIRST.ordinal()).isEmpty()) {
            compositeAdapter.addAdapter(adapters.get(ShareSection.FIRST.ordinal()));
        }
        if (!rankedList.get(ShareSection.TOP.ordinal()).isEmpty()) {
            compositeAdapter.addView(createGroupHeader(R.string.top_apps));
            compositeAdapter.addAdapter(adapters.get(ShareSection.TOP.ordinal()));
        }
        if (!rankedList.get(ShareSection.OTHER.ordinal()).isEmpty()) {
            compositeAdapter.addView(createGroupHeader(R.string.other_apps));
            compositeAdapter.addAdapter(adapters.get(ShareSection.OTHER.ordinal()));
        }
        
        ListView optionList = (ListView) findViewById(R.id.optionList);
        optionList.setAdapter(compositeAdapter);

        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up in the composite adapter, which also holds the header
                // views; anything that is not a ShareDisplay ends the handler.
                Object selectedItem = compositeAdapter.getItem(position);
                if (!(selectedItem instanceof ShareDisplay)) {
                    return;
                }
                ShareDisplay display = (ShareDisplay) selectedItem;
                final String packageName = display.getPackageName();
                // Copying leaves shareIntent untouched, so a later tap after a cancelled or failed
                // start begins from the same target.
                final Intent intent = new Intent(shareIntent);
                intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                intent.setPackage(display.getPackageName());
                // A null class name leaves only the package set, so the system picks that
                // package's matching activity; otherwise the component is explicit.
                if (display.getClassName() == null) {
                    intent.setComponent(null);
                } else {
                    intent.setComponent(new ComponentName(display.getPackageName(), display.getClassName()));
                }

                boolean skipActivityStart = false;
                for (IntentHandler interceptor : interceptors) {
                    if (interceptor.tryHandle(ShareActivity.this, display.getPackageName(),
                            getIntent(), intent)) {
                        skipActivityStart = true;
                        break;
                    }
                }
                
                if (!skipActivityStart) {
                    // Grant read access to the stream explicitly when the original intent carries it.
                    if ((shareIntent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0) {
                        grantUriPermission(display.getPackageName(),
                                (Uri) shareIntent.getExtras().get(Intent.EXTRA_STREAM), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // Any exception from the start, such as no matching activity, sends the user
                    // to the market entry for the chosen package instead.
                    try {
                        startActivityForResult(intent, REQUEST_CODE);
                    } catch (Exception e) {
                        PackageUtils.openMarket(ShareActivity.this, display.getPackageName(), "share_dialog");
                    }
                }
                
                // Record the selection.
                ShareActivity.this.getIntent().getBundleExtra("extra_data");
                flushPending();
                final int selectedPosition = position;
                try {
                    FileOutputStream output = ranker.activity.openFileOutput("shareactivity_picker", Context.MODE_PRIVATE);
                    // loadRecent hands back the ranker's cached list itself, so this insert also
                    // changes the list the ranker holds in memory.
                    List<String> recent = ranker.loadRecent();
                    // Newest first; only the 15 most recent choices are kept.
                    recent.add(0, packageName);
                    // With 15 entries the insert makes 16, and removing index 15 drops the oldest
                    // entry, bringing the list back to 15.
                    while (recent.size() > 15) {
                        recent.remove(15);
                    }
                    // Stored as a JSON string array, the format loadRecent parses; a write failure
                    // is swallowed and the tap is still tracked.
                    output.write(new JSONArray(recent).toString().getBytes());
                    output.close();
                } catch (IOException e) {
                    // Ignore.
                }
                // The action is start_video for video MIME types and start otherwise, including
                // when the type is null.
                AdTracker.trackEvent("share_resolver", 
                        (shareIntent.getType() != null && shareIntent.getType().startsWith("video/") ? "start" + "_video" : "start"), 
                        packageName, selectedPosition);                 
                if (ShareActivity.this.getIntent().getBooleanExtra("share_experiment_enabled", false)) {
                    AdTracker.trackEvent("share_experiment", "share_click_scm", packageName, 1L);
                }
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.previewImage);
        // The preview shows the EXTRA_STREAM URI only for image types; otherwise the image view is
        // removed from the layout.
        if (shareIntent.getType() != null && shareIntent.getType().startsWith("image/")) {
            imageView.setImageURI((Uri) shareIntent.getExtras().get(Intent.EXTRA_STREAM));
        } else {
            imageView.setVisibility(View.GONE);            
        }
    }
    
    static void flushPending() {
        for (Object obj : pendingItems) {
        }
    }
    
    /**
     * Inflated without a parent because the view is handed to the composite adapter as a
     * standalone header row.
     */
    private View createGroupHeader(int headerTextRes) {
        View view = getLayoutInflater().inflate(R.layout.share_groupheader_item, null);
        TextView textView = (TextView) view.findViewById(R.id.item_title);
        CharSequence topApps = getText(headerTextRes);
        textView.setText(topApps);
        return view;
    }

    /**
     * Drops every option whose package equals packageName, using the iterator so removal is
     * allowed during the walk; a null packageName matches nothing.
     */
    private static void removeDisplaysFor(List<ShareDisplay> options, String packageName) {
        Iterator<ShareDisplay> optionsIterator = options.iterator();
        while (optionsIterator.hasNext()) {
            ShareDisplay toRemove = optionsIterator.next();
            if (toRemove.getPackageName().equals(packageName)) {
                optionsIterator.remove();
            }
        }
    }

    /**
     * Returns true when it has dealt with the tap itself, which skips the activity start; it gets
     * this activity's own intent and the prepared target intent.
     */
    public interface IntentHandler {
        public boolean tryHandle(Context context, String selectedApp, Intent appIntent, Intent intentToStart);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The interstitial is shown for results of a list tap. Its close finishes the chooser only
        // for RESULT_OK, so a cancel leaves the list open for another pick.
        if (requestCode == REQUEST_CODE) {
            InterstitialHandler.showInterstitial(this, interstitialHandler, new InterstitialHandler.OnCloseListener() {
                @Override
                public final void onClose() {
                    if (resultCode == Activity.RESULT_OK) {
                        ShareActivity.this.finish();
                    }
                }
            });
        }
    }
}
