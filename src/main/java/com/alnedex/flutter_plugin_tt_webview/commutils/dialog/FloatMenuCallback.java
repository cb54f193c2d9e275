package com.alnedex.flutter_plugin_tt_webview.commutils.dialog;

/**
 * Receives the position of the clicked menu item.
 */
public interface FloatMenuCallback {
    /**
     * FloatMenu Item Click
     * @param position 点击位置
     */
    void onItemClick(int position);
}
