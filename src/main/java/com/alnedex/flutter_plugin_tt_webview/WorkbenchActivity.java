/*
 * Hosts a web page in a bridge-enabled WebView whose URL, title, navigation flag and caching flag
 * all arrive as launch intent extras. onCreate reads the extras, wires the views and listeners,
 * then posts a runnable that loads the URL three seconds later. Progress callbacks hide the
 * loading overlay and, at completion, may hide the top bar too. When the caching flag is false,
 * the view client answers script, style, image and page requests from local files named by hashes
 * of the host and URL. File chooser and activity results go to JsHandlerManager2, location
 * permission answers go back to the page, and onDestroy tears down the WebView, the pending load
 * and the subscriptions.
 */
package com.alnedex.flutter_plugin_tt_webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alnedex.flutter_plugin_tt_webview.bridge.ADH5IfManager;
import com.alnedex.flutter_plugin_tt_webview.commutils.CommUtilsEnv;
import com.alnedex.flutter_plugin_tt_webview.commutils.encrypt.EncryptDESUtil;
import com.alnedex.flutter_plugin_tt_webview.commutils.language.LanguageUtils;
import com.alnedex.flutter_plugin_tt_webview.commutils.permission.EasyPermissions;
import com.alnedex.flutter_plugin_tt_webview.utils.WebCacheUtils;
import com.alnedex.flutter_plugin_tt_webview.utilslib.UHandlerUtils;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.BridgeWebView2;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFHybridStatus;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFJsCallbackParam;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFWebChromeClientInterface;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.jsbridge.BridgeWebViewClient2;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.listener.IJsCallback;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.manager.JsHandlerManager2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifImageView;

import rx.subscriptions.CompositeSubscription;

public class WorkbenchActivity extends Activity implements View.OnClickListener {
    /**
     * Value of the WORK_BENCH_APP_NAV extra that keeps the top bar visible after the page
     * finishes; any other value, or none, lets hideTopViewByFinish hide it.
     */
    private static final String NEED_NAV_FLAG = "1";
    private static final int MAX_PROGRESS = 100;
    private static boolean isFront;
    private BridgeWebView2 mWebView;
    private View mTopView;
    private View mTopLeftBtn;
    private TextView mTopTitleTv;
    private GifImageView mLoadingView;
    private LinearLayout mLoadingViewGroup;
    private View mErrorLayout;
    private TextView mErrorTipTv;
    private TextView mErrorTipBtn;
    /**
     * Set by showErrorLayout and cleared only by loadUrl; while true, reaching 100 percent
     * progress leaves the top bar visible.
     */
    private boolean mIsLoadFail;
    private String mCurrentClsName;
    private String mCurrentAppID;
    private String mCurrentIsNeedNav;
    private String mCurrentMenuName;
    private CompositeSubscription mCompositeSubscription;
    /**
     * Read from WORK_BENCH_IS_CACHE with a default of false. In shouldInterceptRequest, true hands
     * every request to the superclass, while false tries the local file copies first.
     */
    private boolean mIsWVCache;
    private ProgressBar mProgressBar;
    private String mUrl;
    /**
     * Copied into mUrl by startInitWebUrl only when the delayed load runs, not during onCreate.
     */
    private String scanUrl;
    private int jumpFrom = 0;
    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommUtilsEnv.setContext(getApplicationContext());
        setContentView(R.layout.workbench_view);
        // initData must run first because initView sets the title from mCurrentClsName, and the
        // listeners need the views that initView finds; loadWebView only schedules the load.
        initData();
        initView();
        initListeners();
        initWebViewListeners();
        initJsHandler();
        loadWebView();
        initCompositeSubscription();
    }

    @Override
    protected void onDestroy() {
        // Clients are detached and JavaScript disabled before destroy, so no callback reaches this
        // activity afterwards; setting the field to null makes reloadWebView return early. The
        // delayed load is removed, since a recreated activity posts its own.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (mWebView != null) {
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        destroySubscription();
        super.onDestroy();
    }

    /**
     * A missing string extra becomes null, the cache flag defaults to false and jumpFrom defaults
     * to 0.
     */
    private void initData() {
        startTime = System.currentTimeMillis();
        scanUrl = getIntent().getStringExtra("WORK_BENCH_JUMP_URL");
        mCurrentClsName = getIntent().getStringExtra("WORK_BENCH_MENUCHSNAME");
        mCurrentAppID = getIntent().getStringExtra("WORK_BENCH_APP_ID");
        mCurrentIsNeedNav = getIntent().getStringExtra("WORK_BENCH_APP_NAV");
        mCurrentMenuName = getIntent().getStringExtra("WORK_BENCH_APP_NAME");
        mIsWVCache = getIntent().getBooleanExtra("WORK_BENCH_IS_CACHE", false);
        jumpFrom = getIntent().getIntExtra("WORK_BENCH_JUMP_FROM", 0);
    }

    private void initView() {
        mTopView = findViewById(R.id.top_view_rl);
        mTopLeftBtn = findViewById(R.id.top_left_btn);
        mTopTitleTv = findViewById(R.id.top_center_tv);
        // Initial title from the class-name extra; onPageFinished replaces it with the menu name
        // or the page's own title.
        mTopTitleTv.setText(mCurrentClsName);
        mWebView = findViewById(R.id.web_view);
        // The int argument is ignored, so every callback from the page bridge is posted back as a
        // success carrying the data string.
        mWebView.initCommonHandler(this, new IJsCallback() {
            @Override
            public void callback(HFJsCallbackParam hfJsCallbackParam, int i, String data) {
                ADH5IfManager.postEventJson(hfJsCallbackParam, HFHybridStatus.STATUS_SUCCESS, data);
            }
        });
        // The inner client reads mIsWVCache and dominMd5 from this activity on every intercepted
        // request.
        mWebView.setWebViewClient(new MainWebViewClient(mWebView, this));
        mLoadingView = findViewById(R.id.loading_giv);
        // The loading animation matches the device language, with the Chinese variant only when
        // LanguageUtils reports Chinese.
        if (LanguageUtils.isZh(this)) {
            mLoadingView.setImageResource(R.drawable.tt_workbench_loading_cn);
        } else {
            mLoadingView.setImageResource(R.drawable.tt_workbench_loading);
        }
        mLoadingViewGroup = findViewById(R.id.loading_giv_group);
        mErrorLayout = findViewById(R.id.error_tip_ll);
        mErrorTipTv = findViewById(R.id.error_tip_tv);
        mErrorTipBtn = findViewById(R.id.error_tip_btn);
        mErrorTipBtn.setOnClickListener(this);
        mProgressBar = findViewById(R.id.top_progress_bar);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error_tip_btn) { //重新加载
            reloadWebView();
        }
    }

    /**
     * Undoes the visibility changes of showErrorLayout and reloads the current page. mIsLoadFail
     * is not cleared here, so the top bar stays shown when the reload reaches 100 percent. Returns
     * early once onDestroy has cleared mWebView.
     */
    private void reloadWebView() {
        if (mWebView == null) {
            return;
        }
        mWebView.setVisibility(View.VISIBLE);
        mLoadingViewGroup.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mWebView.reload();
    }

    /**
     * Creates the composite only when none exists; destroySubscription later unsubscribes
     * everything added to it.
     */
    private void initCompositeSubscription() {
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
    }

    private void destroySubscription() {
        if (this.mCompositeSubscription != null) this.mCompositeSubscription.unsubscribe();
    }

    private void initListeners() {
        mTopLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebViewListeners() {
        // The same caching flag also decides the local-file lookup in MainWebViewClient.
        mWebView.setWebViewCache(this, mIsWVCache);
        mWebView.setHFWebCharomClient(new HFWebChromeClientInterface() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The overlay goes away past 80 percent while the thin progress bar keeps running.
                // For example, 85 hides the overlay and the bar shows 85; at 100 the bar hides as
                // well and hideTopViewByFinish runs.
                if (newProgress > 80) {
                    mLoadingViewGroup.setVisibility(View.GONE);
                }
                setProgressChanged(newProgress);
                if (newProgress == MAX_PROGRESS) {
                    hideTopViewByFinish();
                }
            }

            @Override
            public void receiveTitle(String title) {
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (!EasyPermissions.hasPermissions(WorkbenchActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Request code 100 identifies this location request in the permission result,
                    // which answers the page.
                    mGeolocationOrigin = origin;
                    mGeolocationCallback = callback;
                    ActivityCompat.requestPermissions(WorkbenchActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            100);
                } else {
                    // Permission is already held, so the origin is allowed at once; the last
                    // argument false means the grant is not remembered for later prompts.
                    callback.invoke(origin, true, false);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // The single-Uri chooser callback is kept in mFilePathCallback and also handed to
                // JsHandlerManager2, which receives the chooser result through onActivityResult.
                mFilePathCallback = valueCallback;
                JsHandlerManager2.instance().setValueCallback(valueCallback);
            }

            @Override
            public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback) {
                // Returning true tells the WebView the chooser is handled and that the result will
                // be delivered through the callback later.
                JsHandlerManager2.instance().setValueCallback(valueCallback);
                return true;
            }

            @Override
            public void takePhoto(ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> valueCallback) {
            }
        });
    }

    private void loadWebView() {
        // The message listener does nothing; this handler exists only to post the delayed load
        // runnable, and onDestroy removes that runnable.
        handler = new UHandlerUtils.StaticHandler(new UHandlerUtils.MessageListener() {
            @Override
            public void handleMessage(Message msg) {

            }
        }, this);

        // The page load starts 3000 ms after onCreate, not at once.
        handler.postDelayed(runnable, 3000);
    }

    Handler handler;

    /**
     * Together with the synchronized block, this flag lets the runnable load the page at most
     * once.
     */
    volatile boolean isLoad = false;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            synchronized (WorkbenchActivity.this) {
                if (isLoad) {
                    return;
                }
                isLoad = true;
                // isLoad is already set before this check, so an activity that is finishing never
                // loads the page, not even on a later run.
                if (WorkbenchActivity.this == null || isFinishing()) {
                    return;
                }
                startInitWebUrl();
                loadUrl();
            }
        }
    };


    private void loadUrl() {

        // A null or empty URL extra skips loading and shows the error layout with the default
        // message.
        if (TextUtils.isEmpty(mUrl)) {
            showErrorLayout(R.string.working_web_view_error_default);
        } else {
            mIsLoadFail = false;
            handlerUrl(mUrl);
            mWebView.loadUrl(mUrl);
        }
    }

    private void startInitWebUrl() {
        mUrl = scanUrl;
    }

    /**
     * Also shows the top bar, so the back button stays reachable even if an earlier finish had
     * hidden it.
     */
    private void showErrorLayout(int message) {
        mIsLoadFail = true;
        mLoadingViewGroup.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorTipTv.setText(message);
        mTopView.setVisibility(View.VISIBLE);
    }

    public void setProgressChanged(int newProgress) {
        // At 100 the bar is hidden. Any lower value re-shows it if hidden and sets it; for
        // example, a new load reporting 10 brings the bar back at 10.
        if (newProgress == MAX_PROGRESS) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(newProgress);
        }
    }

    private void hideTopViewByFinish() {
        // && binds tighter than ||, so the method returns when the nav flag equals "1" or the load
        // failed. A flag of "0" with no failure hides the bar.
        if (!TextUtils.isEmpty(mCurrentIsNeedNav) && mCurrentIsNeedNav.equals(NEED_NAV_FLAG)
                || mIsLoadFail) {
            return;
        }
        mTopView.setVisibility(View.GONE);
    }

    class MainWebViewClient extends BridgeWebViewClient2 {
        public MainWebViewClient(BridgeWebView2 webView, Context context) {
            super(webView, context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The menu-name extra wins; without it, the title comes from the loaded page.
            mTopTitleTv.setText(TextUtils.isEmpty(mCurrentMenuName) ? view.getTitle() : mCurrentMenuName);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Only a false flag leads to the local lookup below.
            if (mIsWVCache) {
                return super.shouldInterceptRequest(view, url);
            } else {
                String dir = WebCacheUtils.getDir(dominMd5);
                // Matching is on the raw URL tail. "app.js?v=2" does not match. "page.shtml"
                // matches "html" but yields the suffix ".shtml", which none of the branches below
                // accept, so it goes to the superclass.
                if (url.endsWith(".js") || url.endsWith(".css") || url.endsWith(".png") || url.endsWith("html")) {
                    WebResourceResponse response = null;
                    String suffix = url.substring(url.lastIndexOf("."), url.length());
                    String loadUrl = dir + getMd5(url) + suffix;
                    InputStream mIs = null;
                    try {
                        // A missing file throws FileNotFoundException, which triggers downloadRes
                        // and then falls through to the superclass; an opened stream is passed to
                        // the WebView inside the response.
                        mIs = new FileInputStream(loadUrl);
                        if (loadUrl.endsWith(".js")) {
                            response = new WebResourceResponse(
                                    "text/javascript", "UTF-8", mIs
                            );
                        } else if (loadUrl.endsWith(".css")) {
                            response = new WebResourceResponse(
                                    "text/css", "UTF-8", mIs
                            );
                        } else if (loadUrl.endsWith(".png")) {
                            // PNG and HTML responses use an empty encoding string, unlike the
                            // UTF-8 given for scripts and styles.
                            response = new WebResourceResponse(
                                    "image/png", "", mIs
                            );
                        } else if (loadUrl.endsWith(".html")) {
                            response = new WebResourceResponse(
                                    "text/html", "", mIs
                            );
                        } else {
                            return super.shouldInterceptRequest(view, url);
                        }
                        return response;
                    } catch (FileNotFoundException e) {
                        downloadRes(url, loadUrl);
                    }
                    return super.shouldInterceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view, url);
            }
        }

        private void downloadRes(String url, String loadUrl) {
        }
    }

    public ValueCallback<Uri> mFilePathCallback;
    private String mGeolocationOrigin;
    private GeolocationPermissions.Callback mGeolocationCallback;

    String domin = "";
    String dominMd5;

    /**
     * Records the host of the loaded URL and its MD5; WebCacheUtils.getDir uses that MD5 to choose
     * the cache directory.
     */
    private void handlerUrl(String url) {
        domin = Uri.parse(url).getHost();
        dominMd5 = EncryptDESUtil.stringToMD5(domin);
    }

    /**
     * Despite the parameter name, shouldInterceptRequest passes the full request URL here, not the
     * host.
     */
    private String getMd5(String domin) {
        return EncryptDESUtil.stringToMD5(domin);
    }

    private void initJsHandler() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that JsHandlerManager2 can complete the file chooser callback it holds.
        JsHandlerManager2.instance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The page is allowed location only if the first result is a grant; an empty result array,
        // as from a cancelled request, denies it. The callback is cleared so it answers only once,
        // and all results then go on to EasyPermissions.
        if (requestCode == 100 && mGeolocationCallback != null) {
            mGeolocationCallback.invoke(mGeolocationOrigin, grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED, false);
            mGeolocationCallback = null;
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, JsHandlerManager2.instance());
    }
}
