/*
 * Persists crash reports as JSON strings joined by ":::" into one SharedPreferences value under
 * "exceptions", alongside an "active" string and a "retry" timestamp. addException appends an
 * entry and trims once ten are stored. getExceptions splits the value back into a list, either
 * every entry or a batch of two. removeSent rewrites the value without the uploaded entries. The
 * preferences exist only once Appodeal.d_3 is set; until then, reads return empty or default
 * results and writes do nothing. addException and removeSent are synchronized, so their
 * read-modify-write cycles don't interleave.
 */
package com.appodeal.ads.utils.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.p;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CrashStorage {

    final int batchSize = 2;
    final int maxStored = 10;
    private SharedPreferences prefs;

    /**
     * The separator goes only between values: ["a","b","c"] with ":::" gives "a:::b:::c", and an
     * empty collection gives "".
     */
    static String join(Collection<String> values, String separator) {

        StringBuilder sb = new StringBuilder();
        Iterator<String> it = values.iterator();
        int i = 0;
        while (it.hasNext()) {
            sb.append(it.next());
            if (++i < values.size()) {
                sb.append(separator);
            }
        }
        return sb.toString();

    }

    /**
     * Drops the oldest non-fatal entry. If every stored entry is fatal, it drops the oldest one
     * only when the new entry is also fatal, so a non-fatal report never evicts a fatal one. A
     * parse failure ends the scan silently.
     */
    private synchronized void trimEntries(List<String> entries, String newEntry) {

        try {
            Iterator<String> li = entries.iterator();
            boolean removed = false;
            while (li.hasNext() && !removed) {
                if (!new JSONObject(li.next()).optBoolean("fatal")) {
                    li.remove();
                    removed = true;
                }
            }

            if (!removed && new JSONObject(newEntry).optBoolean("fatal")) {
                entries.remove(0);
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Caches the preferences once they are obtained, and returns null while Appodeal.d_3 is null;
     * every caller checks for that.
     */
    SharedPreferences getPrefs() {
        if (prefs == null && Appodeal.d_3 != null) {
            prefs = Appodeal.d_3.getSharedPreferences("exceptions", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Splits case-insensitively on the regex. A limit of 0 means unlimited; a positive limit caps
     * the list and drops any text past the last kept match. For example, "a:::b:::c" gives
     * ["a","b"] with limit 2 and ["a","b","c"] with limit 0.
     */
    List<String> split(String input, int limit, String regex) {

        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        ArrayList<String> parts = new ArrayList<String>(limit);
        int index = 0;
        while (m.find() && (parts.size() < limit || limit == 0)) {
            parts.add(input.subSequence(index, m.start()).toString());
            index = m.end();
        }

        // index > 0 means at least one separator was found. Input without a separator is handled
        // just below.
        if ((limit == 0 || parts.size() < limit) && index > 0) {
            parts.add(input.subSequence(index, input.length()).toString());
        }

        // For example, "x" with no separator yields ["x"].
        if (input.length() > 0 && parts.size() == 0) {
            parts.add(input);
        }

        return parts;

    }

    public List<String> getExceptions(boolean all) {
        if (getPrefs() != null) {
            String val = getPrefs().getString("exceptions", "");
            if (val.length() == 0) {
                return new ArrayList<String>();
            }
            // With all=false this yields the oldest batchSize entries, because addException
            // appends at the end.
            return split(val, all ? 0 : batchSize, ":::");
        }
        return new ArrayList<String>();
    }

    public synchronized void addException(String json) {

        if (getPrefs() == null || json == null || json.length() <= 0) {
            return;
        }

        List<String> all = getExceptions(true);
        // With ten stored entries, one is removed before appending whenever trimEntries finds a
        // candidate.
        if (all.size() >= maxStored) {
            trimEntries(all, json);
        }
        all.add(json);
        getPrefs().edit().putString("exceptions", join(all, ":::")).apply();
    }
    
    synchronized void removeSent(List<String> sent) {
        if (getPrefs() != null && sent != null && sent.size() > 0) {
            List<String> all = getExceptions(true);
            // removeAll drops every equal string, so duplicate reports go together. The value is
            // rewritten only if something matched.
            if (all.removeAll(sent)) {
                getPrefs().edit().putString("exceptions", CrashStorage.join(all, ":::")).apply();
            }
        }
    }

    /**
     * Accepts either an HTTP date or a number of seconds and stores epoch milliseconds under
     * "retry". For example, "120" received at time T is stored as T + 120000.
     */
    void setRetryAfter(String v) {

        if (getPrefs() == null) return;

        long retryAt = 0;
        Date at = null;
        try {
            // "Retry-After: Fri, 31 Dec 1999 23:59:59 GMT"
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
            // A date already in the past is still stored, which makes isRetryDue true immediately.
            at = format.parse(v);
            retryAt = at.getTime();
        } catch (Exception e) {}

        if (at == null) {
            // "Retry-After: 120"
            long delta = Long.parseLong(v);
            retryAt = System.currentTimeMillis() + delta * 1000;
        }

        if (retryAt != 0) {
            getPrefs().edit().putLong("retry", retryAt).apply();
        }

    }

    public boolean hasNoExceptions() {
        if (getPrefs() != null) {
            return getPrefs().getString("exceptions", "").length() == 0;
        }
        return true;
    }

    public void setActive(String serialized) {
        if (getPrefs() != null) {
            getPrefs().edit().putString("active", serialized).apply();
        }
    }

    /**
     * getActive falls back to p.b when nothing is stored, so this returns false in that case.
     */
    public boolean isNotIdle() {
        return !getActive().equals(p.b);
    }

    public boolean isIdle() {
        return getActive().equals(p.d);
    }

    public void clearAll() {
        if (getPrefs() != null) {
            getPrefs().edit().remove("exceptions").apply();
            getPrefs().edit().remove("active").apply();
        }
    }

    public boolean isRetryDue() {
        if (getPrefs() != null) {
            // A missing "retry" defaults to the current time, so the retry counts as due.
            long lhs = getPrefs().getLong("retry", System.currentTimeMillis());
            return lhs <= System.currentTimeMillis();
        }
        return true;
    }

    /**
     * If the read throws, for instance because "active" holds a different type, both keys are
     * cleared and p.b is returned.
     */
    public String getActive() {
        try {
            if (getPrefs() != null) {
                return getPrefs().getString("active", p.b);
            }
        } catch (Exception ex) {
            clearAll();
        }
        return p.b;
    }
}
