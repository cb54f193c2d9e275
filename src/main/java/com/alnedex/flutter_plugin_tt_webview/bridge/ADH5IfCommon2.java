/*
 * Declares a class holding only a private tag set to its simple name.
 */
package com.alnedex.flutter_plugin_tt_webview.bridge;

public class ADH5IfCommon2 {

	private static final String TAG = ADH5IfCommon2.class.getSimpleName();

}
