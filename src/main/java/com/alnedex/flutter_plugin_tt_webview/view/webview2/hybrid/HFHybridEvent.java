/*
 * Carries a request to call back into JavaScript, in one of two shapes picked by the constructor.
 * One shape is a callback function name with its parameter and an optional status string. The
 * other is an HFJsCallbackParam with an int status and a JSON result. Fields of the other shape
 * stay null and the int status stays 0, so a receiver must check which getters are filled. There
 * are no setters, so an event cannot change after it is posted.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid;

public class HFHybridEvent {
    private String mJsCallbackFun = null; // 回调js的方法名
    private String mJsCallbackParam = null; // 回调js的参数
    private String mStatusString = null;//状态描述
    private int mStatus;//状态

    private String mReturnJson; //返回结果

    private HFJsCallbackParam mJsParam;//返回Json的js相关参数

    /**
     * @param jsParam js相关参数
     * @param status 状态
     * @param json Json格式的回调结果
     */
    public HFHybridEvent(HFJsCallbackParam jsParam, int status, String json) {
        this.mJsParam = jsParam;
        this.mStatus = status;
        this.mReturnJson = json;
    }

    public HFHybridEvent(String jsCallbackFun, String jsCallbackParam) {
        this.mJsCallbackFun = jsCallbackFun;
        this.mJsCallbackParam = jsCallbackParam;
    }

    /**
     * H5业务定义回调js方法
     * @param jsCallbackFun js方法名
     * @param statusString 返回状态
     * @param jsCallbackParam js接收的参数
     */
    public HFHybridEvent(String jsCallbackFun, String statusString, String jsCallbackParam) {
        this.mJsCallbackFun = jsCallbackFun;
        this.mStatusString = statusString;
        this.mJsCallbackParam = jsCallbackParam;
    }

    public String getJsCallbackFun() {
        return mJsCallbackFun;
    }

    public String getStatusString() {
        return mStatusString;
    }

    public String getJsCallbackParam() {
        return mJsCallbackParam;
    }

    public HFJsCallbackParam getJsParam() {
        return mJsParam;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getReturnJson() {
        return mReturnJson;
    }
}
