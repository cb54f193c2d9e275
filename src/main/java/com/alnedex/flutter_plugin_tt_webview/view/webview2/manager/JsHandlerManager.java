/*
 * Singleton that connects a BridgeWebView's JS handlers to the camera, the image picker, a file
 * picker and the QR scanner. A page file input first makes mWebChromeClient store the WebView's
 * ValueCallback. A bridge call then launches an activity, and the host must forward
 * onActivityResult here so that the picked or compressed file URIs can answer that stored
 * callback. Scan results go back through the bridge reply function or through IJsCallback. init
 * must run first, because every path reads the context and WebView that it stores; the pending
 * callbacks live in shared fields, so a newer request replaces an older one.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFHybridStatus;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFJsCallbackParam;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge.BridgeHandler;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge.BridgeWebView;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge.CallBackFunction;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.listener.IJsCallback;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.listener.WebScanListener;
import com.alnedex.flutter_plugin_tt_webview.zxing.CaptureActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView加载网页过程中及网页自身触发的一些处理，如打开相机，相册、扫描、关闭当前页面等
 */
public class JsHandlerManager {
    /**
     * Volatile so the double-checked locking in instance() never sees a half-built object.
     */
    private static volatile JsHandlerManager inst;
    /**
     * 相机
     **/
    private static final int REQUEST_CODE_OPEN_CAMERA = 0x10;
    /**
     * 相册
     **/
    private static final int REQUEST_CODE_OPEN_ALBUM = 0x20;
    /**
     * 文件选择器
     **/
    private static final int REQUEST_CODE_OPEN_FILE = 0x30;
    /**
     * 压缩图片并上传
     **/
    private static final int COMPRESS_IMAGE_AND_UPLOAD = 0x40;
    /**
     * 扫描二维码
     **/
    private static final int REQUEST_SCAN_QRCODE = 0x50;
    /**
     * 临时相机图片
     **/
    private File mImageFile;
    /**
     * 调用JS的扫描回调函数
     **/
    private CallBackFunction mScanFunction;
    /**
     * 调用JS的扫描回调函数
     **/
    private HFJsCallbackParam mScanCallbackParam;
    /**
     * Receives scan results for scans started with an HFJsCallbackParam; it is set by init.
     */
    private IJsCallback iJsCallback;
    /**
     * H5选择文件时的Callback函数
     **/
    public ValueCallback mFilePathCallback;

    /**
     * Cast to Activity whenever a picker or scanner is launched, so init must be given an
     * Activity.
     */
    private Context mContext;
    private BridgeWebView mWebView;

    /**
     * Passes the result from a compression thread to mHandler; it is written before the message is
     * sent and cleared once it has been delivered.
     */
    private Uri[] mUploadCompressUris;
    /**
     * Created while the singleton is built, so it runs on the looper of the thread that first
     * calls instance().
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPRESS_IMAGE_AND_UPLOAD:
                    // A callback cancelled during compression leaves this null, so the late result
                    // is dropped.
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(mUploadCompressUris);
                        // Each chooser callback is answered once; clearing both stops a later
                        // message from reusing them.
                        mFilePathCallback = null;
                        mUploadCompressUris = null;
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static JsHandlerManager instance() {
        if (inst == null) {
            synchronized (JsHandlerManager.class) {
                if (inst == null) {
                    inst = new JsHandlerManager();
                }
            }
        }
        return inst;
    }

    private JsHandlerManager() {
    }

    public void onReset() {
    }

    /**
     * Calling it again on the singleton replaces the context, the WebView and the callback, and
     * registers the handlers on the new WebView.
     */
    public void init(Context context, BridgeWebView webView, IJsCallback iJsCallback) {
        this.mContext = context;
        this.mWebView = webView;
        // Without this client the file chooser callbacks are never captured, and the picker
        // results have nowhere to go.
        webView.setWebChromeClient(mWebChromeClient);
        this.iJsCallback = iJsCallback;
        initJsHandler();
    }

    /**
     * Registers six handler names. The camera, album and file handlers ignore the reply function,
     * because their results go to mFilePathCallback; only the version and scan handlers use it.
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
                // data may be JSON carrying an acceptType MIME filter.
                fileTask(data);
            }
        });

        mWebView.registerHandler("opp_cancel_camera_or_album", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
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
     * Returns JSON such as {"versionCode":12,"versionName":"1.2"}; any exception yields an empty
     * string, so JS must handle "".
     */
    public String getAppVersionCode() {
        try {
            int versionCode = DeviceUtil.getVersionCode(mContext);
            String versionName = DeviceUtil.getVersionName(mContext);
            JSONObject obj = new JSONObject();
            obj.put("versionCode", versionCode);
            obj.put("versionName", versionName);
            return obj.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 检查并打开定位服务
     */
    private void checkAndOpenGps() {
        // The dialog appears only when the GPS provider is disabled; otherwise nothing happens.
        LocationManager locationManager = ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE));
        // 判断GPS模块是否开启，如果没有则提示开启
        if (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // 提示转到设置界面
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.location_gps_setting);
            builder.setPositiveButton(mContext.getString(R.string.setting),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Request code 0 matches no case in onActivityResult, so returning
                            // from settings triggers nothing here.
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // 设置完成之后返回到原来的界面
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).startActivityForResult(intent, 0);
                            }
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });

            Dialog noticeDialog = builder.create();
            // The user must pick a button; a touch outside the dialog does not dismiss it.
            noticeDialog.setCanceledOnTouchOutside(false);
            noticeDialog.show();
        }
    }

    /**
     * 取消js调用，清空ValueCallback
     */
    public void cancelFileCallback() {
        // WebView expects each chooser callback to be answered, and null means cancelled. Clearing
        // the field prevents a second answer.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    /**
     * 关闭当前Activity
     */
    private void exitApp() {
        // Finishes only an Activity context that is not already finishing.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * activity回调处理
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The host activity must forward its results here; any other request code is ignored.
        switch (requestCode) {
            case REQUEST_CODE_OPEN_CAMERA:
                openCameraResult(resultCode);
                break;

            case REQUEST_CODE_OPEN_ALBUM:
                openAlbumResult(resultCode, intent);
                break;

            case REQUEST_CODE_OPEN_FILE:
                openFileResult(resultCode, intent);
                break;

            case REQUEST_SCAN_QRCODE:
                openScanResult(resultCode, intent);
                break;

            default:
                break;
        }
    }

    /**
     * Request code 123 is shared with both scanTask overloads.
     */
    @AfterPermissionGranted(123)
    public void cameraTask() {
        String[] perms = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // When permissions are missing, this call only requests them; the camera does not open
        // here.
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            openCamera();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(mContext, mContext.getString(R.string.rationale_camera),
                    123, perms);
        }
    }

    private void openCamera() {
        if (!DeviceUtil.checkCameraHardware(mContext)) {
            CommonToast.showToast(R.string.camera_open_fail, 0);
            return;
        }
        // Stored so that openCameraResult can find the photo after the camera activity returns.
        String fileName = ImageUtil.getTempImageSavePath(mContext);
        mImageFile = new File(fileName);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (Build.VERSION.SDK_INT > 23) {
            String packageName = mContext.getPackageName();
            Uri cameraPictureUri = FileProvider.getUriForFile(mContext, "com.oppo.im.fileprovider", mImageFile);
            mContext.grantUriPermission(packageName, cameraPictureUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPictureUri);
        } else {
            // API 23 and below accept a plain file URI as the output target.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
        }
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_OPEN_CAMERA);

    }

    private void openCameraResult(int resultCode) {
        // A cancelled capture resets the chooser callback and tells the page through
        // defaultHandle.
        if (resultCode != Activity.RESULT_OK) {
            defaultHandle();
            return;
        }

        if (mImageFile == null) {
            defaultHandle();
            return;
        }

        // With no pending chooser callback, the photo is left unused and only a toast is shown.
        if (mFilePathCallback == null) {
            CommonToast.showToast(R.string.get_photo_fail, 0);
            return;
        }

        // 压缩拍照图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String filePath = mImageFile.getAbsolutePath();
                    ArrayList<String> imgs = new ArrayList<String>();
                    imgs.add(filePath);
                    mUploadCompressUris = compressImage(imgs);
                    mHandler.sendEmptyMessage(COMPRESS_IMAGE_AND_UPLOAD);
                } catch (Exception e) {
                    // Any failure, including one from the compressor, is reported on the handler
                    // thread.
                    mHandler.post(mDefaultHandle);
                }
            }
        }).start();
    }

    /** Runs defaultHandle on the handler's thread, for the compression threads' failures. */
    private final Runnable mDefaultHandle = new Runnable() {
        @Override
        public void run() {
            defaultHandle();
        }
    };

    /**
     * 默认处理，出错的处理方法
     */
    private void defaultHandle() {
        // 重置并且取消选择，以便下次调用
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        // Cleared even when it was already null, so the next chooser always starts fresh.
        mFilePathCallback = null;
        if (mWebView != null) {
            // Tells the page that no photo is coming; no data is sent and no reply is expected.
            mWebView.callHandler("opp_cancel_photo_response", null, null);
        }
    }

    private Uri[] compressImage(ArrayList<String> imgs) throws Exception {
        // 压缩图片
        int len = imgs.size();
        Uri[] uris = new Uri[len];
        for (int i = 0; i < len; i++) {
            String path = imgs.get(i);
            String compressPath = CommonUtil.getCompressPath(path);
            ImageUtil.compressImage(path, compressPath);
            if (!TextUtils.isEmpty(compressPath)) {
                uris[i] = Uri.fromFile(new File(compressPath));
            } else {
                uris[i] = Uri.fromFile(new File(path));
            }
        }
        return uris;
    }

    /**
     * Request code 124 is shared with fileTask.
     */
    @AfterPermissionGranted(124)
    public void albumTask() {
        String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            openAlbum();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(mContext, mContext.getString(R.string.rationale_storage),
                    124, perms);
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_OPEN_ALBUM);
    }

    private void openAlbumResult(int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            defaultHandle();
            return;
        }

        // As with the camera, no pending chooser callback means the pick is discarded after a
        // toast.
        if (mFilePathCallback == null) {
            CommonToast.showToast(R.string.get_photo_fail, 0);
            return;
        }

        // 压缩
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null result intent throws here and is caught, so it ends in defaultHandle;
                    // the content URI is resolved to a file path before compression.
                    String path = H5FileUtils.getPath(mContext, data.getData());
                    ArrayList<String> imgs = new ArrayList<String>();
                    imgs.add(path);
                    mUploadCompressUris = compressImage(imgs);

                    mHandler.sendEmptyMessage(COMPRESS_IMAGE_AND_UPLOAD);
                } catch (Exception e) {
                    mHandler.post(mDefaultHandle);
                }
            }
        }).start();
    }

    @AfterPermissionGranted(124)
    public void fileTask(String data) {
        String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            openFileSelect(data);
        } else {
            // Do not have permissions, request them now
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
        // Restricts the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                REQUEST_CODE_OPEN_FILE);
    }

    /**
     * With no pending chooser callback the result is ignored, and the page is not told either.
     */
    private void openFileResult(int resultCode, Intent intent) {
        if (mFilePathCallback == null) {
            return;
        }
        Uri uri = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            uri = intent.getData();
        }
        // A cancelled pick, a null intent or a missing data URI all resolve to defaultHandle.
        if (uri == null) {
            defaultHandle();
            return;
        }

        String path = H5FileUtils.getPath(mContext, uri);
        if (TextUtils.isEmpty(path)) {
            defaultHandle();
            return;
        }

        // The picked content URI is replaced by a file URI of its resolved path.
        uri = Uri.fromFile(new File(path));

        // 选择的文件要转换成回调需要的类型
        if (Build.VERSION.SDK_INT >= 21) {
            Uri[] uris = new Uri[1];
            uris[0] = uri;
            mFilePathCallback.onReceiveValue(uris);
        } else {
            mFilePathCallback.onReceiveValue(uri);
        }
        mFilePathCallback = null;
    }

    /**
     * 屏幕扫描
     *
     * @param data
     * @param function
     */
    @AfterPermissionGranted(123)
    public void scanTask(String data, CallBackFunction function) {
        // The reply function is stored only through openScan, so when permissions are missing,
        // this call requests them and keeps no function.
        String[] perms = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            openScan(data, function);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(mContext, mContext.getString(R.string.rationale_camera),
                    123, perms);
        }
    }

    /**
     * Same as the bridge overload, but the result later goes through iJsCallback with this
     * parameter.
     */
    @AfterPermissionGranted(123)
    public void scanTask(String data, HFJsCallbackParam function) {
        String[] perms = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            openScan(data, function);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(mContext, mContext.getString(R.string.rationale_camera),
                    123, perms);
        }
    }


    /**
     * Example: {"consequent":true,"targetCount":3} starts continuous scanning that returns after
     * three successful decodes.
     */
    private void openScan(String data, CallBackFunction function) {
        try {
            // Stored before parsing so the activity result can be routed here, and reset if the
            // JSON is malformed. No data or missing keys give a single scan and a targetCount of 5.
            mScanFunction = function;

            JSONObject jsonObject = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
            boolean scanConsequent = jsonObject.optBoolean("consequent", false);
            int targetCount = jsonObject.optInt("targetCount", 5);

            // The extra names here must match the ones WebScanListener.onCreate reads.
            Intent intent = CaptureActivity.actionStart((Activity) mContext, WebScanListener.class);
            intent.putExtra("SCAN_PARAM_SCAN_CONSEQUENT", scanConsequent);
            intent.putExtra("SCAN_PARAM_SCAN_TARGETCOUNT", targetCount);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_SCAN_QRCODE);

        } catch (JSONException e) {
            // Only malformed JSON lands here, e.g. data "abc"; the scanner is not started.
            Log.e("JsHandlerManager", "openScan error");
            CommonToast.showToast(R.string.open_scan_error, 0);
            mScanFunction = null;
        }
    }
    /**
     * Stores the parameter in its own field, so a pending bridge-function scan stays set alongside
     * it.
     */
    private void openScan(String data, HFJsCallbackParam function) {
        try {
            mScanCallbackParam = function;

            JSONObject jsonObject = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
            boolean scanConsequent = jsonObject.optBoolean("consequent", false);
            int targetCount = jsonObject.optInt("targetCount", 5);

            Intent intent = CaptureActivity.actionStart((Activity) mContext, WebScanListener.class);
            intent.putExtra("SCAN_PARAM_SCAN_CONSEQUENT", scanConsequent);
            intent.putExtra("SCAN_PARAM_SCAN_TARGETCOUNT", targetCount);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_SCAN_QRCODE);

        } catch (JSONException e) {
            Log.e("JsHandlerManager", "openScan error");
            CommonToast.showToast(R.string.open_scan_error, 0);
            mScanCallbackParam = null;
        }
    }

    /**
     * A cancelled scan or an empty result clears both callbacks without replying. On success,
     * every callback that is set receives the same JSON array, and both are cleared.
     */
    private void openScanResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            this.mScanFunction = null;
            this.mScanCallbackParam = null;
            return;
        }

        // Set by WebScanListener as a JSON array of strings, e.g. ["abc","def"].
        String jsonResult = intent.getStringExtra("SCAN_PARAM_SCAN_RESULT");
        if (TextUtils.isEmpty(jsonResult)) {
            this.mScanFunction = null;
            this.mScanCallbackParam = null;
            return;
        }

        if (mScanFunction != null) {
            mScanFunction.onCallBack(jsonResult);
        }

        if (mScanCallbackParam != null && iJsCallback != null) {
            // The raw array text is passed on unchanged as the content.
            iJsCallback.callback(mScanCallbackParam, HFHybridStatus.STATUS_SUCCESS, jsonResult);
        }
        this.mScanFunction = null;
        this.mScanCallbackParam = null;
    }

    /**
     * This client only captures chooser callbacks and opens no picker; the page must then call a
     * camera, album or file bridge handler to launch one.
     */
    WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //H5总进度
            super.onProgressChanged(view, newProgress);
        }

        // Both extra-argument variants ignore acceptType and capture and store the callback the
        // same way.
        public void openFileChooser(ValueCallback<Uri[]> filePathCallback, String acceptType, String capture) {
            openFileChooser(filePathCallback);
        }

        public void openFileChooser(ValueCallback<Uri[]> uploadMsgs, String acceptType) {
            openFileChooser(uploadMsgs);
        }

        public void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
            mFilePathCallback = filePathCallback;
        }

        /**
         * 保存文件选择回调
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uriCallback, FileChooserParams fileChooserParams) {
            // Returning true tells WebView the callback will be answered later, from
            // onActivityResult, a cancel call or defaultHandle.
            mFilePathCallback = uriCallback;
            return true;
        }
    };

    /**
     * 是否是中文语言环境
     *
     * @param context
     * @return true 中文语言环境 false 外文语言环境
     */
    public boolean judgeLanguageStatus(Context context) {
        // Delegates entirely to LanguageUtils.isZh with the given context rather than the stored
        // one.
        return LanguageUtils.isZh(context);
    }
}
