package com.alnedex.flutter_plugin_tt_webview.utilslib;

import android.content.Context;

import com.alnedex.flutter_plugin_tt_webview.commutils.CommUtilsEnv;

public class AppUtils {

    /**
     * The library's context, as its starter gave it to CommUtilsEnv.
     */
    public static Context getContext() {
        return CommUtilsEnv.getContext();
    }
}
