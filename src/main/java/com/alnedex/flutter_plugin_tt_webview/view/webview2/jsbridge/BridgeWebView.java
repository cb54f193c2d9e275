/*
 * WebView that turns on JavaScript and installs a client of its own. Every URL load is offered to
 * the bridge first, and each finished page receives the bridge script. Setting another
 * WebViewClient on this view replaces that client and cuts the bridge off.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A plain WebView with the bridge; its own client injects the bridge and takes the page's messages.
 */
public class BridgeWebView extends WebView {
    private final Bridge bridge = new Bridge(this);

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The injected bridge script and the page's calls need JavaScript.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Message URLs are consumed and never loaded; other URLs fall back to the default
                // handling.
                return bridge.handleUrl(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished page; the script returns early when the page already has
                // the bridge.
                bridge.inject();
            }
        });
    }

    public Bridge getBridge() {
        return bridge;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        bridge.registerHandler(name, handler);
    }

    public void callHandler(String name, String data, CallBackFunction callback) {
        bridge.callHandler(name, data, callback);
    }
}
