/*
 * Builds the app's storage paths as string constants. Shared-storage folders sit under SDpath plus
 * the AlneDex folder and are fixed once at class load; private folders sit under the app's files
 * directory. Static fields initialize in textual order, so each initializer sees only fields
 * declared above it. The non-final internal paths stay null until initLogPath fills them from a
 * Context, and the lazy getters call it on first use. The download helpers join a file name, and
 * an optional subfolder, onto a download directory.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.network;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alnedex.flutter_plugin_tt_webview.commutils.CommonUtil;

import java.io.File;

public class FileConstant {

    public static final String SAVE_IMAGE_DIR = "AlneDex";
    /**
     * The leading and trailing slashes make SDpath + floderName + "Crashs" give
     * "<SDpath>/AlneDex/Crashs".
     */
    public static String floderName = "/" + SAVE_IMAGE_DIR + "/";
    /**
     * Evaluated once when the class loads: the external storage root when CommonUtil.checkSDCard()
     * returns true, otherwise the data directory. Later storage changes do not update it or any
     * constant built from it.
     */
    public static String SDpath = (CommonUtil.checkSDCard() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory()).toString();
    public static final String AVATAR_PREFIX = "avatar_";
    public static final String BRESS_PREFIX = "bress_";

    public static final String LOG_DIR2 = SDpath + "/com.oppo.im/nim" + "/log";
    public static final String CRASH_DIR = SDpath + floderName + "Crashs";
    public static final String IMAGE_DIR = SDpath + floderName + "Images";
    public static final String DOWNLOAD_DIR = SDpath + floderName + "Downloads";
    /**
     * Non-final default that must stay above DOWNLOAD_DIR_PIR, whose initializer reads it at class
     * load.
     */
    public static String AppPath = "/data/data/com.oppo.im/files";
    public static String AppPathNew = "/data/data/com.oppo.im/";

    /**
     * AppPathNew already ends in '/', so appending "Images" gives a single separator.
     */
    public static final String IMAGE_BRESS_DIR_PRI = AppPathNew + "Images";
    public static final String GIF_DIR_PRI = AppPathNew + "Gifs";
    public static final String AUDIO_DIR_PRI = AppPathNew + "Audios";

    /**
     * Reassigns AppPath, the two private paths and DOWNLOAD_DIR_PIR. Final fields built from
     * AppPathNew at class load keep the default.
     */
    public static void initLogPath(Context context) {
        AppPath = context.getFilesDir().getPath();
        LOG_DIR_INTERNAL = AppPath + "/xlogs";
        TEMP_DIR_INTERNAL = AppPath + "/temp";
        DOWNLOAD_DIR_PIR = AppPath + "/Downloads";
    }

    private static String LOG_DIR_INTERNAL; // xlog路径，存在私有目录，initLogPath 之后才有
    public static final String LOG_DIR = SDpath + floderName + "XLogs";


    /**
     * The field stays empty until initLogPath has run, which this then does with the context.
     */
    public static String getLogDir(Context context) {
        if (TextUtils.isEmpty(LOG_DIR_INTERNAL)) {
            initLogPath(context);
        }
        return LOG_DIR_INTERNAL;
    }

    /**
     * The context argument is unused; this returns the shared-storage XLogs path, whereas
     * getLogDir returns the private xlogs path.
     */
    public static String getLogDir2(Context context) {
        return LOG_DIR;
    }

    /**
     * The default AppPath until initLogPath sets the real files directory.
     */
    public static String DOWNLOAD_DIR_PIR = AppPath + "/Downloads";
    private static String TEMP_DIR_INTERNAL;
    public static final String SHORT_VIDEO_PRI = AppPathNew + "Video";
    public static final String SHORT_VIDEO_CACHE_PRI = AppPathNew + "VideoCache";
    public static final String PRIVATE_CACHE_AVATAR_DIR = AppPathNew + "Avatar";

    public static String getLogZipDir(Context context) {
        // Same lazy pattern as getLogDir: TextUtils.isEmpty treats null as empty, so the first
        // call also sets LOG_DIR_INTERNAL and DOWNLOAD_DIR_PIR.
        if (TextUtils.isEmpty(TEMP_DIR_INTERNAL)) {
            initLogPath(context);
        }
        return TEMP_DIR_INTERNAL;
    }

    public static final String GIF_DIR = SDpath + floderName + "Gifs";
    public static final String AUDIO_DIR = SDpath + floderName + "Audios";

    public static final String CACHE_DIR = SDpath + floderName + "Caches";
    public static final String PATCH_DOWNLOAD_DIR = SDpath + floderName + "patch";
    public static final String SHORT_VIDEO = SDpath + floderName + "Video";
    public static final String TEMP_DIR = SDpath + floderName + "Temp";
    public static final String SHORT_VIDEO_CACHE = SDpath + floderName + "VideoCache";
    public static final String AVATAR_DIR = SDpath + floderName + "Avatar";

    /**
     * Example: filename "a.zip" gives DOWNLOAD_DIR + "/a.zip" where the separator is '/'.
     */
    public static String getDownloadFilePath(String filename) {
        return DOWNLOAD_DIR + File.separator + filename;
    }

    /**
     * Same path plus ".temp", so "a.zip" becomes "a.zip.temp" in the same folder as the final
     * file.
     */
    public static String getDownloadTempFilePath(String filename) {
        return DOWNLOAD_DIR + File.separator + filename + ".temp";
    }

    /**
     * Reads DOWNLOAD_DIR_PIR at call time, so it uses the real files directory only after
     * initLogPath has run. Example: folder "x" and filename "b.apk" give <dir>/x/b.apk; a null or
     * "" folder gives <dir>/b.apk.
     */
    public static String getDownloadFilePathPrivate(String filename, String folder) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOWNLOAD_DIR_PIR).append(File.separator);
        if (!TextUtils.isEmpty(folder)) {
            sb.append(folder).append(File.separator);
        }
        return sb.append(filename).toString();
    }

    /**
     * Mirrors getDownloadFilePathPrivate and then appends ".temp", e.g. <dir>/x/b.apk.temp.
     */
    public static String getDownloadTempFilePathPrivate(String filename, String folder) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOWNLOAD_DIR_PIR).append(File.separator);
        if (!TextUtils.isEmpty(folder)) {
            sb.append(folder).append(File.separator);
        }
        return sb.append(filename).append(".temp").toString();
    }
}
