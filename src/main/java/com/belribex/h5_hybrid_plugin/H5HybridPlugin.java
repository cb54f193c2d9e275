/*
 * Connects a Flutter method channel named h5_hybrid_plugin to native Android screens. onMethodCall
 * switches on the method name: it opens the hybrid web loader with a bundled page, a caller-given
 * URL or a page from a local HTTP server, or it starts the video, audio-record or QR-scan
 * activities. Attaching to the engine creates the channel and keeps the application context.
 * Attaching to an activity keeps the activity, registers both result listeners and runs one-time
 * setup. scanQrCode alone answers later, from the permission or activity-result callback.
 */
package com.belribex.h5_hybrid_plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.belribex.utils.HttpServerManager;
import com.netease.hearttouch.candywebcache.CandyWebCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quick.core.application.HActivityManager;
import com.quick.core.baseapp.theme.BaseThemeControl;
import com.quick.core.util.common.PermissionUtils;
import com.quick.core.util.constant.Constant;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.quick.jsbridge.view.scancode.ui.activity.ScanCaptureActivity;
import com.quick.jsbridge.view.video.VideoActivity;
import com.quick.jsbridge.view.voice.AudioRecordActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class H5HybridPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener, FlutterPlugin, ActivityAware {

    /**
     * The Dart side must build its MethodChannel with this same name, or its calls never reach
     * onMethodCall.
     */
    public static final String PLUGIN_NAME = "h5_hybrid_plugin";
    /**
     * These request codes tell this plugin's results apart from others delivered to the same
     * activity; onActivityResult and onRequestPermissionsResult compare against them.
     */
    private static final int REQUEST_SCAN_QRCODE = 10000;
    private static final int SCAN_PERMISSION_REQUEST_CODE = 10001;
    private static final int REQUEST_TAKE_CAMERA  = 10002;
    private Activity activity;
    /**
     * Static, so every instance shares one channel; onDetachedFromEngine removes its handler and
     * sets it to null.
     */
    public static MethodChannel channel;
    private Context context;
    public static final String TAG = H5HybridPlugin.class.getSimpleName();
    /**
     * Holds the pending scanQrCode answer between the call and the later permission or
     * activity-result callback; nothing clears it after it is answered.
     */
    private MethodChannel.Result methodCallResult;
    private String tip;
    /**
     * Static and set on each launchWebView call, so it keeps the last appId passed in.
     */
    public static String appId;


    /**
     * The context kept here is the application context; launchWebView and init use it, while the
     * other branches use the activity.
     */
    private void setupChannels(BinaryMessenger messenger, Context context) {
        this.context = context;
        channel = new MethodChannel(messenger, PLUGIN_NAME);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        setupChannels(flutterPluginBinding.getBinaryMessenger(), flutterPluginBinding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        switch (call.method) {
            case "getPlatformVersion": {
                // Returns "Android " plus the OS release, e.g. "Android 13".
                result.success("Android " + Build.VERSION.RELEASE);
            }
            break;

            case "startHybridAppDemo": {

                Intent intent = new Intent(activity, QuickWebLoader.class);

                QuickBean bean = new QuickBean("file:///android_asset/examples/index.html");
                intent.putExtra("bean", bean);
                activity.startActivity(intent);
                result.success(null);
            }
            break;

            case "launchWebView": {

                Map arguments = (Map) call.arguments;
                String url = (String) arguments.get("url");
                appId = (String) arguments.get("appId");
                try {
                    // A value that isn't a Boolean throws a ClassCastException; it is caught and
                    // logged, and the method still goes on to open the page.
                    Constant.isDarkMode = (Boolean) arguments.get("isDarkMode");
                } catch (Exception err) {
                    err.printStackTrace();
                }
                Log.d(TAG, "url = " + url);

                Intent intent = new Intent(context, QuickWebLoader.class);
                // Starting an activity from the application context rather than an activity needs
                // FLAG_ACTIVITY_NEW_TASK, or Android throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                QuickBean bean = new QuickBean(url);
                intent.putExtra("bean", bean);
                context.startActivity(intent);
                result.success(null);
            }
            break;

            case "scanQrCode": {
                // The result is stored and not answered here; it is answered later from
                // onActivityResult or onRequestPermissionsResult.
                methodCallResult = result;

                Map arguments = (Map) call.arguments;
                tip = (String) arguments.get("tip");

                boolean cameraPermission = PermissionUtils.checkPermissionAndCamera(activity);
                if (cameraPermission) {
                    scan();
                } else {
                    Log.d(TAG, "没有相机权限");
                    // Only CAMERA is requested, so onRequestPermissionsResult reads
                    // grantResults[0] as the camera decision.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, SCAN_PERMISSION_REQUEST_CODE);
                }
            }
            break;

            case "launchWithAppId": {
                Map arguments = (Map) call.arguments;

                String appId = (String) arguments.get("appId");

                // Any running server is stopped before a new one starts on the folder below, so a
                // repeated call does not try to start a second one.
                HttpServerManager.stopServer();

                // The app's own folder, which no other app can write to.
                HttpServerManager.startServer(new File(context.getFilesDir(), "demo").getPath());

                Intent intent = new Intent(activity, QuickWebLoader.class);
                // The page is fetched over HTTP from the local server on port 9191 instead of from
                // assets.
                QuickBean bean = new QuickBean("http://localhost:9191/demo/index.html");
                intent.putExtra("bean", bean);
                activity.startActivity(intent);
                result.success(null);
            }
            break;

            case "playVideo": {
                Intent intent = new Intent(activity, VideoActivity.class);
                activity.startActivity(intent);
                result.success(null);
            }
            break;

            case "audioRecord": {
                Intent intent = new Intent(activity, AudioRecordActivity.class);
                activity.startActivity(intent);
                result.success(null);
            }
            break;

            default: {
                result.notImplemented();
            }
            break;
        }
    }

    /**
     * The scanner is started for a result under REQUEST_SCAN_QRCODE, so its answer comes back
     * through onActivityResult.
     */
    private void scan() {
        Intent intent = new Intent(activity, ScanCaptureActivity.class);
        int[] sizes = screenSize();
        intent.putExtra("SCAN_WIDTH", sizes[0]);
        intent.putExtra("SCAN_HEIGHT", sizes[1]);
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("tip", tip);

        activity.startActivityForResult(intent, REQUEST_SCAN_QRCODE);

    }

    /**
     * Reads the default display's pixel size as {width, height}; a 1080×2340 screen gives {1080,
     * 2340}.
     */
    private int[] screenSize() {
        WindowManager sysService = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        sysService.getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Needs both fields set: context from the engine binding and activity from
     * onAttachedToActivity, which assigns activity before calling this.
     */
    private void init() {

        //设置皮肤
        BaseThemeControl.getInstance().initTheme(BaseThemeControl.getDefaultThemes());

        //图片异步加载器
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(config);

        //hybrid栈管理类
        HActivityManager.getInstance(activity.getApplication());

        //页面资源缓存
        initCache();
    }


    private void initCache() {
        // Debug mode is switched on before init is called.
        CandyWebCache.getsInstance().setDebugEnabled(true);
        CandyWebCache.getsInstance().init(activity.getApplicationContext(), null, "defaultUser", "Yezi", "1.0.1", null, null, true);
    }

    @Override
    public boolean onActivityResult(int requestCode, @Nullable int resultCode, @Nullable Intent data) {

        // Results with other request codes are ignored here.
        if (requestCode == REQUEST_SCAN_QRCODE) {
            try {
                // Backing out of the scanner gives no data: the call is answered with no code.
                String result = data == null ? null : data.getStringExtra("result");
                String scanType = data == null ? null : data.getStringExtra("scanType");

                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("scanType", scanType);
                resultMap.put("result", result);

                // If no scan call is pending, the result is only logged.
                if (methodCallResult != null) {
                    Log.d(TAG, "result = " + result);
                    methodCallResult.success(resultMap);
                } else {
                    Log.d(TAG, "出错了");
                }
            } catch (Exception e) {
                Log.d(TAG, "出错了");
                e.printStackTrace();
            }
        }

        // Returning false lets other listeners on the activity also see this result.
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the permission dialog is interrupted; the length check
        // keeps that from reading past the array.
        if (requestCode == SCAN_PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "取得权限");
            scan();
        } else if (requestCode == SCAN_PERMISSION_REQUEST_CODE && methodCallResult != null) {
            methodCallResult.error("PERMISSION_DENIED", "camera permission denied", null);
        }


        return false;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // The listeners are registered before init runs, so the plugin receives scan callbacks
        // from its first attachment.
        binding.addRequestPermissionsResultListener(this::onRequestPermissionsResult);
        binding.addActivityResultListener(this::onActivityResult);

        //初始化
        init();

    }

    /**
     * Empty: the activity field keeps the reference set in onAttachedToActivity.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    /**
     * Empty: the activity field and the registered listeners are left as they are.
     */
    @Override
    public void onDetachedFromActivity() {

    }
}
