/*
 * Converts dp to pixels with the display density read once, when the instance is made.
 */
package com.alnedex.flutter_plugin_tt_webview.device;

import android.content.Context;

public class ScreenUtil {
    private final float density;

    private ScreenUtil(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static ScreenUtil instance(Context context) {
        return new ScreenUtil(context);
    }

    public int dip2px(int dp) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }
}
