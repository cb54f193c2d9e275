/*
 * HFWebView subclass that owns one Bridge and forwards handler registration and native-to-page
 * calls to it. The view does not set a client itself; the bridge script and message URLs are
 * handled only once a BridgeWebViewClient2 is set on it.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFWebView;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge.Bridge;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge.BridgeHandler;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge.CallBackFunction;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.listener.IJsCallback;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.manager.JsHandlerManager2;

/**
 * An HFWebView with the page bridge; its client is a BridgeWebViewClient2.
 */
public class BridgeWebView2 extends HFWebView {
    /**
     * The bridge exists from construction, but the page can use it only after inject runs when a
     * page finishes.
     */
    private final Bridge bridge = new Bridge(this);

    public BridgeWebView2(Context context) {
        super(context);
    }

    public BridgeWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bridge getBridge() {
        return bridge;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        // A second handler under the same name replaces the first.
        bridge.registerHandler(name, handler);
    }

    public void callHandler(String name, String data, CallBackFunction callback) {
        // The page must have registered the name; callback runs only if the page answers.
        bridge.callHandler(name, data, callback);
    }

    /** Registers the common page handlers of JsHandlerManager2 on this web view. */
    public void initCommonHandler(Activity activity, IJsCallback callback) {
        JsHandlerManager2.instance().init(activity, this, callback);
    }
}
