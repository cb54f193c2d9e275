package com.quick.jsbridge.api;

import android.webkit.WebView;

import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.control.AutoCallbackEvent;
import com.quick.jsbridge.control.WebloaderControl;
import com.quick.jsbridge.view.IQuickFragment;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The page's events: registerEvent {key, isSysDispop} keeps the callback for the event key
 * (OnClickBack also sets from isSysDispop whether the system back step is kept from running);
 * unregisterEvent {key} drops it.
 */
public class EventApi {

    public static void registerEvent(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        WebloaderControl control = fragment.getWebloaderControl();
        String key = params.optString("key");
        control.autoCallbackEvent.register(key, callback);
        if (AutoCallbackEvent.ON_CLICK_BACK.equals(key)) {
            control.state = params.optBoolean("isSysDispop") ? control.state_sys_dispop : control.state_normal;
        }
    }

    public static void unregisterEvent(IQuickFragment fragment, WebView webView, JSONObject params, Callback callback) {
        WebloaderControl control = fragment.getWebloaderControl();
        String key = params.optString("key");
        control.autoCallbackEvent.unregister(key);
        if (AutoCallbackEvent.ON_CLICK_BACK.equals(key)) {
            control.state = control.state_normal;
        }
        callback.applySuccess(Collections.emptyMap());
    }
}
