/*
 * Process-wide registry of download tasks keyed by id, reached through getImpl() after init() has
 * stored the application Context. buildTask returns the existing task for a known id, so repeated
 * calls share one task and its thread. Removal cancels a task and drops it from the map. The class
 * also sets the global thread-count and retry options.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.download;

import android.content.Context;

import com.alnedex.flutter_plugin_tt_webview.commutils.sp.DownloadSp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileDownloader {

    private HashMap<String, FileDownloadTask> tasks = new HashMap<>();

    private FileDownloader() {

    }

    /**
     * 初始化下载器
     *
     * @param ctx
     */
    public static void init(final Context ctx) {
        DownloadUtil.holdContext(ctx);
    }

    public static FileDownloader getImpl() {
        if (DownloadUtil.getAppContext() == null) {
            throw new IllegalArgumentException("downloader is not init");
        }
        return SingleHolder.INSTANCE;
    }

    public BaseDownloadTask buildTask(String url) {
        String id = DownloadIdBuilder.buildId(url);
        if (tasks.containsKey(id)) {
            return tasks.get(id);
        } else {
            FileDownloadTask task = new FileDownloadTask(url);
            tasks.put(id, task);
            return task;
        }
    }

    //id 不论对内还是对外都是是一个主键 Key
    public BaseDownloadTask buildTask(String id, String url) {
        // The URL is ignored when the id is already registered, so a different URL under the same
        // id returns the old task.
        if (tasks.containsKey(id)) {
            return tasks.get(id);
        } else {
            FileDownloadTask task = new FileDownloadTask(id, url);
            tasks.put(id, task);
            return task;
        }
    }

    /**
     * @param id
     * @return 是否移除正在下载的任务
     */
    public boolean removeTask(String id) {
        // A registered task is cancelled and removed from the map while its saved record stays. An
        // unknown id only deletes its saved record and returns false.
        if (tasks.containsKey(id)) {
            tasks.remove(id).cancel();
            return true;
        } else {
            DownloadSp.instance(DownloadUtil.getAppContext()).removeDownloadInfo(id);
            return false;
        }
    }

    /**
     * Returns how many tasks were registered before the map was cleared. Saved records in
     * DownloadSp are kept.
     */
    public int removeAllTask() {
        int size = tasks.size();
        for (Iterator<Map.Entry<String, FileDownloadTask>> it = tasks.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, FileDownloadTask> entry = it.next();
            entry.getValue().cancel();
            it.remove();
        }
        return size;
    }

    /**
     * Clamps the count to between 1 and MAX_THREAD_COUNT, e.g. on four cores 20 becomes 8 and 0
     * becomes 1. It only takes effect if called before the download pool is first created.
     */
    public FileDownloader setMaxNetworkThreadCount(int count) {
        if (count >= GlobalDownloadOption.MAX_THREAD_COUNT) {
            count = GlobalDownloadOption.MAX_THREAD_COUNT;
        }
        if (count <= 1) {
            count = 1;
        }
        GlobalDownloadOption.maxNetworkThreadCount = count;
        return this;
    }

    /**
     * 设置全局下载失败重连接次数
     *
     * @param count
     */
    public static void setGlobalRetryCount(int count) {
        // Stored as given, with no clamping.
        GlobalDownloadOption.retryCount = count;
    }

    private static final class SingleHolder {
        private static final FileDownloader INSTANCE = new FileDownloader();
    }

}
