/*
 * STAND-IN: the Facebook SDK's GraphRequest (a sign-in service, which can't be had here). Sends the
 * request to the Graph server named by the default preference "facebook_graph" of the app the
 * token was given to (the stand-in server's /graph, which LocalServer.start sets) and hands its
 * JSON answer to the callback.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
  public interface Callback {
    void onCompleted(GraphResponse response);
  }

  private final AccessToken accessToken;
  private final String graphPath;
  private final Callback callback;
  private Bundle parameters = new Bundle();
  private String version;

  private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
    this.accessToken = accessToken;
    this.graphPath = graphPath;
    this.callback = callback;
  }

  public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
    return new GraphRequest(accessToken, graphPath, callback);
  }

  public void setParameters(Bundle parameters) {
    this.parameters = parameters;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /** Runs the request on this thread; the callback runs here too. */
  public GraphResponse executeAndWait() {
    GraphResponse response = send();
    callback.onCompleted(response);
    return response;
  }

  /** Runs the request on a thread of its own; the callback runs on the main thread. */
  public void executeAsync() {
    final Handler main = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        final GraphResponse response = send();
        main.post(new Runnable() {
          @Override
          public void run() {
            callback.onCompleted(response);
          }
        });
      }
    }).start();
  }

  private GraphResponse send() {
    String graph = accessToken == null ? "https://graph.facebook.com"
        : PreferenceManager.getDefaultSharedPreferences(accessToken.application).getString("facebook_graph", "https://graph.facebook.com");
    Uri.Builder url = Uri.parse(graph).buildUpon();
    if (version != null) {
      url.appendPath(version);
    }
    url.appendEncodedPath(graphPath.substring(1));
    for (String key : parameters.keySet()) {
      url.appendQueryParameter(key, parameters.getString(key));
    }
    if (accessToken != null) {
      url.appendQueryParameter("access_token", accessToken.token);
    }
    String raw = null;
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
      InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
      try {
        raw = new String(in.readAllBytes(), "UTF-8");
      } finally {
        in.close();
      }
      JSONObject json = new JSONObject(raw);
      JSONObject error = json.optJSONObject("error");
      return new GraphResponse(raw, json, error == null ? null : new FacebookRequestError(error.optString("message")));
    } catch (IOException | JSONException e) {
      return new GraphResponse(raw, null, new FacebookRequestError(e.getLocalizedMessage()));
    }
  }
}
