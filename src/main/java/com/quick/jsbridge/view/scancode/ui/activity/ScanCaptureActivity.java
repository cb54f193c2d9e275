/*
 * Adapts the shared CaptureActivity so that its behaviour comes from the nested ResultListener.
 * onCreate rewrites the intent before the base class starts. ResultListener.onCreate then sizes
 * the preview and adds the tip, and onScanQRCodeSuccess returns the code to the caller and closes
 * the screen.
 */
package com.quick.jsbridge.view.scancode.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnedex.flutter_plugin_tt_webview.zxing.CaptureActivity;
import com.alnedex.flutter_plugin_tt_webview.zxing.listener.ScanListener;
import com.belribex.h5_hybrid_plugin.R;

/**
 * The hybrid pages' QR scanner, on the workbench's CaptureActivity: the preview takes SCAN_WIDTH
 * x SCAN_HEIGHT when given, the tip shows over it, and the first code read answers "result" and
 * "scanType".
 */
public class ScanCaptureActivity extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent built by actionStart for ResultListener replaces the starting one, and the
        // caller's extras are copied onto it so SCAN_WIDTH, SCAN_HEIGHT and tip survive; this
        // happens before super.onCreate so the base class sees the rewritten intent.
        setIntent(actionStart(this, ResultListener.class).putExtras(getIntent()));
        super.onCreate(savedInstanceState);
    }

    public static class ResultListener extends ScanListener {
        @Override
        public void onCreate(Activity activity, FrameLayout flScanFragment, CaptureActivity.CaptureTimerListener listener) {
            Intent intent = activity.getIntent();
            ViewGroup.LayoutParams size = flScanFragment.findViewById(R.id.capture_preview).getLayoutParams();
            // A missing extra falls back to MATCH_PARENT; a given size is taken as pixels, e.g.
            // SCAN_WIDTH 600 makes the preview 600 px wide.
            size.width = intent.getIntExtra("SCAN_WIDTH", ViewGroup.LayoutParams.MATCH_PARENT);
            size.height = intent.getIntExtra("SCAN_HEIGHT", ViewGroup.LayoutParams.MATCH_PARENT);
            if (intent.hasExtra("tip")) {
                TextView tip = new TextView(activity);
                tip.setText(intent.getStringExtra("tip"));
                tip.setTextColor(0xFFFFFFFF);
                flScanFragment.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            }
        }

        @Override
        public void onScanQRCodeSuccess(Activity activity, String result) {
            // This listener always reports scanType as "QR_CODE".
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", result).putExtra("scanType", "QR_CODE"));
            activity.finish();
        }
    }
}
