/*
 * Both URL-loading callbacks end in the String version, which asks the bridge of the view given at
 * construction, not the callback's view, to take message URLs. onPageFinished injects the bridge
 * script after the default handling.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnedex.flutter_plugin_tt_webview.view.webview2.BridgeWebView2;

/**
 * The client of a BridgeWebView2: injects the page's side of the bridge when a page finishes and
 * takes the page's bridge messages.
 */
public class BridgeWebViewClient2 extends WebViewClient {
    private final BridgeWebView2 webView;
    /**
     * Kept for subclasses of this client.
     */
    protected final Context context;

    public BridgeWebViewClient2(BridgeWebView2 webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webView.getBridge().handleUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer WebView versions call this overload; converting the request to a String keeps a
        // single path to the bridge.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injected on every finished page, so each newly loaded page gets the bridge again.
        webView.getBridge().inject();
    }
}
