/*
 * WebView that sets up JavaScript, caching, zoom and mixed-content rules, installs its own
 * HFWebChromeClient, and registers itself on EventBus when built. It receives HFHybridEvents
 * carrying native results and turns each into a JavaScript callback string that it runs in the
 * page. Its hash code string, also returned by toString, identifies it, so events aimed at another
 * view are ignored. destroy unregisters it from EventBus, which stops event delivery. The back key
 * walks page history first, and the cache helpers delete the directories set up in initWebView.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.greenrobot.event.EventBus;

import java.io.File;

@SuppressLint("NewApi")
public class HFWebView extends WebView {
    private static final String TAG = "HFWebView";
    private static final String APP_CACAHE_DIRNAME = "/webcache"; // web缓冲区名字
    private WebSettings mWebSettings;
    protected HFWebChromeClient mHFWebChromeClient;
    /**
     * Static and read in initWebView, so it must be set before a view is built to turn on remote
     * content debugging for that view.
     */
    public static boolean isBuildLocal;

    public HFWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public HFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public HFWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context);
    }

    public HFWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        initWebView(context);
    }


    public void setHFWebViewUserAgent(String userAgent) {
        // Appends to the current agent string, so each call adds the suffix again.
        mWebSettings.setUserAgentString(getSettings().getUserAgentString() + userAgent);
    }

    @SuppressLint("NewApi")
    public void setHFWebViewTextZoom() {
        if (mWebSettings != null) {
            mWebSettings.setTextZoom(100);
        }
    }


    public void setHFWebViewClient(WebViewClient webViewClient) {
        super.setWebViewClient(webViewClient);
    }

    /**
     * de.greenrobot EventBus delivers to methods named onEventMainThread on the main thread. The
     * script is built in one of three ways. In common-module mode, fun "cb1" and param "{}" give
     * javascript:Hyperion._callback('cb1',S,{}) where S is the status string. On success or
     * failure, the chosen callback is joined directly to the return JSON. For STATUS_EXEC_COM, the
     * return JSON is the whole script.
     */
    public void onEventMainThread(HFHybridEvent event) {
        if (event != null) {
            String doCallBackNative = null;
            // Events with no JsParam or no target id are run by every registered view.
            if (event.getJsParam() == null || event.getJsParam().getmWebview() == null || event.getJsParam().getmWebview().equals(this.hashCode() + "")) {
                if (HFNativeFunManager.isCommonModule()) {
                    String fun = event.getJsCallbackFun();
                    String param = event.getJsCallbackParam();
                    doCallBackNative = "javascript:Hyperion._callback('" + fun + "'," + event.getStatusString() + "," + param + ")";
                } else {
                    int status = event.getStatus();
                    HFJsCallbackParam jsCallbackParam = event.getJsParam();
                    if (status == HFHybridStatus.STATUS_SUCCESS && jsCallbackParam != null) {
                        doCallBackNative = "javascript:" + jsCallbackParam.getSuccessCallback() + event.getReturnJson();
                    } else if (status == HFHybridStatus.STATUS_FAILED && jsCallbackParam != null) {
                        doCallBackNative = "javascript:" + jsCallbackParam.getFailCallback() + event.getReturnJson();
                    } else if (status == HFHybridStatus.STATUS_EXEC_COM) {
                        doCallBackNative = event.getReturnJson();
                    }
                }

                // evaluateJavascript exists from KitKat; older versions run the script as a
                // javascript: URL instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(doCallBackNative, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            //此处为 js 返回的结果
                        }
                    });
                } else {
                    this.loadUrl(doCallBackNative);
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Unregister before destroying so that no event reaches a destroyed view.
        EventBus.getDefault().unregister(this);
        super.destroy();
    }

    @Override
    public String toString() {
        return this.hashCode() + "";
    }

    /**
     * 初始化WebView
     */
    private void initWebView(Context context) {
        // Called from every constructor, after the WebView superclass has been built.
        mWebSettings = this.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置缓冲区的数据库地址
        String cacheDirtctory = context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        mWebSettings.setAppCachePath(cacheDirtctory);
        // 20 MB is 20,971,520 bytes; app cache and database share the same files-dir folder.
        mWebSettings.setAppCacheMaxSize(1024 * 1024 * 20);// 20M
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        // 设置数据库存储地址
        mWebSettings.setDatabasePath(cacheDirtctory);
        mWebSettings.setPluginState(WebSettings.PluginState.OFF);
        mWebSettings.setAllowFileAccess(false);

        // From API 16, pages loaded from file URLs may not reach other files or other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        // 设置可以缩放
        mWebSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        mWebSettings.setDisplayZoomControls(false); // 不显示webview缩放按钮
        mWebSettings.setSupportZoom(true); // 支持缩放
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setTextZoom(100);

        // This client is attached below, so the interface later passed to setHFWebCharomClient
        // reaches the client that is in use.
        if (null == mHFWebChromeClient) {
            mHFWebChromeClient = new HFWebChromeClient();
        }

        if (isBuildLocal && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // This later setting overrides the OFF set above, so plugins end up ON.
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // https 页面不加载 http 内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, https pages never load http resources, and this view accepts
            // third-party cookies.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
        this.setWebChromeClient(mHFWebChromeClient);
        HFNativeFunManager.initInjectedNatvieFunToJS();
        fixLoopHole();
        // Paired with the unregister in destroy.
        EventBus.getDefault().register(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    /**
     * 设置Webview的缓存
     *
     * @param isCache 是否启用缓存
     */
    public void setWebViewCache(Context context, boolean isCache) {
        // true reapplies the cache setup from initWebView. false switches to LOAD_NO_CACHE and
        // turns off app cache, but leaves DOM storage and database enabled.
        if (isCache) {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 设置缓冲区的数据库地址
            String cacheDirtctory = context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
            mWebSettings.setAppCachePath(cacheDirtctory);
            mWebSettings.setAppCacheMaxSize(1024 * 1024 * 20);// 20M
            mWebSettings.setAppCacheEnabled(true);
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setDatabaseEnabled(true);
            // 设置数据库存储地址
            mWebSettings.setDatabasePath(cacheDirtctory);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebSettings.setAppCacheEnabled(false);
        }
    }

    /**
     * 设置Webview的WebChromeClient回调接口
     */
    public void setHFWebCharomClient(HFWebChromeClientInterface client) {
        if (mHFWebChromeClient == null) {
            mHFWebChromeClient = new HFWebChromeClient();
        }
        // Forwards to the chrome client created in initWebView, so the interface takes effect
        // without setting the client again.
        mHFWebChromeClient.setHFWebCharomClient(client);
    }

    public HFWebChromeClient getMChromeClient() {
        return mHFWebChromeClient;
    }

    /**
     * 重写WebView的按后退事件
     * 按返回键时优先回退网页历史
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the key when history can go back; otherwise WebView's default handling
            // runs.
            return backHistory() || super.onKeyDown(keyCode, keyEvent);
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * 重写WebView的后退方法
     *
     * @return 是否回退了网页历史
     */
    public boolean backHistory() {
        if (super.canGoBack()) {
            super.goBack();
            return true;
        }
        return false;
    }

    /**
     * solve security loophole -- fix removeJavascriptInterface searchBoxJavaBridge
     */
    public void fixLoopHole() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.removeJavascriptInterface("accessibility");
            super.removeJavascriptInterface("accessibilityTraversal");
            super.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    /**
     * 清除WebView缓存
     *
     * @param context 上下文
     */
    @SuppressWarnings("deprecation")
    public void clearWebViewCache(Context context) {
        try {
            // A failure here is only logged; the directory cleanup below still runs.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebView 缓存文件
        File appCacheDir = new File(context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);

        // Sits under the cache dir, separate from the files-dir webcache folder that initWebView
        // configures.
        File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }

        // 删除应用缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     */
    public void deleteFile(File file) {

        // Children are deleted before their directory, since File.delete cannot remove a directory
        // that still has entries.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }
}
