package com.alnedex.flutter_plugin_tt_webview.zxing.listener;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alnedex.flutter_plugin_tt_webview.zxing.CaptureActivity;

/**
 * What a caller of CaptureActivity does with it: set up when it is created, and take each
 * decoded text. CaptureActivity creates it from its class, so it needs a public no-argument
 * constructor.
 */
public abstract class ScanListener {

    public void onCreate(Activity activity, FrameLayout flScanFragment, CaptureActivity.CaptureTimerListener listener) {
    }

    public abstract void onScanQRCodeSuccess(Activity activity, String result);
}
