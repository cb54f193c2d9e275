/*
 * Declares an empty public class with no fields or methods.
 */
package com.alnedex.flutter_plugin_tt_webview.bridge;

public class ADH5IfCommon {
}
