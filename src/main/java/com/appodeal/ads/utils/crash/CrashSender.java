/*
 * Uploads a batch of stored crash reports to the crash endpoint as one JSON array in a POST body,
 * then updates the shared CrashStorage based on the response. run reads up to batchSize entries,
 * parses each one as a JSON object and writes the array. On HTTP 200 it removes the entries it
 * sent. On 503 it records the Retry-After header so the storage can delay later attempts.
 */
package com.appodeal.ads.utils.crash;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashSender implements Runnable {

    private final CrashStorage storage;

    public CrashSender(CrashStorage storage) {
        this.storage = storage;
    }

    URL getReportUrl() throws MalformedURLException {
        return new URL("https://ach.appodeal.com/api/v0/android/crashes");
    }

    @Override
    public void run() {

        HttpURLConnection http = null;
        try {
            // Passing false requests a batch rather than every entry, so one request carries at
            // most batchSize reports.
            List<String> exceptions = storage.getExceptions(false);
            JSONArray ar = new JSONArray();
            for (String e: exceptions) {
                // A stored entry that isn't valid JSON throws here, before any connection is
                // opened, so the whole batch stays stored.
                ar.put(new JSONObject(e));
            }
            URL url = getReportUrl();
            http = (HttpURLConnection) url.openConnection();
            // Both timeouts are ten seconds, which bounds how long this runnable can block its
            // thread.
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            DataOutputStream writer = new DataOutputStream(http.getOutputStream());
            writer.write(ar.toString().getBytes(Charset.forName("UTF-8")));
            writer.flush();
            writer.close();

            int response = http.getResponseCode();

            switch (response) {
                case HttpURLConnection.HTTP_OK:
                    // Removal works by string value against a fresh read, so reports added while
                    // the request was in flight are kept.
                    storage.removeSent(exceptions);
                    break;

                case 503:
                    // Other status codes leave storage untouched, so the same batch is sent again
                    // on the next run.
                    String v = http.getHeaderField("Retry-After");
                    if (v != null) {
                        storage.setRetryAfter(v);
                    }
                    break;
            }

        } catch (Exception ex) {
            ex.toString();
        } finally {
            try {
                if (http != null) {
                    http.disconnect();
                }
            } catch (Exception ex) {
                ex.toString();
            }
        }
    }
}
