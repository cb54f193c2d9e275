/*
 * Handles scanner events inside CaptureActivity and returns the decoded texts to the launching
 * activity as a JSON array of strings. onCreate reads the single or continuous mode and the
 * required success count from the launch intent. Each non-empty decode vibrates the device, joins
 * the shared result list, and then either finishes at once or restarts the camera until the count
 * runs out. Empty decodes never count; they only restart scanning.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alnedex.flutter_plugin_tt_webview.R;
import com.alnedex.flutter_plugin_tt_webview.utilslib.widget.CommonToast;
import com.alnedex.flutter_plugin_tt_webview.zxing.CaptureActivity;
import com.alnedex.flutter_plugin_tt_webview.zxing.listener.ScanListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WebScanListener extends ScanListener {
    /**
     * Read from the launch intent in onCreate; false means the first non-empty decode ends the
     * scan.
     */
    private boolean isConsequent = false;// 是否连续识别
    private int targetCount = 0;// 要求识别成功次数
    /**
     * Holds every non-empty decode in order, duplicates included, so the final array carries all
     * of them.
     */
    private List<String> mScanParams = new ArrayList<String>();// 连续识别结果数据
    private CaptureActivity.CaptureTimerListener mCaptureTimerListener;

    @Override
    public void onCreate(Activity activity, FrameLayout flScanFragment, CaptureActivity.CaptureTimerListener listener) {

        super.onCreate(activity, flScanFragment, listener);
        // Kept so that a failed or intermediate decode can restart the camera.
        this.mCaptureTimerListener = listener;

        // 获取打开参数
        isConsequent = activity.getIntent().getBooleanExtra("SCAN_PARAM_SCAN_CONSEQUENT", false);
        // The default of 5 matches the one openScan writes when the page omits targetCount.
        targetCount = activity.getIntent().getIntExtra("SCAN_PARAM_SCAN_TARGETCOUNT", 5);
    }

    @Override
    public void onScanQRCodeSuccess(Activity activity, String result) {
        // 震动200毫秒
        Vibrator mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(200);

        String json = "";
        if (!TextUtils.isEmpty(result)) {
            mScanParams.add(result);
            JSONArray jsonArray = new JSONArray();
            for (String s : mScanParams) {
                jsonArray.put(s);
            }
            json = jsonArray.toString();

            Intent intent = new Intent();
            if (!TextUtils.isEmpty(json)) {
                intent.putExtra("SCAN_PARAM_SCAN_RESULT", json);
            }

            if (!isConsequent) {
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                CommonToast.showToast(R.string.scan_success, 0);
                // Example: with targetCount 3 the count goes 2, 1, 0, so the third decode finishes
                // with a three-element array; 0 or less finishes on the first decode.
                targetCount--;
                if (targetCount > 0) {
                    // 继续扫描
                    mCaptureTimerListener.startCameraScan();
                } else {
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        } else {
            CommonToast.showToast(R.string.working_scan_error_tip, 0);
            // 继续扫描
            mCaptureTimerListener.startCameraScan();
        }
    }
}
