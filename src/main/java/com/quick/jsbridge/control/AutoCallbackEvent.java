/*
 * Keeps at most one page callback per event name: register replaces any callback already stored
 * under that name, and answer, which every on… method goes through, finds the callback and applies
 * success with the given result map. An event that no page registered for is dropped without
 * error. Names such as OnTakePhoto, OnRecordVideo and OnScanCode have no method of their own, so
 * callers answer them through answer directly.
 */
package com.quick.jsbridge.control;

import com.quick.jsbridge.bridge.Callback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The page's callbacks that native events answer, by event name; each stays until unregistered.
 */
public class AutoCallbackEvent {
    public static final String ON_CLICK_BACK = "OnClickBack";
    public static final String ON_GEO_LOCATION = "OnGeoLocation";
    public static final String ON_REQUEST_PERMISSION = "OnRequestPermission";
    public static final String ON_CALL_PHONE = "OnCallPhone";
    public static final String ON_SEND_SMS = "OnSendSms";
    public static final String ON_AUDIO_RECORD_RESULT = "OnAudioRecordResult";
    public static final String ON_TAKE_PHOTO = "OnTakePhoto";
    public static final String ON_RECORD_VIDEO = "OnRecordVideo";
    public static final String ON_SCAN_CODE = "OnScanCode";
    private final Map<String, Callback> events = new HashMap<>();

    public void register(String name, Callback callback) {
        events.put(name, callback);
    }

    public void unregister(String name) {
        events.remove(name);
    }

    public boolean isRegist(String name) {
        return events.containsKey(name);
    }

    public void onClickBack() {
        // The back event carries an empty map, so the page only learns that back was pressed.
        answer(ON_CLICK_BACK, Collections.emptyMap());
    }

    public void onGeoLocation(Map<String, Object> result) {
        answer(ON_GEO_LOCATION, result);
    }

    public void onRequestPermission(boolean granted) {
        // Permission answers wrap the flag as {"granted": true} or {"granted": false}; onCallPhone
        // and onSendSms use the same shape.
        answer(ON_REQUEST_PERMISSION, Collections.singletonMap("granted", granted));
    }

    public void onCallPhone(boolean granted) {
        answer(ON_CALL_PHONE, Collections.singletonMap("granted", granted));
    }

    public void onSendSms(boolean granted) {
        answer(ON_SEND_SMS, Collections.singletonMap("granted", granted));
    }

    public void OnAudioRecordResult(Map<String, Object> result) {
        answer(ON_AUDIO_RECORD_RESULT, result);
    }

    /** Answers the callback registered under the name, if any. */
    public void answer(String name, Map<String, ?> result) {
        Callback callback = events.get(name);
        if (callback != null) {
            callback.applySuccess(result);
        }
    }
}
