/*
 * Sorts share options into three sections, in ShareSection order, for ShareActivity's list. An
 * option's score is how often its package appears in the recent-choices file, plus a small fixed
 * weight for some packages. An explicit FIRST or TOP section places the option at least that high.
 * Within a section, options run by descending score, then by label. The recent list is read once
 * per ranker and kept in memory, and ShareActivity updates that same list when the user picks.
 */
package chooser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class ShareRanker {
    /**
     * ScoredDisplay divides these weights by 100, so the largest, 18, adds only 0.18. That is
     * enough to move an otherwise unpicked package out of the last section and to order packages
     * with equal recent counts, but never enough to outweigh one extra recent pick.
     */
    private static final Map<String, Integer> PACKAGE_WEIGHTS;
    static {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("com.whatsapp", 18);
        map.put("com.facebook.katana", 9);
        map.put("com.instagram.android", 7);
        map.put("com.google.android.apps.plus", 5);
        map.put("com.google.android.talk", 3);
        map.put("com.facebook.orca", 2);
        map.put("com.android.email", 2);
        map.put("com.android.mms", 1);
        map.put("com.android.bluetooth", 1);
        map.put("com.google.android.gm", 1);
        map.put("kik.android", 1);
        map.put("com.google.android.apps.photos", 1);
        map.put("com.twitter.android", 1);
        map.put("com.google.android.youtube", 1);
        map.put("com.google.android.apps.uploader", 1);
        map.put("com.motorola.blur.conversations", 1);
        map.put("com.htc.android.mail", 1);
        map.put("com.htc.socialnetwork.facebook", 1);
        map.put("com.motorola.messaging", 1);
        map.put("com.jb.gosms", 1);
        map.put("com.sonyericsson.conversations", 1);
        map.put("com.handcent.nextsms", 1);
        map.put("org.telegram.messenger", 1);
        map.put("com.google.android.apps.docs", 3);
        PACKAGE_WEIGHTS = Collections.unmodifiableMap(map);
    }

    final ShareActivity activity;

    final List<List<ShareDisplay>> rank(List<ShareDisplay> startDisplays) {
        List<ScoredDisplay> topPriority = new ArrayList<ScoredDisplay>();
        List<ScoredDisplay> next = new ArrayList<ScoredDisplay>();
        List<ScoredDisplay> observed = new ArrayList<ScoredDisplay>();

        List<List<ScoredDisplay>> priorityLists = new ArrayList<List<ScoredDisplay>>(3);
        priorityLists.add(topPriority);
        priorityLists.add(next);
        priorityLists.add(observed);

        for (ShareDisplay option : startDisplays) {
            // loadRecent caches its result after the first call, so counting per option reads the
            // file at most once.
            int recencyCount = Collections.frequency(loadRecent(), option.getPackageName());
            ScoredDisplay scoredDisplay = new ScoredDisplay(option, recencyCount);
            // A score of 100 needs at least 100 entries for the package in the recent list, since
            // a weight adds less than 1.
            if (option.getSection() == ShareDisplay.ShareSection.FIRST || (scoredDisplay.score >= 100f)) {
                topPriority.add(scoredDisplay);
            } else {
                // Any nonzero score, from a weight or from one recent pick, lands in the middle
                // section; only unweighted options absent from the recent list and without an
                // explicit section fall to the last.
                if (option.getSection() == ShareDisplay.ShareSection.TOP ||
                        scoredDisplay.score != 0) {
                    next.add(scoredDisplay);
                } else {
                    observed.add(scoredDisplay);
                }
            }
        }


        for (List<ScoredDisplay> displays : priorityLists) {
            if (displays.size() > 1) {
                Collections.sort(displays, new Comparator<ScoredDisplay>() {
                    @Override
                    public final int compare(ScoredDisplay lhs, ScoredDisplay rhs) {
                        // Higher scores sort first, so 2.18 comes before 2.0; equal scores fall
                        // back to case-sensitive label order.
                        float diff = lhs.score - rhs.score;
                        if (diff != 0) {
                            // Larger numbers should go up.
                            return diff > 0 ? -1 : 1;
                        }
                        return lhs.getLabel().compareTo(rhs.getLabel());
                    }
                });
            }
        }

        List<List<ShareDisplay>> output = new ArrayList<List<ShareDisplay>>();
        // Unwraps each ScoredDisplay but keeps the three-list shape, so indexes 0, 1 and 2 match
        // the ShareSection ordinals even when a list is empty.
        for (int priority = 0; priority < priorityLists.size(); priority++) {
            output.add(new ArrayList<ShareDisplay>());
            for (ScoredDisplay display : priorityLists.get(priority)) {
                output.get(priority).add(display.display);
            }
        }

        return output;
    }

    private List<String> recentCache;

    /**
     * Returns the same list object on every call, so any caller that changes it also changes the
     * cache.
     */
    final List<String> loadRecent() {
        if (recentCache != null) {
            return recentCache;
        }
        try {
            FileInputStream input = activity.openFileInput("shareactivity_picker");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                byte[] buffer = new byte[1024];
                int readBytes;
                while ((readBytes = input.read(buffer)) != -1) {
                    baos.write(buffer, 0, readBytes);
                }
            } finally {
                input.close();
            }
            JSONArray recentArray = new JSONArray(new String(baos.toByteArray()));

            List<String> packageNames = new ArrayList<String>(recentArray.length());
            for (int i = 0; i < recentArray.length(); i++) {
                packageNames.add(recentArray.getString(i));
            }
            recentCache = packageNames;
            return recentCache;
        } catch (IOException e) {
            // Ignore.
        } catch (JSONException e) {
            // Ignore.
        }
        // A missing file or unparsable JSON gives an empty list that is cached too, so this ranker
        // does not read the file again.
        recentCache = new ArrayList<String>();
        return recentCache;
    }

    ShareRanker(ShareActivity activity) {
        this.activity = activity;
    }

    private static final class ScoredDisplay {
        final ShareDisplay display;
        float score = 0f;

        ScoredDisplay(ShareDisplay display, int recentClicks) {
            this.display = display;
            Integer weight = PACKAGE_WEIGHTS.get(display.getPackageName());
            // A weight of 5 with 2 recent picks gives 0.05 + 2 = 2.05, while an unweighted package
            // with no picks scores 0.
            score = weight == null ? recentClicks : weight / 100f + recentClicks;
        }

        final String getLabel() {
            return display.getLabel();
        }
    }
}
