package com.alnedex.flutter_plugin_tt_webview.commutils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class CommonUtil {

    /**
     * Whether external storage is mounted and writable.
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Whether the file is an APK that the package manager can read.
     */
    public static boolean isEffectiveApkFile(Context context, String filePath) {
        return context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES) != null;
    }

    /**
     * Whether the library's context is in night mode; false before CommUtilsEnv has a context.
     */
    public static boolean isNightMode() {
        Context context = CommUtilsEnv.getContext();
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Where the compressed copy of an image goes: "compress_" + its name in the library's cache
     * folder; "" for an empty path.
     */
    public static String getCompressPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File dir = new File(CommUtilsEnv.getContext().getCacheDir(), "compress");
        dir.mkdirs();
        return new File(dir, "compress_" + new File(path).getName()).getAbsolutePath();
    }
}
