package com.quick.core.util.app;

import android.content.Context;

public class AppUtil {

    /** The application id, which the app's file provider authorities start with. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
