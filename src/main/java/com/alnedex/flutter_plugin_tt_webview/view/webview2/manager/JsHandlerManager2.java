/*
 * Connects an H5 page in a bridge web view to the native camera, album, file picker and QR scanner
 * screens, and hands their results back to the page. One shared instance is set up by init, which
 * registers named bridge handlers; the media and scan handlers check runtime permissions and then
 * start an activity for result under their own request code. The host must forward
 * onActivityResult here, and it routes each result by request code. Picked files go to the WebView
 * chooser callback kept in mFilePathCallback: images are compressed on a worker thread and
 * delivered through mHandler. Scan text goes to the stored bridge callback or to IJsCallback.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.alnedex.flutter_plugin_tt_webview.R;
import com.alnedex.flutter_plugin_tt_webview.commutils.CommonUtil;
import com.alnedex.flutter_plugin_tt_webview.commutils.language.LanguageUtils;
import com.alnedex.flutter_plugin_tt_webview.commutils.permission.AfterPermissionGranted;
import com.alnedex.flutter_plugin_tt_webview.commutils.permission.EasyPermissions;
import com.alnedex.flutter_plugin_tt_webview.device.DeviceUtil;
import com.alnedex.flutter_plugin_tt_webview.image.ImageUtil;
import com.alnedex.flutter_plugin_tt_webview.utils.H5FileUtils;
import com.alnedex.flutter_plugin_tt_webview.utilslib.widget.CommonToast;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.BridgeWebView2;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFHybridStatus;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFJsCallbackParam;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge.BridgeHandler;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge.CallBackFunction;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.listener.IJsCallback;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.listener.WebScanListener;
import com.alnedex.flutter_plugin_tt_webview.zxing.CaptureActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: h5与web之间的业务逻辑
 */
public class JsHandlerManager2 {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so they must
     * stay distinct from one another or a result would reach the wrong method.
     */
    private static final int REQUEST_CODE_OPEN_CAMERA = 16;
    private static final int REQUEST_CODE_OPEN_ALBUM = 32;
    private static final int REQUEST_CODE_OPEN_FILE = 48;
    private static final int REQUEST_SCAN_QRCODE = 80;
    /**
     * Volatile so that the double-checked locking in instance() never hands out a half-built
     * object to another thread.
     */
    private static volatile JsHandlerManager2 inst;
    /**
     * Set by init and cast to Activity wherever an activity is started, so those paths need an
     * Activity here. It is held until init is called again.
     */
    private Context mContext;
    private BridgeWebView2 mWebView;
    /**
     * Receives scan results for requests that came with an HFJsCallbackParam. If it is null, those
     * results are dropped.
     */
    private IJsCallback iJsCallback;
    /**
     * 相册图片Uris
     */
    private Uri[] mUploadCompressUris;
    /** 压缩中或压缩完成后的handler */
    private static final int COMPRESS_IMAGE_AND_UPLOAD = 64;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first calls
     * instance(). Worker threads post here so that the chooser callback and the web view are only
     * touched on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The worker thread stores mUploadCompressUris before it sends this message. The
            // handler reads the array and then clears both fields, so a second message cannot
            // deliver it again.
            if (msg.what == COMPRESS_IMAGE_AND_UPLOAD) {
                // 压缩完成并在上传中时，回调mUploadCompressUris
                if (mFilePathCallback != null) {
                    // Logs true when the array is null. It does not log the array's contents.
                    Log.d("hh-tag", "mUploadCompressUris = " + (mUploadCompressUris == null));
                    try {
                        // An exception thrown by the callback is logged and ignored, so the two
                        // fields below are still cleared.
                        mFilePathCallback.onReceiveValue(mUploadCompressUris);
                    } catch (Exception e) {
                        Log.e("hh-tag", "app broken");
                    }
                    mFilePathCallback = null;
                    mUploadCompressUris = null;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The pending WebView file-chooser callback, at most one at a time. It is a raw type because
     * openFileResult passes either a Uri[] or a single Uri depending on the SDK. Each delivery
     * path sets it to null afterwards so the same callback is not answered twice.
     */
    public ValueCallback mFilePathCallback;
    /**
     * This client only records the callback and starts no picker itself. The callback is answered
     * later by a result method, after a bridge handler has opened the camera, album or file
     * screen.
     */
    WebChromeClient mWebChromeClient = new WebChromeClient() {
        // Narrows to the one-argument overload. The accept type and the capture hint are ignored.
        public void openFileChooser(ValueCallback<Uri[]> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback);
        }

        // Same as above: the accept type is ignored and only the callback is kept.
        public void openFileChooser(ValueCallback<Uri[]> valueCallback, String acceptType) {
            openFileChooser(valueCallback);
        }

        public void openFileChooser(ValueCallback<Uri[]> valueCallback) {
            mFilePathCallback = valueCallback;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // Returning true tells WebView that the app now owns this callback and will answer it
            // later with a result or with null.
            mFilePathCallback = valueCallback;
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };
    /**
     * Target file for the camera's full-size photo. It is set in openCamera before the capture
     * screen starts and read in openCameraResult, so it must survive the activity round trip, held
     * in memory only.
     */
    private File mImageFile;

    /**
     * The handler names are the contract with the page's JavaScript. Only the version-code and
     * scan handlers answer through CallBackFunction. The media handlers answer through
     * mFilePathCallback instead.
     */
    private void initJsHandler() {

        mWebView.registerHandler("opp_open_camera", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                cameraTask();
            }
        });
        mWebView.registerHandler("opp_open_album", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                albumTask();
            }
        });
        mWebView.registerHandler("opp_open_file_manager", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // data may be JSON with an optional acceptType key, which openFileSelect reads.
                fileTask(data);
            }
        });
        mWebView.registerHandler("opp_cancel_camera_or_album", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers any pending chooser with null so the web view is free to open a chooser
                // again.
                cancelFileCallback();
            }
        });
        mWebView.registerHandler("opp_request_version_code", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(getAppVersionCode());
            }
        });
        mWebView.registerHandler("opp_scan_qrcode_normal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                scanTask(data, function);
            }
        });
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * from each creating one.
     */
    public static JsHandlerManager2 instance() {
        if (inst == null) {
            synchronized (JsHandlerManager2.class) {
                if (inst == null) {
                    inst = new JsHandlerManager2();
                }
            }
        }
        return inst;
    }

    private JsHandlerManager2() {
    }

    /**
     * Must run before any handler or result method, since they all use mContext and mWebView.
     * Calling it again swaps in the new context and web view and registers the handlers on the new
     * web view.
     */
    public void init(Context context, BridgeWebView2 webView, IJsCallback iJsCallback) {
        mContext = context;
        mWebView = webView;
        this.iJsCallback = iJsCallback;
        initJsHandler();
    }


    /**
     * Builds JSON such as {"versionCode":12,"versionName":"1.2"}. Any exception leaves the empty
     * string, so on failure the page receives "".
     */
    public String getAppVersionCode() {
        String jsonData = "";
        try {
            int versionCode = DeviceUtil.getVersionCode(mContext);
            String versionName = DeviceUtil.getVersionName(mContext);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName);
            jsonData = jsonObject.toString();
        } catch (Exception e) {
        }
        return jsonData;
    }

    /**
     * 检查GPS操作
     */
    private void checkAndOpenGps() {
        // Shows a dialog only when the GPS provider is off. When GPS is already on, nothing
        // happens.
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setTitle(R.string.location_gps_setting);
            alertDialog.setPositiveButton(mContext.getString(R.string.setting),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 转到手机设置界面，用户设置GPS
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Settings are opened only when the context is an Activity; otherwise
                            // the button just closes the dialog. Request code 0 has no case in
                            // onActivityResult, so that result is ignored.
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).startActivityForResult(
                                        intent, 0); // 设置完成后返回到原来的界面
                            }
                            dialog.dismiss();
                        }
                    });
            alertDialog.setNegativeButton(mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            Dialog dialog = alertDialog.create();
            // Touching outside the dialog does not close it, so the user must pick one of the two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


    /**
     * No-op when nothing is pending. Unlike defaultHandle, it does not call
     * opp_cancel_photo_response on the page.
     */
    public void cancelFileCallback() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    /**
     * Finishes the host only when it is an Activity that is not already finishing.
     */
    private void exitApp() {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            ((Activity) mContext).finish();
        }
    }

    public void onReset() {
    }

    /**
     * Activity的onActivityResult回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unknown request codes match no case and are ignored, so the host can forward every
        // result here.
        switch (requestCode) {
            case REQUEST_CODE_OPEN_CAMERA:
                openCameraResult(resultCode);
                break;
            case REQUEST_CODE_OPEN_ALBUM:
                openAlbumResult(resultCode, data);
                break;
            case REQUEST_CODE_OPEN_FILE:
                openFileResult(resultCode, data);
                break;
            case REQUEST_SCAN_QRCODE:
                openScanResult(resultCode, data);
                break;
        }
    }

    /* ******************************** 打开相机***********************************/

    /**
     * 打开相机，拍照上传
     */
    @AfterPermissionGranted(123)
    public void cameraTask() {
        // With all three permissions granted, the camera opens at once. Otherwise permissions are
        // requested with code 123, and @AfterPermissionGranted(123) marks this method to be run
        // again once they are granted.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            openCamera();
        } else {
            EasyPermissions.requestPermissions(mContext, mContext.getString(R.string.rationale_camera),
                    123, perms);
        }
    }

    private void openCamera() {
        // Without camera hardware, only a toast is shown and any pending chooser callback is left
        // unanswered.
        if (DeviceUtil.checkCameraHardware(mContext)) {
            String imagePath = ImageUtil.getTempImageSavePath(mContext);
            mImageFile = new File(imagePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
            // 从Android 7开始，不能使用Uri.fromFile获取文件的uri，需要使用内容提供器
            if (android.os.Build.VERSION.SDK_INT > 23) {
                // The read grant is given to the app's own package for the content Uri it is about
                // to hand to the camera.
                String packageName = mContext.getPackageName();
                // The fixed authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(mContext, "com.oppo.im.fileprovider", mImageFile);// 通过FileProvider创建一个content类型的Uri
                // 在AndroidManifest中的android:authorities值
                mContext.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                // At API 23 and below, a plain file Uri for the same file is passed instead.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
            }
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_OPEN_CAMERA);
        } else {
            CommonToast.showToast(R.string.camera_open_fail, 0);
        }
    }

    /**
     * A cancelled capture or a missing file answers null and notifies the page through
     * defaultHandle. With no pending callback, only a toast is shown. Otherwise the photo is
     * compressed off the main thread.
     */
    private void openCameraResult(int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            defaultHandle();
            return;
        } else if (mImageFile == null) {
            defaultHandle();
            return;
        } else if (mFilePathCallback == null) {
            CommonToast.showToast(R.string.get_photo_fail, 0);
        } else {
            // Compression runs on a new thread. Its result travels through mUploadCompressUris and
            // a handler message, so the callback runs on mHandler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String cameraImagePath = mImageFile.getAbsolutePath();
                        ArrayList<String> filePath = new ArrayList<>();
                        filePath.add(cameraImagePath);
                        Uri[] uris = compressImage(filePath);
                        mUploadCompressUris = uris;
                        mHandler.sendEmptyMessage(COMPRESS_IMAGE_AND_UPLOAD);
                    } catch (Exception e) {
                        // Any failure is posted back, so defaultHandle touches the callback and
                        // web view on the handler's thread.
                        mHandler.post(mDefaultHandle);
                    }
                }
            }).start();
        }
    }

    /** Runs defaultHandle on the handler's thread, for the compression threads' failures. */
    private final Runnable mDefaultHandle = new Runnable() {
        @Override
        public void run() {
            defaultHandle();
        }
    };

    /**
     * Answers null, clears the callback even when it was already null, then calls the page handler
     * opp_cancel_photo_response with no data and no response callback, so the page can reset its
     * photo UI.
     */
    private void defaultHandle() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = null;
        if (mWebView != null) {
            mWebView.callHandler("opp_cancel_photo_response", null, null);
        }
    }

    /**
     * Returns one Uri per input path, in the same order; two paths give two Uris, and index 0
     * belongs to the first path. Each uses the compressed file unless CommonUtil.getCompressPath
     * gave an empty path, in which case the original file is used. An empty list gives an empty
     * array. An exception aborts the whole batch, and the callers then run defaultHandle.
     */
    private Uri[] compressImage(ArrayList<String> filePath) throws Exception {
        int size = filePath.size();
        Uri[] temps = new Uri[size];
        for (int i = 0; i < size; i++) {
            String path = filePath.get(i);
            String cameraImageOutputPath = CommonUtil.getCompressPath(path);
            ImageUtil.compressImage(path, cameraImageOutputPath);
            if (!TextUtils.isEmpty(cameraImageOutputPath)) {
                temps[i] = Uri.fromFile(new File(cameraImageOutputPath));
            } else {
                temps[i] = Uri.fromFile(new File(path));
            }
        }
        return temps;
    }

    /* **************************打开相册******************************************* */
    @AfterPermissionGranted(124)
    public void albumTask() {
        // Needs only the storage permissions, requested with code 124.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            openAlbum();
        } else {
            EasyPermissions.requestPermissions(mContext, mContext.getString(R.string.rationale_storage),
                    124, perms);
        }
    }

    /**
     * A single pick usually arrives through getData and several through ClipData; openAlbumResult
     * reads both forms.
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);//多选图片
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_OPEN_ALBUM);
    }

    /**
     * data is final because the worker thread below reads it.
     */
    private void openAlbumResult(int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            defaultHandle();
            return;
        }
        if (mFilePathCallback == null) {
            CommonToast.showToast(R.string.get_photo_fail, 0);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArrayList<String> filePath = new ArrayList<>();
                        // getData is checked first, so when it is set, ClipData is ignored. With
                        // no data, or neither form present, the list stays empty and an empty
                        // array is delivered as zero files.
                        if (data != null) {
                            if (data.getData() != null) {
                                // H5FileUtils.getPath turns the content Uri into a file path so it
                                // can be compressed.
                                String originPath = H5FileUtils.getPath(mContext, data.getData());
                                Log.i("aaaa", "originPath:" + originPath);
                                filePath.add(originPath);
                            } else if (data.getClipData() != null) {
                                ClipData clipData = data.getClipData();
                                int itemCount = clipData.getItemCount();
                                if (itemCount > 0) {
                                    Uri uri;
                                    String originPath;
                                    for (int i = 0; i < itemCount; i++) {
                                        uri = clipData.getItemAt(i).getUri();
                                        originPath = H5FileUtils.getPath(mContext, uri);
                                        Log.i("aaaa", "originPath:" + originPath);
                                        filePath.add(originPath);
                                    }
                                }
                            }
                        }
                        mUploadCompressUris = compressImage(filePath);
                        mHandler.sendEmptyMessage(COMPRESS_IMAGE_AND_UPLOAD);
                    } catch (Exception e) {
                        mHandler.post(mDefaultHandle);
                    }
                }
            }).start();
        }
    }

    /* ***********************上传文件 ***********************/
    @AfterPermissionGranted(124)
    public void fileTask(String data) {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            openFileSelect(data);
        } else {
            EasyPermissions.requestPermissions(mContext, mContext.getString(R.string.rationale_storage),
                    124, perms);
        }
    }

    private void openFileSelect(String data) {
        String acceptType = "*/*";
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("acceptType")) {
                    acceptType = jsonObject.getString("acceptType");
                }
            } catch (JSONException e) {
            }
        }
        if (TextUtils.isEmpty(acceptType)) {
            defaultHandle();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_OPEN_FILE);
    }

    /**
     * With no pending callback, the result is dropped and the page is not told. A cancel, missing
     * data, missing Uri or unresolvable path all go to defaultHandle. Only getData is read, so a
     * single file is returned.
     */
    private void openFileResult(int resultCode, Intent data) {
        if (mFilePathCallback == null) {
            return;
        }
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        if (result == null) {
            defaultHandle();
            return;
        }
        String path = H5FileUtils.getPath(mContext, result);
        if (TextUtils.isEmpty(path)) {
            defaultHandle();
            return;
        }

        Uri afterChosePic = Uri.fromFile(new File(path));
        // From Lollipop on, WebView's chooser expects a Uri[]; before that it expects a single
        // Uri, which is why the field is a raw ValueCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mFilePathCallback.onReceiveValue(new Uri[]{afterChosePic});
        } else {
            mFilePathCallback.onReceiveValue(afterChosePic);
        }
        mFilePathCallback = null;
    }

    @AfterPermissionGranted(123)
    public void scanTask(String data, CallBackFunction function) {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            openScan(data, function);
        } else {
            EasyPermissions.requestPermissions(mContext, mContext.getString(R.string.rationale_camera),
                    123, perms);
        }
    }

    @AfterPermissionGranted(123)
    public void scanTask(String data, HFJsCallbackParam param) {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            openScan(data, param);
        } else {
            EasyPermissions.requestPermissions(mContext, mContext.getString(R.string.rationale_camera),
                    123, perms);
        }
    }

    private void openScan(String text, CallBackFunction function) {
        try {
            // The callback is stored before parsing so the catch block can clear it. No data, or a
            // missing key, gives the defaults consequent=false and targetCount=5.
            mScanFunction = function;
            JSONObject obj = new JSONObject(TextUtils.isEmpty(text) ? "{}" : text);
            boolean consequent = obj.optBoolean("consequent", false);
            int targetCount = obj.optInt("targetCount", 5);
            // Builds the capture screen's intent with WebScanListener as its listener class. The
            // two extras pass the continuous-scan flag and the target count.
            Intent intent = CaptureActivity.actionStart((Activity) mContext, WebScanListener.class);
            intent.putExtra("SCAN_PARAM_SCAN_CONSEQUENT", consequent);
            intent.putExtra("SCAN_PARAM_SCAN_TARGETCOUNT", targetCount);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_SCAN_QRCODE);
        } catch (JSONException e) {
            Log.e("JsHandlerManager", "openScan error");
            CommonToast.showToast(R.string.open_scan_error, 0);
            mScanFunction = null;
        }
    }

    private void openScan(String text, HFJsCallbackParam param) {
        try {
            // Stored before parsing, like the bridge overload, so the catch block can clear it.
            mScanCallbackParam = param;
            JSONObject obj = new JSONObject(TextUtils.isEmpty(text) ? "{}" : text);
            boolean consequent = obj.optBoolean("consequent", false);
            int targetCount = obj.optInt("targetCount", 5);
            Intent intent = CaptureActivity.actionStart((Activity) mContext, WebScanListener.class);
            intent.putExtra("SCAN_PARAM_SCAN_CONSEQUENT", consequent);
            intent.putExtra("SCAN_PARAM_SCAN_TARGETCOUNT", targetCount);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_SCAN_QRCODE);
        } catch (JSONException e) {
            Log.e("JsHandlerManager", "openScan error");
            CommonToast.showToast(R.string.open_scan_error, 0);
            mScanCallbackParam = null;
        }
    }

    /**
     * These keep the requester across the scanner's activity round trip. openScanResult clears
     * both on every path, and openScan clears its own field on a JSON error.
     */
    private CallBackFunction mScanFunction;
    private HFJsCallbackParam mScanCallbackParam;

    /**
     * A result is sent to every callback that is set, which can be both. Both are cleared
     * afterwards, whatever the result.
     */
    private void openScanResult(int resultCode, Intent data) {
        // A cancelled scan drops both callbacks without answering, so the page gets no reply.
        if (resultCode != Activity.RESULT_OK) {
            mScanFunction = null;
            mScanCallbackParam = null;
            return;
        }
        String result = data.getStringExtra("SCAN_PARAM_SCAN_RESULT");
        // Empty or missing scan text is treated like a cancel: nothing is sent back.
        if (TextUtils.isEmpty(result)) {
            mScanFunction = null;
            mScanCallbackParam = null;
            return;
        }
        if (mScanFunction != null) {
            mScanFunction.onCallBack(result);
        }
        if (mScanCallbackParam != null && iJsCallback != null) {
            iJsCallback.callback(mScanCallbackParam, HFHybridStatus.STATUS_SUCCESS, result);
        }
        mScanFunction = null;
        mScanCallbackParam = null;
    }

    /**
     * Lets the host hand over a chooser callback. Any pending one is replaced without being
     * answered.
     */
    public void setValueCallback(ValueCallback valueCallback) {
        mFilePathCallback = valueCallback;
    }

    /**
     * Passes through LanguageUtils.isZh for the given context.
     */
    public boolean judgeLanguageStatus(Context context) {
        return LanguageUtils.isZh(context);
    }
}
