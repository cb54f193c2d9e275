package com.alnedex.flutter_plugin_tt_webview.commutils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved progress of each download, by task id, so that a download resumes after a restart.
 */
public class DownloadSp {
    private final SharedPreferences sp;

    private DownloadSp(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("download_info", Context.MODE_PRIVATE);
    }

    public static DownloadSp instance(Context context) {
        return new DownloadSp(context);
    }

    public void saveDownloadInfo(String id, String content) {
        sp.edit().putString(id, content).apply();
    }

    public String getContentById(String id) {
        return sp.getString(id, "");
    }

    public void removeDownloadInfo(String id) {
        sp.edit().remove(id).apply();
    }
}
