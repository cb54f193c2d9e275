/*
 * Static entry points for the JavaScript bridge. Registering a class forwards to
 * HFNativeFunManager. The two call methods wrap a JavaScript function name, its parameter and
 * optionally a status string in an HFHybridEvent posted to the default EventBus, so running the
 * JavaScript depends on whichever subscriber handles that event.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid;

import de.greenrobot.event.EventBus;

/**
 * description ：  与js进行交互
 */
public class HFHybrid {

    /**
     * 初始化对外提供的natvie接口
     */
    public static void initNativeFun(Class cls) {
        HFNativeFunManager.initNativeFun(cls);
    }

    /**
     * 通过EventBus回调js方法
     */
    public static void callJsFunction(String jsCallbackFun, String jsCallbackParam){
        HFHybridEvent event = new HFHybridEvent(jsCallbackFun, jsCallbackParam);
        EventBus.getDefault().post(event);
    }

    /**
     * 通过EventBus回调js方法，并附带状态描述
     */
    public static void callJsComFunction(String jsCallbackFun, String status, String jsCallbackParam){
        HFHybridEvent event = new HFHybridEvent(jsCallbackFun, status, jsCallbackParam);
        EventBus.getDefault().post(event);
    }
}
