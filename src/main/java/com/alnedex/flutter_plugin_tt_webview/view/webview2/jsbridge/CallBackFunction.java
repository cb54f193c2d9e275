/*
 * A one-method callback through which a string result is delivered.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
