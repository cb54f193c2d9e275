/*
 * Holds three int status codes for hybrid events, numbered 1001 to 1003, with no behaviour.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid;

/**
 * description ：  Hybrid事件状态类
 */
public class HFHybridStatus {

    public static final int STATUS_SUCCESS = 1001;

    public static final int STATUS_FAILED = 1002;

    public static final int STATUS_EXEC_COM = 1003;
}
