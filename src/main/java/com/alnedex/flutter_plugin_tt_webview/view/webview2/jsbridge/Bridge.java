package com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between a page and native code, shared by BridgeWebView and BridgeWebView2.
 * When a page finishes, JS defines window.WebViewJavascriptBridge (registerHandler, callHandler).
 * The page sends each message {handlerName, data, callbackId} or {responseId, responseData} as the
 * URL bridge://message/{url-encoded JSON}, which the web view client intercepts; native code sends
 * its messages to WebViewJavascriptBridge._handleMessageFromNative through evaluateJavascript.
 */
public class Bridge {
    public static final String MESSAGE_URL = "bridge://message/";
    private static final String JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},id=0;"
            + "function send(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_URL + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.remove()},0)}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){m.callbackId='js_'+(id++);callbacks[m.callbackId]=cb}send(m)},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);return}"
            + "var h=handlers[m.handlerName];if(h)h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r})})}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})();";

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private int nextId;

    public Bridge(WebView webView) {
        this.webView = webView;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Calls the handler that the page registered under the name; its answer reaches callback. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        try {
            JSONObject message = new JSONObject().put("handlerName", name).put("data", data);
            if (callback != null) {
                String id = "native_" + (nextId++);
                callbacks.put(id, callback);
                message.put("callbackId", id);
            }
            send(message);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Defines the page's side of the bridge; the web view client calls it when a page finishes. */
    public void inject() {
        webView.evaluateJavascript(JS, null);
    }

    /** Takes a message URL from the page; false for any other URL. */
    public boolean handleUrl(String url) {
        if (url == null || !url.startsWith(MESSAGE_URL)) {
            return false;
        }
        try {
            JSONObject message = new JSONObject(Uri.decode(url.substring(MESSAGE_URL.length())));
            String responseId = message.optString("responseId");
            if (!responseId.isEmpty()) {
                CallBackFunction callback = callbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallBack(message.optString("responseData", null));
                }
                return true;
            }
            BridgeHandler handler = handlers.get(message.optString("handlerName"));
            String callbackId = message.optString("callbackId");
            if (handler != null) {
                handler.handler(message.optString("data", null), data -> {
                    if (!callbackId.isEmpty()) {
                        try {
                            send(new JSONObject().put("responseId", callbackId).put("responseData", data));
                        } catch (JSONException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // not a message: nothing to hand on
        }
        return true;
    }

    private void send(JSONObject message) {
        String script = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");";
        mainHandler.post(() -> webView.evaluateJavascript(script, null));
    }
}
