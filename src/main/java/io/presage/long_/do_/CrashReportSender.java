/*
 * Filters collected crash reports down to those whose stack trace text contains "presage". It
 * turns each remaining report into a JSON object of SDK, app, device and exception fields, and
 * sends the whole array as a POST body to a URL read from the "crash_report" shared preferences.
 * sendReports starts an AsyncTask that does all of this on a background thread. The constructor
 * must run first, because the background code and getAaid read the static context it stores.
 * Nothing is sent when the URL is missing or no report passes the filter.
 */
package io.presage.long_.do_;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import for_.g;
import for_.s;
import for_.x;
import for_.z;

import io.presage.long_.AdvertisingIdFetcher;
import io.presage.long_.DeviceInfo;
import io.presage.provider.PresageProvider;

import java.io.IOException;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportSender implements ReportSender {

    /**
     * Assigned anew on each sendReports call and read later by the background task.
     */
    private s httpClient;

    private final String tagName = "presage";

    /**
     * Static, so each new instance replaces the context that the pending background tasks and
     * getAaid of every instance read.
     */
    private static Context appContext;

    public CrashReportSender(Context context) {
        appContext = context;
    }

    @Override
    public void sendReports(Collection<StackReport> reports, final String appPackageName, final Context context) {

        httpClient = new s.a().a();

        new AsyncTask<StackReport, Void, Void>() {

            @Override
            protected Void doInBackground(StackReport... reports) {

                x requestOptions = new x.a().a();
                // Read on the background thread at send time; it is null when the preference was
                // never stored, which ends the task without sending anything.
                String apiUrl = appContext.getSharedPreferences("crash_report", context.MODE_PRIVATE).getString("crash_report", null);

                JSONArray reportsJsonArray = new JSONArray();

                for (StackReport report : reports) {

                    // Null entries are skipped, and a JSONException on one report drops only that
                    // report.
                    if (report != null) {
                        try {

                            JSONObject reportJson = new JSONObject();

                            reportJson.put("created_at", System.currentTimeMillis());
                            reportJson.put("sdk_version", "2.1.15");
                            reportJson.put("api_key", PresageProvider.getApiKey(context));
                            reportJson.put("aaid", getAaid());
                            reportJson.put("package_name", appPackageName);
                            reportJson.put("package_version", report.getVersion());
                            reportJson.put("phone_model", report.getPhoneModel());
                            reportJson.put("android_version", report.getAndroidVersion());
                            reportJson.put("exception_type", report.getExceptionType());
                            reportJson.put("message", report.getMessage());
                            reportJson.put("stacktrace", TextUtils.join("\n", report.getStackTrace()));

                            // only keep stack traces that involve the SDK
                            if (TextUtils.join("\n", report.getStackTrace()).contains(tagName)) {
                                reportsJsonArray.put(reportJson);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // if report JSON array is empty, return
                // if apiUrl is null, return

                if (apiUrl == null || reportsJsonArray.length() == 0) {
                    return null;
                }

                z request = new z.a()
                        .a(requestOptions)
                        .a(apiUrl)
                        .a("POST", for_.a.a(g.a("application/json; charset=utf-8"), reportsJsonArray.toString()))
                        .a();

                try {
                    // The response is ignored; an IOException is printed and dropped, and the
                    // reports are not retried here.
                    httpClient.a(request).a();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute(reports.toArray(new StackReport[]{}));
    }

    /**
     * Falls back to DeviceInfo.getDeviceId both when fetch throws and when it yields a null id;
     * the null case is raised as an exception so both paths share one catch.
     */
    private String getAaid() {
        try {
            String aaid = AdvertisingIdFetcher.fetch(appContext).getId();
            if (aaid == null) {
                throw new Exception("aaid is null");
            }
            return aaid;
        }
        catch (Exception e) {
            return DeviceInfo.getDeviceId(appContext);
        }
    }
}
