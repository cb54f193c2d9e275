/*
 * Builds the answer object, quotes the port as a JSON string and posts the script to the main
 * looper, where WebView calls must run. A null or empty port drops the answer without a call.
 */
package com.quick.jsbridge.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Answers one callback of the page: quick._callback(port, {code, msg, result}) through
 * evaluateJavascript, on the main thread; code 1 is success, 0 failure.
 */
public class Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final WebView webView;
    private final String port;

    public Callback(WebView webView, String port) {
        this.webView = webView;
        this.port = port;
    }

    public void applySuccess(Map<String, ?> result) {
        // The map becomes the result object, so {result: "a"} is sent as
        // {"code":1,"msg":"","result":{"result":"a"}}.
        apply(1, "", new JSONObject(result));
    }

    public void applyFail(String msg) {
        apply(0, msg, new JSONObject());
    }

    private void apply(int code, String msg, JSONObject result) {
        if (port == null || port.isEmpty()) {
            return;
        }
        try {
            String answer = new JSONObject().put("code", code).put("msg", msg).put("result", result).toString();
            // quote escapes the port, so port 7 yields quick._callback("7",{...});.
            String script = "quick._callback(" + JSONObject.quote(port) + "," + answer + ");";
            MAIN.post(() -> webView.evaluateJavascript(script, null));
        } catch (JSONException e) {
            // The exception is rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }
}
