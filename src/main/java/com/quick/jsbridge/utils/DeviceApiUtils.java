/*
 * Holds a phone number and a message in static fields, then dials or sends an SMS from the
 * fragment's activity using those stored values.
 */
package com.quick.jsbridge.utils;

import com.quick.core.util.device.DeviceUtil;
import com.quick.jsbridge.view.QuickFragment;

public class DeviceApiUtils {

    public static String phoneNum;
    public static String message;

    public static void callPhone(final QuickFragment fragment) {
        DeviceUtil.callPhone(fragment.getActivity(), phoneNum);
    }

    public static void sendSms(final QuickFragment fragment) {
        DeviceUtil.sendMsg(fragment.getActivity(), phoneNum, message);
    }

}
