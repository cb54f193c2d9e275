/*
 * Receives the chrome client's events so the host can update progress and title, and answer
 * geolocation and file requests.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public interface HFWebChromeClientInterface {

    public void onProgressChanged(WebView view, int newProgress);

    /**
     * Exactly one argument is non-null: the single-Uri callback from openFileChooser or the array
     * callback from onShowFileChooser.
     */
    public void takePhoto(ValueCallback<Uri> valueCallback, ValueCallback<Uri[]> filePathCallback);

    public void receiveTitle(String title);

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    public void openFileChooser(ValueCallback<Uri> valueCallback);

    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback);
}
