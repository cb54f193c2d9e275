/*
 * Builds result strings and posts them on the default EventBus as HFHybridEvent objects tied to a
 * JavaScript callback parameter. postEvent picks the wrapping by return type: Json results are
 * quoted and escaped by postEventJson, and Object results are inserted raw by postEventObject.
 * Both wrap the text in parentheses. The getReturnJson overloads build the {data, msg, code}
 * result string, where code "0" means success. isEmptyNativeFun asks HFNativeFunManager whether
 * its method map is empty.
 */
package com.alnedex.flutter_plugin_tt_webview.bridge;

import android.text.TextUtils;

import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFHybridEvent;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFHybridStatus;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFJsCallbackParam;
import com.alnedex.flutter_plugin_tt_webview.view.webview2.hybrid.HFNativeFunManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ADH5IfManager {

	public static final String ERROR_KEY = "error";// json error 的 key
	public static final String ERROR_VALUE = "value";// json error 的 value

	public static final String RETURN_TYPE_OBJECT = "Object";// 和 页面约定结果返回类型，返回type为类
	public static final String RETURN_TYPE_JSON = "Json";// 和 页面约定结果返回类型，返回type为字符串

	public synchronized static void initNativeFun() {
		if (!isEmptyNativeFun()) {
			return;
		}

	}

	/**
	 * 判断本地方法集合是否为空
	 */
	public static boolean isEmptyNativeFun() {
		return HFNativeFunManager.isEmptyMethodHashMap();
	}

	/**
	 * Wraps rlt as a quoted, escaped script argument, so abc becomes ("abc"). Nothing is posted if
	 * callbackParam or rlt is null.
	 */
	public static void postEventJson(HFJsCallbackParam callbackParam, int eventType, String rlt) {
		if (callbackParam != null && rlt != null) {
			HFHybridEvent event = null;
			String rltValue = "(" + JSONObject.quote(rlt) + ")";
			// Any eventType other than STATUS_SUCCESS is posted as STATUS_FAILED.
			if (eventType == HFHybridStatus.STATUS_SUCCESS) {
				event = new HFHybridEvent(callbackParam, HFHybridStatus.STATUS_SUCCESS, rltValue);
			} else {
				event = new HFHybridEvent(callbackParam, HFHybridStatus.STATUS_FAILED, rltValue);
			}

			// Delivery goes through the default EventBus to whatever subscribers handle
			// HFHybridEvent.
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Unlike postEventJson, rlt is not escaped, so it must already be a valid script expression;
	 * for example {"a":1} becomes ({"a":1}).
	 */
	public static void postEventObject(HFJsCallbackParam callbackParam, int eventType, String rlt) {
		if (callbackParam != null && rlt != null) {
			HFHybridEvent event = null;
			String rltValue = "(" + rlt + ")";
			if (eventType == HFHybridStatus.STATUS_SUCCESS) {
				event = new HFHybridEvent(callbackParam, HFHybridStatus.STATUS_SUCCESS, rltValue);
			} else {
				event = new HFHybridEvent(callbackParam, HFHybridStatus.STATUS_FAILED, rltValue);
			}

			EventBus.getDefault().post(event);
		}
	}

	public static void postEvent(HFJsCallbackParam callbackParam, int eventType, String rlt, String type) {
		if (callbackParam != null && rlt != null) {
			// A null or empty type falls back to Json.
			if (TextUtils.isEmpty(type)) {
				type = ADH5IfManager.RETURN_TYPE_JSON;
			}
			// The match is case-sensitive, and a type matching neither constant posts nothing.
			if (ADH5IfManager.RETURN_TYPE_OBJECT.equals(type)) {
				postEventObject(callbackParam, eventType, rlt);
			} else if (ADH5IfManager.RETURN_TYPE_JSON.equals(type)) {
				postEventJson(callbackParam, eventType, rlt);
			}
		}
	}

	// code 为 0 表示成功，其他表示失败
	public static String getReturnJson() {
		// Success result with code "0".
		return getReturnJson(true, "0");
	}

	public static String getReturnJson(boolean isSuccess, String code) {
		// data and msg default to empty strings.
		return getReturnJson(isSuccess, "", "", code);
	}

	public static String getReturnJson(boolean isSuccess, String data, String msg, String code) {
		if (isSuccess) {
			// On success, data, msg and code are ignored and this fixed string with code "0" is
			// returned.
			return "{\"data\": \"\",\"msg\": \"\",\"code\": \"0\"}";
		} else {
			try {
				JSONObject result = new JSONObject();
				result.put("code", code);
				result.put("msg", msg);
				result.put("data", data);

				return result.toString();
			} catch (Exception e) {
				// If building the object throws, the result falls back to a fixed failure with
				// code "001".
				return "{\"data\": \"\",\"msg\": \"未知错误\",\"code\": \"001\"}";
			}
		}
	}
}
