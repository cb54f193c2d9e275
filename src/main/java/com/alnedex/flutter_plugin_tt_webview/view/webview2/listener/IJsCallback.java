/*
 * Single-method callback through which a hybrid call's parameter, a status number and result text
 * are passed back to the host.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.listener;

import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFJsCallbackParam;

public interface IJsCallback
{
    void callback(HFJsCallbackParam hfJsCallbackParam, int protocolNum, String content);
}
