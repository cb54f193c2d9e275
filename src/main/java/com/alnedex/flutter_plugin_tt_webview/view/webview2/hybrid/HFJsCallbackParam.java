/*
 * Holds the JavaScript success and fail callback names plus a webview identifier. doNativeCall
 * builds one from a call's first two arguments, sets the webview and passes it as the first
 * argument of the invoked native method. Only the success name and the webview can be replaced
 * afterwards; the fail name is fixed at construction.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid;

import java.io.Serializable;

/**
 * description ：  method(service,method, types ……args ) 方法的第一个参数对象
 */
public class HFJsCallbackParam implements  Cloneable,Serializable {
    private String mSuccessCallback = null;
    private String mFailCallback = null;
    private String mWebview = null;


    public HFJsCallbackParam(){
    }

    public HFJsCallbackParam(String onSuccess, String onFail){
        mSuccessCallback = onSuccess;
        mFailCallback = onFail;
    }

    public String getmWebview() {
        return mWebview;
    }

    public void setmWebview(String mWebview) {
        this.mWebview = mWebview;
    }

    public String getSuccessCallback() {
        return this.mSuccessCallback;
    }

    public String getFailCallback() {
        return this.mFailCallback;
    }

    public void setSuccessCallback(String onSuccess){
        this.mSuccessCallback = onSuccess;
    }

}
