package com.alnedex.flutter_plugin_tt_webview.commutils.download;

import com.alnedex.flutter_plugin_tt_webview.commutils.encrypt.EncryptDESUtil;

public class DownloadIdBuilder {

    /**
     * The task id of a url: the same url always gives the same id.
     */
    public static String buildId(String url) {
        return EncryptDESUtil.stringToMD5(url);
    }
}
