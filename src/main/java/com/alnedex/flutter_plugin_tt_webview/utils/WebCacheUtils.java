package com.alnedex.flutter_plugin_tt_webview.utils;

import com.alnedex.flutter_plugin_tt_webview.commutils.CommUtilsEnv;

import java.io.File;

public class WebCacheUtils {

    /**
     * The folder of a site's cached page files, ending in a separator: {files}/webres/{name}/.
     */
    public static String getDir(String name) {
        File dir = new File(new File(CommUtilsEnv.getContext().getFilesDir(), "webres"), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
