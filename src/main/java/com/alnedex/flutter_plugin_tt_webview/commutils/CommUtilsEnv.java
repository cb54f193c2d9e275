/*
 * Holds static process-wide state: an Android Context stored by setContext and read back by
 * getContext, plus a public isPrd flag.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils;

import android.content.Context;

public class CommUtilsEnv {
	private static Context context;
	public static boolean isPrd;

	public static void setContext(Context context) {
		CommUtilsEnv.context = context;
	}

	public static Context getContext() {
		return context;
	}
}
