/*
 * Injects the bridge scripts from HFNativeFunManager into HFWebView pages while they load, and
 * routes each JS prompt() call to HFNativeFunManager.doNativeCall, returning its result to the
 * page. Progress, title, geolocation and file-chooser callbacks are passed on to an optional
 * HFWebChromeClientInterface set through setHFWebCharomClient. mIsInjectedJSA and mIsInjectedJSB
 * are per-load state and are reset when progress falls back to 25 or below. Page events go out on
 * EventBus as PluginBusEvents: show-webview when the local preanydoor asset finishes loading, and
 * change-to-native when an H5 page reports a foreign title. The H5 and blue-bar flags must be set
 * before titles arrive.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alnedex.flutter_plugin_tt_webview.view.webview2.event.PluginBusEvent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;

public class HFWebChromeClient extends WebChromeClient {
    private static final String TAG = "HFWebChromeClient";

    /**
     * Set once progress passes 25, so the first injection happens only once per load.
     */
    private boolean mIsInjectedJSA = false;   // 是否注入了JS
    /**
     * Set once the second injection has run at 90 or above; it is cleared whenever the first
     * injection runs again.
     */
    private boolean mIsInjectedJSB = false;
    private HFWebChromeClientInterface mHFWebChromeClientInterface;

    public static int promptMaxLength;
    /**
     * Nothing in this class clears it, so the show-webview event is posted at most once per
     * client.
     */
    private volatile boolean mHasShowWebview = false;
    private boolean isH5WebView = false; //是否H5界面

    private boolean isBlueBar = false; //是否有头部

    public void setH5WebView(boolean h5WebView) {
        isH5WebView = h5WebView;
    }

    public void setBlueBarType(boolean blueBar) {
        isBlueBar = blueBar;
    }

    private static final String ANYDOOR_TITLE = "任意门";

    /**
     * 根据加载进度注入JS对象：
     * 进度超过25时注入一次，进度达到90时再注入一次，
     * 进度回到25及以下时重置注入状态
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            // Example: progress 10 resets both flags, 30 injects the first time, 60 does nothing,
            // 95 injects the second time. If progress jumps straight from 10 to 100, only the
            // first branch runs, because the else-if chain takes one branch per call.
            if (view instanceof HFWebView) {
                HFWebView webView = (HFWebView) view;
                if (newProgress <= 25) {
                    mIsInjectedJSA = false;
                    mIsInjectedJSB = false;
                } else if (!mIsInjectedJSA) {
                    webView.loadUrl(HFNativeFunManager.getInjectedJSString());
                    webView.loadUrl(HFNativeFunManager.getCommonInjectedJS());
                    mIsInjectedJSA = true;
                    mIsInjectedJSB = false;
                } else if (newProgress >= 90 && !mIsInjectedJSB) {
                    webView.loadUrl(HFNativeFunManager.getInjectedJSString());
                    webView.loadUrl(HFNativeFunManager.getCommonInjectedJS());
                    mIsInjectedJSB = true;
                }
            }

            // Only the exact asset URL counts; any other page reaching 100 posts nothing.
            if (100 == newProgress) {
                if (!mHasShowWebview
                        && "file:///android_asset/preanydoor/index.html".equals(view.getUrl())) {
                    mHasShowWebview = true;
                    EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_SHOW_WEBVIEW, null));
                }
            }

            if (mHFWebChromeClientInterface != null) {
                mHFWebChromeClientInterface.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        } catch (Throwable throwable) {
        }
    }

    public void injectJs(WebView view) {
        view.loadUrl(HFNativeFunManager.getInjectedJSString());
        view.loadUrl(HFNativeFunManager.getCommonInjectedJS());
    }

    /**
     * 拦截JS的prompt信息，交给原生方法处理并返回结果
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        message.length();
        // The view's hash code string is the same id that HFWebView.toString returns and that
        // onEventMainThread compares against, which links a native result back to the view that
        // asked for it.
        String resultExec = HFNativeFunManager.doNativeCall(message, getDomain(url), view.hashCode() + "");
        result.confirm(resultExec);
        // Returning true marks the prompt as handled, so WebView shows no dialog and the page's
        // prompt() receives resultExec.
        return true;
    }

    /**
     * 处理定位权限请求
     *
     * @param origin   请求定位权限服务的网页来源
     * @param callback 回调给网页，告知是否给予其定位权限 用于处理Web定位
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The interface decides, after asking the user; without one the request is refused.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        if (null != mHFWebChromeClientInterface) {
            mHFWebChromeClientInterface.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    /**
     * 解析域名
     */
    private String getDomain(String urlStr) {
        String domain = null;

        if (!TextUtils.isEmpty(urlStr)) {
            try {
                URL url = new URL(urlStr);
                domain = url.getHost();
            } catch (MalformedURLException e) {

            }
        }

        return domain;
    }

    public void setHFWebCharomClient(HFWebChromeClientInterface hfWebChromeClientInterface) {
        mHFWebChromeClientInterface = hfWebChromeClientInterface;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Below API 23, any title containing "404", "500" or "Error" replaces the page with
        // about:blank before the H5 check runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                view.loadUrl("about:blank");// 避免出现默认的错误界面
            }
        }
        // In H5 mode, a non-empty title without ANYDOOR_TITLE either blanks the page (blue-bar
        // mode) or asks the host to switch to native. The title is still forwarded below in both
        // cases.
        if (isH5WebView && !TextUtils.isEmpty(title) && !title.contains(ANYDOOR_TITLE)) {
            if (isBlueBar) {
                view.loadUrl("about:blank");
            } else {
                EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_CHANGE_TO_NATIVE, null));
            }
        }
        try {
            if (null != mHFWebChromeClientInterface) {
                mHFWebChromeClientInterface.receiveTitle(title);
            }
        } catch (Throwable throwable) {
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        if (mHFWebChromeClientInterface != null) {
            mHFWebChromeClientInterface.takePhoto(valueCallback, null);
        }
        if (mHFWebChromeClientInterface != null) {
            mHFWebChromeClientInterface.openFileChooser(valueCallback);
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        if (mHFWebChromeClientInterface != null) {
            mHFWebChromeClientInterface.takePhoto(valueCallback, null);
        }
        if (mHFWebChromeClientInterface != null) {
            mHFWebChromeClientInterface.openFileChooser(valueCallback);
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        if (mHFWebChromeClientInterface != null) {
            mHFWebChromeClientInterface.takePhoto(valueCallback, null);
        }

        if (mHFWebChromeClientInterface != null) {
            mHFWebChromeClientInterface.openFileChooser(valueCallback);
        }
    }

    /**
     * For Android 5.0+ (API level 21)
     */
    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (mHFWebChromeClientInterface != null) {
            mHFWebChromeClientInterface.takePhoto(null, filePathCallback);
        }

        // Stays false when no interface is set, which tells WebView that filePathCallback will not
        // be used.
        boolean result = false;
        if (mHFWebChromeClientInterface != null) {
            result = mHFWebChromeClientInterface.openFileChooser(webView, filePathCallback);
        }

        return result;
    }
}
