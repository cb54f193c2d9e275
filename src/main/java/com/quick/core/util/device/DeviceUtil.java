package com.quick.core.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

public class DeviceUtil {

    /** The status bar's height in pixels, 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Calls the number; needs CALL_PHONE. */
    public static void callPhone(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    /** Sends the text to the number; needs SEND_SMS. */
    public static void sendMsg(Activity activity, String number, String text) {
        SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
    }
}
