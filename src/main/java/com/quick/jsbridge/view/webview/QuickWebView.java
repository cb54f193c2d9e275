/*
 * Configures a WebView with JavaScript and DOM storage for hybrid pages. setFragment, which has to
 * be called before loading, installs two clients. A WebViewClient runs JSBridge.JS after each page
 * finishes, and a WebChromeClient answers bridge prompts and drives the fragment's progress bar.
 */
package com.quick.jsbridge.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quick.jsbridge.bridge.JSBridge;
import com.quick.jsbridge.view.IQuickFragment;

/**
 * The container's web view: injects the bridge's script when a page finishes, hands the page's
 * bridge prompts to JSBridge and shows the load progress on the fragment's progress bar.
 */
public class QuickWebView extends WebView {

    public QuickWebView(Context context) {
        this(context, null);
    }

    public QuickWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void setFragment(IQuickFragment fragment) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script runs after every finished page; its window.quick check makes a second
                // injection into the same page do nothing.
                view.evaluateJavascript(JSBridge.JS, null);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Only prompts whose default value is the bridge mark are handled here; others get
                // the WebView's normal prompt handling.
                if (!JSBridge.PROMPT_MARK.equals(defaultValue)) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                // The string from callJava becomes the prompt's return value in the page: "" on
                // success, otherwise the error text.
                result.confirm(JSBridge.callJava(fragment, view, message));
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                fragment.getProgressBar().setProgress(newProgress);
                // The bar hides at 100 and shows at any lower value.
                fragment.getProgressBar().setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
