/*
 * Reads the preferred locale of the context's configuration and compares its language code with
 * "zh".
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.language;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {

    /**
     * Whether the context's language is Chinese.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage());
    }
}
