/* STAND-IN: the Facebook SDK's GraphResponse, the answer to a Graph request. */
package com.facebook;

import org.json.JSONObject;

/**
 * Unlike the SDK's class, keeps no request, connection or JSON array.
 */
public final class GraphResponse {
  private final String rawResponse;
  private final JSONObject jsonObject;
  private final FacebookRequestError error;

  GraphResponse(String rawResponse, JSONObject jsonObject, FacebookRequestError error) {
    this.rawResponse = rawResponse;
    this.jsonObject = jsonObject;
    this.error = error;
  }

  public String getRawResponse() {
    return rawResponse;
  }

  public JSONObject getJSONObject() {
    return jsonObject;
  }

  public FacebookRequestError getError() {
    return error;
  }
}
