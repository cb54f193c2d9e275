package com.quick.jsbridge.api;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.content.pm.PackageManager;

import com.quick.core.util.constant.Constant;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.control.AutoCallbackEvent;
import com.quick.jsbridge.control.WebloaderControl;
import com.quick.jsbridge.utils.DeviceApiUtils;
import com.quick.jsbridge.utils.LocationUtils;
import com.quick.jsbridge.utils.ScreenShotUtil;
import com.quick.jsbridge.view.IQuickFragment;
import com.quick.jsbridge.view.QuickFragment;

import org.json.JSONObject;

/**
 * The page's device requests. Each registers its callback under the event that its route
 * answers, then asks for the permission; QuickWebLoader carries the route on from the result.
 */
public class UtilApi {
    /** The longest video, in seconds, that the camera app may record for the page. */
    public static int videoDuration;

    private static void request(IQuickFragment fragment, String event, Callback callback, int code, String... perms) {
        fragment.getWebloaderControl().autoCallbackEvent.register(event, callback);
        ActivityCompat.requestPermissions(fragment.getPageControl().getActivity(), perms, code);
    }

    /** Takes a photo: answers {imagePath}. */
    public static void takePhoto(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        Constant.permisionFlag = 0;
        request(fragment, AutoCallbackEvent.ON_TAKE_PHOTO, callback, WebloaderControl.PERMISSION_CAMERA_REQUEST_CODE, Manifest.permission.CAMERA);
    }

    /** Records a video of at most {duration} seconds (0: no limit): answers {videoPath, duration}. */
    public static void recordVideo(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        Constant.permisionFlag = 2;
        videoDuration = params.optInt("duration", 0);
        request(fragment, AutoCallbackEvent.ON_RECORD_VIDEO, callback, WebloaderControl.PERMISSION_CAMERA_REQUEST_CODE, Manifest.permission.CAMERA);
    }

    /** Scans a QR code: answers {result}. */
    public static void scanCode(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        Constant.permisionFlag = 1;
        request(fragment, AutoCallbackEvent.ON_SCAN_CODE, callback, WebloaderControl.PERMISSION_CAMERA_REQUEST_CODE, Manifest.permission.CAMERA);
    }

    /** Asks for the permission {type}: location, phone, storage or camera; answers {granted}. */
    public static void requestPermission(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        String type = params.optString("type");
        if ("location".equals(type)) {
            request(fragment, AutoCallbackEvent.ON_REQUEST_PERMISSION, callback, WebloaderControl.PERMISSION_LOCATION_REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION);
        } else if ("phone".equals(type)) {
            request(fragment, AutoCallbackEvent.ON_REQUEST_PERMISSION, callback, WebloaderControl.PERMISSION_PHONE_REQUEST_CODE, Manifest.permission.CALL_PHONE);
        } else if ("storage".equals(type)) {
            request(fragment, AutoCallbackEvent.ON_REQUEST_PERMISSION, callback, WebloaderControl.PERMISSION_STORAGE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if ("camera".equals(type)) {
            request(fragment, AutoCallbackEvent.ON_REQUEST_PERMISSION, callback, WebloaderControl.PERMISSION_CAMERA_ONLY_REQUEST_CODE, Manifest.permission.CAMERA);
        } else {
            callback.applyFail("unknown permission type " + type);
        }
    }

    /** The device's position {longitude, latitude}: GCJ-02, or WGS-84 with {coordinate: 0}. */
    public static void getLocation(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        LocationUtils.coordinate = params.optInt("coordinate", 1);
        Activity activity = fragment.getPageControl().getActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fragment.getWebloaderControl().autoCallbackEvent.register(AutoCallbackEvent.ON_GEO_LOCATION, callback);
            LocationUtils.genLocation((QuickFragment) fragment);
        } else {
            request(fragment, AutoCallbackEvent.ON_GEO_LOCATION, callback, WebloaderControl.PERMISSION_LOCATION_RUNTIME, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /** Calls {phoneNum}: answers {granted}. */
    public static void callPhone(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        DeviceApiUtils.phoneNum = params.optString("phoneNum");
        request(fragment, AutoCallbackEvent.ON_CALL_PHONE, callback, WebloaderControl.PERMISSION_CALL_PHONE, Manifest.permission.CALL_PHONE);
    }

    /** Sends {message} to {phoneNum}: answers {granted}; a fail when either is empty. */
    public static void sendSms(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        DeviceApiUtils.phoneNum = params.optString("phoneNum");
        DeviceApiUtils.message = params.optString("message");
        if (DeviceApiUtils.phoneNum.isEmpty() || DeviceApiUtils.message.isEmpty()) {
            callback.applyFail("phoneNum and message are needed");
            return;
        }
        request(fragment, AutoCallbackEvent.ON_SEND_SMS, callback, WebloaderControl.PERMISSION_SEND_SMS, Manifest.permission.SEND_SMS);
    }

    /** Records audio in AudioRecordActivity: answers {filePath, duration}, or {result} when nothing was recorded. */
    public static void recordAudio(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        request(fragment, AutoCallbackEvent.ON_AUDIO_RECORD_RESULT, callback, 12001, Manifest.permission.RECORD_AUDIO);
    }

    /** A JPEG of the whole page: answers {result: its path}. */
    public static void longScreenShot(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        ScreenShotUtil.getLongBitmap(webView, fragment.getPageControl().getContext(), callback);
    }

    /** Each new screenshot of the device: answers {filePath} for each. */
    public static void startScreenShotListener(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        ScreenShotUtil.startListener(fragment.getPageControl().getContext(), callback);
    }
}
