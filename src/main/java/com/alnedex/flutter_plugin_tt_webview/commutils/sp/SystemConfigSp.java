package com.alnedex.flutter_plugin_tt_webview.commutils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnedex.flutter_plugin_tt_webview.commutils.CommUtilsEnv;

/**
 * The library's settings, in the preferences of the context that CommUtilsEnv holds.
 */
public class SystemConfigSp {

    public enum SysCfgDimension {
        /** The longest prompt text a page may send. */
        H5_ONJSPROMPT_LENGTH,
        /** The server's clock less the local one, in seconds. */
        SERVER_TIME
    }

    private final SharedPreferences sp;

    private SystemConfigSp(Context context) {
        sp = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
    }

    public static SystemConfigSp instance() {
        return new SystemConfigSp(CommUtilsEnv.getContext());
    }

    public long getLongConfig(SysCfgDimension dimension) {
        return sp.getLong(dimension.name(), 0);
    }

    public void setLongConfig(SysCfgDimension dimension, long value) {
        sp.edit().putLong(dimension.name(), value).apply();
    }
}
