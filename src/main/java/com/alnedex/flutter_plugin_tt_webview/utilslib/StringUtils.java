/*
 * True for null or a zero-length text; whitespace counts as text.
 */
package com.alnedex.flutter_plugin_tt_webview.utilslib;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
