// Stand-in for the Weibo SDK (not served on Maven Central): ErrorInfo, an open API error read from its JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

    private String error = "";
    private String errorCode = "";
    private String request = "";

    /** Reads error, error_code and request; text that is not JSON is kept whole as the error. */
    public static ErrorInfo parse(String json) {
        ErrorInfo info = new ErrorInfo();
        if (json == null) {
            return info;
        }
        try {
            JSONObject object = new JSONObject(json);
            info.error = object.optString("error", "");
            info.errorCode = object.optString("error_code", "");
            info.request = object.optString("request", "");
        } catch (JSONException e) {
            info.error = json;
        }
        return info;
    }

    @Override
    public String toString() {
        return "error: " + error + ", error_code: " + errorCode + ", request: " + request;
    }
}
