/*
 * Shared helpers for the downloader. They keep one application Context and save each task's name,
 * path, URL and byte counts as a JSON string in DownloadSp under the task id. They read that
 * string back into a task or into a percentage. They also lazily create three executors: a cached
 * pool for pre-start work, a fixed pool for parallel downloads and a single thread for queued
 * ones. holdContext must run before saveToSp or getTaskInfoFromSp, since both pass the stored
 * Context to DownloadSp.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.download;

import android.content.Context;
import android.text.TextUtils;

import com.alnedex.flutter_plugin_tt_webview.commutils.sp.DownloadSp;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DownloadUtil {
    private static ExecutorService beforeService;
    private static ExecutorService singleDownloadService;
    private static ExecutorService downloadService;
    public static final String TAG = "ww-tag#FileDownloader#";

    /**
     * Context of application
     */
    private static Context APP_CONTEXT;

    /**
     * Keeps the application Context rather than the one given. Only the first call stores it and
     * later calls are ignored, but a null argument always throws.
     */
    public static void holdContext(Context mContext) {
        if (mContext == null)
            throw new NullPointerException("context is null");
        if (APP_CONTEXT == null)
            APP_CONTEXT = mContext.getApplicationContext();
    }

    public static Context getAppContext() {
        return APP_CONTEXT;
    }


    public static String renameFile2Temp(String fileName) {
        return fileName + ".temp";
    }

    /**
     * Renames filePath/fileName.temp to filePath/fileName, e.g. dir "/d" and "a.zip" turn
     * "/d/a.zip.temp" into "/d/a.zip". It returns the File.renameTo result, or false if either
     * part is empty.
     */
    public static boolean clearTempFlag(String filePath, String fileName) {
        if (TextUtils.isEmpty(filePath) ||
                TextUtils.isEmpty(fileName))
            return false;
        String newFilePath = filePath + File.separator + fileName;
        String oldFilePath = filePath + File.separator + renameFile2Temp(fileName);
        if (!TextUtils.isEmpty(oldFilePath) &&
                !TextUtils.isEmpty(newFilePath)) {
            File file = new File(oldFilePath);
            File newFile = new File(newFilePath);
            return file.renameTo(newFile);
        } else
            return false;
    }

    /**
     * Builds the JSON by hand with the same keys that parseContent, parseSoFarByte and
     * parseTotalByte read back. The return value is false in every case.
     */
    public static boolean saveToSp(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        String content = "{\"id\":\"" + task.getId() + "\", " +
                "\"fileName\":\"" + task.getFilename() + "\", " +
                "\"filePath\":\"" + task.getPath() + "\", " +
                "\"fileUrl\":\"" + task.getUrl() + "\", " +
                "\"soFarByte\":" + soFarBytes + ", " +
                "\"totalByte\":" + totalBytes + "}";
        DownloadSp.instance(APP_CONTEXT).saveDownloadInfo(task.getId(), content);
        return false;
    }

    /**
     * Returns false when nothing is stored for the task id. Otherwise it copies the stored fields
     * onto the task and returns true, even if parsing stopped part way.
     */
    public static boolean getTaskInfoFromSp(BaseDownloadTask task) {
        String content = DownloadSp.instance(APP_CONTEXT).getContentById(task.getId());
        if (TextUtils.isEmpty(content))
            return false;
        parseContent(task, content);
        return true;
    }

    /**
     * Each key is applied only if present. Any exception, from bad JSON or from a task setter
     * rejecting an empty value, stops parsing silently and leaves earlier fields set and later
     * ones untouched.
     */
    public static void parseContent(BaseDownloadTask task, String content) {
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("fileName"))
                task.setFileName(json.getString("fileName"));
            if (json.has("filePath"))
                task.setPath(json.getString("filePath"));
            if (json.has("fileUrl"))
                task.setFileUrl(json.getString("fileUrl"));
            if (json.has("soFarByte")) {
                int soFarByte = json.getInt("soFarByte");
                task.setSoFarBytes(soFarByte);
            }
            if (json.has("totalByte")) {
                int totalByte = json.getInt("totalByte");
                task.setTotalBytes(totalByte);
            }
        } catch (Exception e) {
        }
    }

    public static int parseSoFarByte(String content) {
        int soFarByte = 0;
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("soFarByte")) {
                soFarByte = json.getInt("soFarByte");
            }
        } catch (Exception e) {
        }
        return soFarByte;
    }

    public static int parseTotalByte(String content) {
        int totalByte = 0;
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("totalByte")) {
                totalByte = json.getInt("totalByte");
            }
        } catch (Exception e) {
        }
        return totalByte;
    }

    /**
     * A missing or malformed total reads as 0, which getProgress turns into 0 percent.
     */
    public static int parseProgress(String content) {
        int soFarByte = parseSoFarByte(content);
        int totalByte = parseTotalByte(content);
        return DownloadUtil.getProgress(soFarByte, totalByte);
    }

    public static ExecutorService getBeforeService() {
        if (beforeService == null) {
            beforeService = Executors.newCachedThreadPool();
        }
        return beforeService;
    }

    /**
     * The pool size is read from GlobalDownloadOption.maxNetworkThreadCount only when the pool is
     * first created, so later changes do not resize an existing pool.
     */
    public static ExecutorService getDownloadService() {
        if (downloadService == null) {
            downloadService = Executors.newFixedThreadPool(GlobalDownloadOption.maxNetworkThreadCount);
        }
        return downloadService;
    }

    /**
     * Single-download tasks run one at a time, in the order they were submitted, on this one
     * thread.
     */
    public static ExecutorService getSingleDownloadService() {
        if(singleDownloadService == null) {
            singleDownloadService = Executors.newSingleThreadExecutor();
        }
        return singleDownloadService;
    }

    public static int getProgress(int soFarBytes, int totalBytes) {
        // An unknown total (0) gives no progress yet.
        if (totalBytes == 0) {
            return 0;
        }
        // The cast truncates toward zero, e.g. 512 of 2048 gives 0.25 and so 25, while 1 of 3
        // gives 33.
        float precent = (float) soFarBytes / totalBytes;
        return (int) (precent * 100);
    }

}
