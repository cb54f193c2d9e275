package com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge;

/**
 * A native handler that the page calls by name; function answers the page's callback.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
