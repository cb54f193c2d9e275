/*
 * Exposes public static Java methods to web pages and dispatches calls coming back from them by
 * reflection. initNativeFun registers methods in a shared static map keyed by a signature: the
 * name plus one suffix per parameter. initInjectedNatvieFunToJS turns the map's names into a
 * JavaScript bridge whose calls send JSON through prompt(). doNativeCall parses that JSON,
 * rebuilds the same signature from the JavaScript argument types, converts the arguments and
 * invokes the match. Registration must come before building the script or dispatching, and the
 * script must be rebuilt after more classes are registered.
 */
package com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid;

import android.text.TextUtils;

import com.alnedex.flutter_plugin_tt_webview.commutils.sp.SystemConfigSp;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description ：  hybrid实现javascript与android分离注入式交互，提供向H5透出的方法并对java进行反射调用
 */
public class HFNativeFunManager {

    private static final String TAG = "HFNativeFunManager";

    /**
     * Keyed by the genNativeMethodSign signature, so overloads that differ in parameter kinds get
     * separate entries, while two methods with the same signature keep only the one put last.
     * Entries accumulate across initNativeFun calls.
     */
    private static HashMap<String, Method> mMethodHashMap = new HashMap<>();

    /**
     * Empty until initInjectedNatvieFunToJS runs, and then a snapshot of the map's names at that
     * moment.
     */
    private static String mInjectedJS = "";

    /**
     * 标示hybrid请求的service类型
     */
    private static boolean mIsCommonModule = false;


    /**
     * 判断对外提供的Native接口是否为空
     */
    public static boolean isEmptyMethodHashMap() {
        return mMethodHashMap == null || mMethodHashMap.size() == 0;
    }

    /**
     * 初始化提供给js的可以执行的native接口
     */
    public static void initNativeFun(Class cls) {
        // A null class is ignored. Only the class's own declared methods are scanned, not
        // inherited ones, and any exception ends the scan without being reported.
        if (cls == null) {
            return;
        }
        try {
            Method[] methods = cls.getDeclaredMethods();
            for (Method method : methods) {
                String methodSign = genNativeMethodSign(method);
                // Instance methods are skipped because doNativeCall invokes with a null target.
                // Example: public static void pay(HFJsCallbackParam p, String id, long amount) is
                // stored as pay_P_S_N.
                if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers()) && methodSign != null) {
                    mMethodHashMap.put(methodSign, method);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 拼接初始化hybrid的javascript代码片段，可以在调用时注入到WebView中
     */
    public static void initInjectedNatvieFunToJS() {
        try {
            StringBuilder hybrid = new StringBuilder();
            // Opens a function over window that defines object a, holding a queue of JavaScript
            // callbacks and callback(id, keep, ...args). callback runs the queued function and
            // deletes it unless keep is truthy.
            hybrid.append("javascript:(function(b){console.log(\"HostApp initialization begin\");var a={queue:[],callback:function(){var d=Array.prototype.slice.call(arguments,0);var c=d.shift();var e=d.shift();this.queue[c].apply(this,d);if(!e){delete this.queue[c]}}};");

            Set<Map.Entry<String, Method>> methodSet = mMethodHashMap.entrySet();
            Iterator<Map.Entry<String, Method>> setIterator = methodSet.iterator();
            while (setIterator.hasNext()) {
                Map.Entry<String, Method> entry = setIterator.next();
                Method method = entry.getValue();

                // Each name is appended as a chained assignment a.x=a.y=...=function, so every
                // name gets the same dispatcher; an overloaded name simply repeats in the chain.
                hybrid.append(String.format("a.%s=", method.getName()));
            }
            // The dispatcher records typeof for each argument and stores function arguments in
            // a.queue, sending their index instead. It passes JSON {method, types, args} to
            // prompt(), throws the parsed reply unless its code is 200 and otherwise returns its
            // result. The final loop wraps each member except callback so its own name is
            // prepended as the method argument, and the object is published as window.HostApp.
            hybrid.append("function(){var f=Array.prototype.slice.call(arguments,0);if(f.length<1){throw\"HostApp call error, message:miss method name\"}var e=[];for(var h=1;h<f.length;h++){var c=f[h];var j=typeof c;e[e.length]=j;if(j==\"function\"){var d=a.queue.length;a.queue[d]=c;f[h]=d}}var g=JSON.parse(prompt(JSON.stringify({method:f.shift(),types:e,args:f})));if(g.code!=200){throw g}return g.result};Object.getOwnPropertyNames(a).forEach(function(d){var c=a[d];if(typeof c===\"function\"&&d!==\"callback\"){a[d]=function(){return c.apply(a,[d].concat(Array.prototype.slice.call(arguments,0)))}}});b.HostApp=a;console.log(\"HostApp initialization end\")})(window);");
            mInjectedJS = hybrid.toString();
        } catch (Exception e) {
        }
    }

    /**
     * 获取sdk自定义的注入到H5的native代码字符串
     */
    public static String getInjectedJSString() {
        return mInjectedJS;
    }

    /**
     * Reflects only the most recent doNativeCall that got past the permission check, since each
     * such call overwrites the shared flag.
     */
    public static boolean isCommonModule() {
        return mIsCommonModule;
    }

    /**
     * The service field selects the calling convention. native_call, as sent by
     * getCommonInjectedJS, passes every argument as a string. Any other or absent service, such as
     * HostApp calls, which send none, uses the types array and reserves the first two arguments
     * for callback names.
     */
    public static String doNativeCall(String content, String url,String webview) {
        if (!TextUtils.isEmpty(content)) {
            JSONObject jsonObject = null;
            try {
                // method and args are required, so getString and getJSONArray throw when they are
                // absent; service, types and appid fall back to defaults.
                jsonObject = new JSONObject(content);
                String service = jsonObject.optString("service"); //业务模块名
                String method = jsonObject.getString("method"); //业务方法名
                JSONArray types = jsonObject.optJSONArray("types");
                JSONArray args = jsonObject.getJSONArray("args");
                String appid = jsonObject.optString("appid");
                jsonObject.optString("async"); // H5是否以异步回调执行
                jsonObject.optString("module"); // 模块名

                /*原生是否提供该接口权限*/
                if (!HFPermissionManager.getInstance().isPermitted(url,appid)) {
                    return getReturnString(content, 500, "method(" + method + ") have not permitted to access native function");
                }

                if (!TextUtils.isEmpty(service) && "native_call".equals(service)) {
                    mIsCommonModule = true;
                } else {
                    mIsCommonModule = false;
                }

                Object[] methodParams;
                int argsSize;
                Method methodItem = null;
                if (mIsCommonModule) {
                    if (args == null) {
                        return "";
                    }
                    argsSize = args.length();
                    methodParams = new Object[argsSize];
                    // Example: method close with args ["a","b"] looks up close_S_S and invokes it
                    // with both strings, so only methods whose parameters are all String are
                    // reachable here.
                    String methodSign = method;
                    for (int i = 0; i < argsSize; i++) {
                        methodParams[i] = args.getString(i);
                        methodSign = methodSign + "_S";
                    }
                    methodItem = mMethodHashMap.get(methodSign);
                    if (methodItem == null) {
                        return getReturnString(content, 500, "not found method(" + method + ") with valid parameters");
                    }
                } else {
                    boolean[] numberParamTypeFlags;
                    int numberParamTypeBit = 0; // 非0表示存在number类型参数
                    if (types == null) {
                        return "";
                    }
                    argsSize = types.length();
                    // Slot 0 holds the callback object, so JavaScript argument i, from 2 on, lands
                    // in slot i - 1.
                    methodParams = new Object[argsSize - 1];
                    numberParamTypeFlags = new boolean[argsSize - 1];

                    /*原生是否提供该接口权限*/
                    if (!HFPermissionManager.getInstance().isPermitted(url,appid)) {
                        return getReturnString(content, 500, "method(" + method + ") have not permitted to access native function");
                    }

                    /*检查参数个数，是否大于等于2，第一个参数是否为success回调js方法，第二个参数是否为fail回调js方法*/
                    if (argsSize < 2) {
                        return getReturnString(content, 500, "method(" + method + ") must have at lest 3 params like:callback1,callback2,param3...");
                    }

                    String methodSign = method;
                    String onSuccess;
                    String onFail;

                    String paramFirst = types.optString(0);
                    String paramSecond = types.optString(1);
                    // Only when both of the first two types are string are they read as callback
                    // names. Otherwise slot 0 stays null and no suffix is added for them.
                    if ("string".equals(paramFirst) && "string".equals(paramSecond)) {
                        methodSign += "_P";
                        onSuccess = args.isNull(0) ? null: args.getString(0);
                        onFail = args.isNull(1) ? null: args.getString(1);
                        HFJsCallbackParam jsCallObj = new HFJsCallbackParam(onSuccess, onFail);
                        jsCallObj.setmWebview(webview);
                        methodParams[0] = jsCallObj;
                        numberParamTypeFlags[0] = false;
                    }

                    for (int i = 2; i < argsSize; i++) {
                        String type = types.optString(i);
                        int index = i - 1;
                        numberParamTypeFlags[index] = false;
                        if ("string".equals(type)) {
                            methodSign += "_S";
                            methodParams[index] = args.isNull(i) ? null : args.getString(i);
                        } else if ("number".equals(type)) {
                            methodSign += "_N";
                            // Only its sign is used: it turns positive once any number argument
                            // appears, which tells the pass after the lookup to fill the values.
                            numberParamTypeBit = numberParamTypeBit * 10 + 1;
                            // The value waits because the Java type (int, long, float or double)
                            // is known only after the lookup; all four share _N.
                            numberParamTypeFlags[index] = true;
                        } else if ("boolean".equals(type)) {
                            methodSign += "_B";
                            // A value that cannot be read as a boolean throws JSONException, which
                            // ends in a 500 reply.
                            boolean isBoolean = args.getBoolean(i);
                            methodParams[index] = isBoolean;
                        } else if ("object".equals(type)) {
                            methodSign += "_O";
                            methodParams[index] = args.isNull(i) ? null : args.getJSONObject(i);
                        } else {
                            // javascript undefined
                            methodSign += "_P";
                        }
                    }
                    // Example: types [string,string,string,number] with args ["ok","fail","hi",3]
                    // for method share looks up share_P_S_N with slots [callback object, "hi",
                    // pending number].
                    methodItem = mMethodHashMap.get(methodSign);
                    if (methodItem == null) {
                        return getReturnString(content, 500, "not found method(" + method + ") with valid parameters");
                    }

                    if (numberParamTypeBit > 0) {
                        Class<?>[] paramTypes = methodItem.getParameterTypes();
                        // Slot i pairs with JavaScript argument i + 1 and Java parameter i. In the
                        // share example slot 2 is flagged, and an int parameter gives
                        // args.getInt(3), which is 3.
                        for (int i = 1; i < argsSize - 1; i++) {
                            if (numberParamTypeFlags[i]) {
                                if (paramTypes[i] == int.class) {
                                    methodParams[i] = args.getInt(i + 1);
                                } else if (paramTypes[i] == long.class) {
                                    // A value with a fraction or exponent makes parseLong throw,
                                    // which ends in a 500 reply.
                                    methodParams[i] = Long.parseLong(args.getString(i + 1));
                                } else if (paramTypes[i] == float.class) {
                                    methodParams[i] = (float) args.getDouble(i + 1);
                                } else {
                                    // Only double can reach this branch, since _N is produced for
                                    // just the four number types.
                                    methodParams[i] = args.getDouble(i + 1);
                                }
                            }
                        }
                    }
                }

                // The target is static, so invoke gets a null instance. Its return value, null for
                // void methods, is encoded with code 200. An exception inside the target arrives
                // wrapped and becomes a 500 reply below.
                return getReturnString(content, 200, methodItem.invoke(null, methodParams));
            } catch (JSONException e) {
                // Only a message that does not parse was cut short; other JSON errors are the call's.
                if (jsonObject != null) {
                    return getReturnString(content, 500, "method execute error:");
                }
                // Example: a 10000-character message sets the limit to 9600, stores it under the
                // prompt-length config key and returns {"code": 501, "data": 9600, "result":
                // "message is too long"}.
                HFWebChromeClient.promptMaxLength = content.length() - 400;
                SystemConfigSp.instance().setLongConfig(SystemConfigSp.SysCfgDimension.H5_ONJSPROMPT_LENGTH, HFWebChromeClient.promptMaxLength);
                return String.format(RETURN_RESULT_FORMAT2, 501, HFWebChromeClient.promptMaxLength, "message is too long");

            } catch (Exception e) {
                return getReturnString(content, 500, "method execute error:");
            }
        }
        return getReturnString(content, 500, "call data empty");
    }

    /**
     * Maps each Java parameter type to the suffix doNativeCall derives from the JavaScript typeof.
     * String becomes _S, the four primitive number types _N, primitive boolean _B, JSONObject _O,
     * and anything else, HFJsCallbackParam included, _P. A method without parameters keeps its
     * bare name.
     */
    private static String genNativeMethodSign(Method method) {
        StringBuilder nativeMethodSign = new StringBuilder(method.getName());
        Class<?>[] paramTypes = method.getParameterTypes();
        for(Class<?> paramType: paramTypes) {
            if (paramType == String.class) {
                nativeMethodSign.append("_S");
            } else if (paramType == int.class || paramType == long.class || paramType == float.class || paramType == double.class) {
                nativeMethodSign.append("_N");
            } else if (paramType == boolean.class) {
                // paramType Boolean is object, not primary boolean
                nativeMethodSign.append("_B");
            } else if (paramType == JSONObject.class) {
                nativeMethodSign.append("_O");
            } else {
                //any js params
                nativeMethodSign.append("_P");
            }

        }
        return nativeMethodSign.toString();
    }

    /**
     * The %s is inserted raw, so callers pass an already encoded JSON value.
     */
    private static final String RETURN_RESULT_FORMAT = "{\"code\": %d, \"result\": %s}";
    public static final String RETURN_RESULT_FORMAT2 = "{\"code\": %d, \"data\": %d, \"result\": \"%s\"}";

    /**
     * Strings are quoted and escaped, while primitive wrappers and JSONObject are written as their
     * literal text. Anything else is written unquoted by toString, so it must already read as
     * JSON. Example: result "ok" gives {"code": 200, "result": "ok"}.
     */
    public static String getReturnString(String content, int code, Object result) {
        String resultJson = "null";
        if (result == null) {
            resultJson = "null";
        } else if (result instanceof String) {
            resultJson = JSONObject.quote((String) result);
        } else if (result instanceof Integer || result instanceof Long
                || result instanceof Boolean || result instanceof Float
                || result instanceof Double || result instanceof JSONObject) {
            resultJson = String.valueOf(result);
        } else {
            try {
                resultJson = result.toString();
            } catch (Exception e) {
                // A failing toString turns even a successful call into code 500, with the
                // exception message as a quoted string.
                code = 500;
                resultJson = JSONObject.quote("json encode result error:" + e.getMessage());
            }
        }
        return String.format(RETURN_RESULT_FORMAT, code, resultJson);
    }


    /**
     * Returns a separate bridge, window.Hyperion. Its _call(method, ...args) moves a trailing
     * function argument to the front and registers every function argument in _handlers under the
     * method name plus a running counter. It sends {service: native_call, method, args} through
     * prompt() on Android or NATIVE.call on iOS. Replies come back through _callback(name,
     * ...args), which runs and removes that handler, and installation fires a HyperionReady event.
     */
    public static String getCommonInjectedJS() {
        return "javascript:(function(Global){var Hyperion=Global.Hyperion||{};var slice=Array.prototype.slice,ua=Global.navigator?Global.navigator.userAgent:\"\",isiOS=/iPhone|iPad|iPod|iOS/i.test(ua),isAndroid=/Android/i.test(ua),callbackId=0;var noop=function(){};var getCallbackName=function(action){return action+\"_\"+callbackId++};Hyperion._call=function(method){var args=slice.call(arguments,1),hasCallback=typeof args[args.length-1]===\"function\"?true:false,callback=noop;if(hasCallback){callback=args.pop();args.unshift(callback)}for(var i=0,len=args.length;i<len;i++){var arg=args[i]||\"\";if(typeof arg===\"function\"){var cbName=getCallbackName(method);this._handlers[cbName]=arg;args[i]=cbName}}var callData=JSON.stringify({service:\"native_call\",method:method,args:args});if(isAndroid){prompt(callData)}else if(isiOS){try{Global.NATIVE.call(callData)}catch(e){}}};Hyperion._callback=function(method){var args=slice.call(arguments,1),callback=Hyperion._handlers[method];if(callback&&typeof callback===\"function\"){callback.apply(Global,args);delete Hyperion._handlers[method]}};Hyperion._notifyState=function(){var readyEvent=new document.defaultView.CustomEvent(\"HyperionReady\");window.dispatchEvent(readyEvent);Hyperion.injected=true};Hyperion._handlers={};Global.Hyperion=Hyperion;Hyperion._notifyState()})(this);";
    }

}
