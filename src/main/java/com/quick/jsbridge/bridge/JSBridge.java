package com.quick.jsbridge.bridge;

import android.webkit.WebView;

import com.quick.jsbridge.api.EventApi;
import com.quick.jsbridge.api.UtilApi;
import com.quick.jsbridge.view.IQuickFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge core. The page's script (JS below, injected by QuickWebView) sends each call as the
 * prompt text {api, method, params, port} with the default value "QuickBridge"; the call runs the
 * public static method(IQuickFragment, WebView, JSONObject params, Callback) of the API class
 * registered under that name, and the Callback answers the page's port.
 */
public class JSBridge {
    public static final String PROMPT_MARK = "QuickBridge";
    public static final String JS = "(function(){if(window.quick)return;var cbs={},id=0;window.quick={"
            + "callApi:function(api,method,params,cb,keep){var port='';"
            + "if(cb){port='port_'+(id++);cbs[port]={f:cb,keep:!!keep}}"
            + "return prompt(JSON.stringify({api:api,method:method,params:params||{},port:port}),'" + PROMPT_MARK + "')},"
            + "_callback:function(port,res){var c=cbs[port];if(!c)return;if(!c.keep)delete cbs[port];c.f(res)}};"
            + "document.dispatchEvent(new Event('QuickBridgeReady'))})();";
    private static final Map<String, Class<?>> APIS = new HashMap<>();

    static {
        register("event", EventApi.class);
        register("util", UtilApi.class);
    }

    public static void register(String name, Class<?> api) {
        APIS.put(name, api);
    }

    /** Runs one call of the page; the prompt's answer is "" or why the call could not run. */
    public static String callJava(IQuickFragment fragment, WebView webView, String message) {
        Callback callback = new Callback(webView, "");
        try {
            JSONObject call = new JSONObject(message);
            callback = new Callback(webView, call.optString("port"));
            Class<?> api = APIS.get(call.optString("api"));
            if (api == null) {
                throw new NoSuchMethodException("no API " + call.optString("api"));
            }
            Method method = api.getMethod(call.optString("method"), IQuickFragment.class, WebView.class,
                    JSONObject.class, Callback.class);
            JSONObject params = call.optJSONObject("params");
            method.invoke(null, fragment, webView, params == null ? new JSONObject() : params, callback);
            return "";
        } catch (JSONException | ReflectiveOperationException e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            callback.applyFail(String.valueOf(cause.getMessage()));
            return String.valueOf(cause.getMessage());
        }
    }
}
