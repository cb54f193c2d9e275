/*
 * A download task that owns one BaseDownloadThread and forwards its settings, byte counts and
 * pause or cancel flags to it. Construction fixes the URL and id and at once restores any saved
 * name, path and byte counts from DownloadSp through DownloadUtil. The name, path and URL setters
 * keep only the first value, so restored values win over ones set later. start() fills in a
 * default directory, gives the thread its name and path, and submits it to the shared pool or to
 * the single-thread executor.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.download;

import android.text.TextUtils;

import com.alnedex.flutter_plugin_tt_webview.commutils.network.FileConstant;

import java.io.File;
import java.util.concurrent.Future;

public class FileDownloadTask implements BaseDownloadTask {
    private String TAG = DownloadUtil.TAG;
    private BaseDownloadThread thread;
    private String fileUrl;
    private String fileName;
    private String filePath;
    private String id;
    private boolean verifyFileIsApp = false;

    /**
     * Set by the first start(). startAndPause uses it to tell a task that was never started from
     * one that is running.
     */
    private boolean threadInit = false;
    private boolean isSingleDownload = false;

    public FileDownloadTask(String url) {
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("url can not be null");
        this.fileUrl = url;
        if (thread == null) {
            thread = new BaseDownloadThread(url);
            thread.setTask(this);
        }
        // The id depends on the URL alone, so FileDownloader.buildTask(url) maps the same URL to
        // the same saved record.
        id = DownloadIdBuilder.buildId(url);
        // Restores saved state before any caller setter runs. Because setters keep the first
        // value, a saved file name or path overrides a later setFileName or setPath.
        DownloadUtil.getTaskInfoFromSp(this);
    }

    /**
     * Uses the caller's id as the storage key instead of one derived from the URL.
     */
    public FileDownloadTask(String id, String url) {
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("url can not be null");
        this.fileUrl = url;
        if (thread == null) {
            thread = new BaseDownloadThread(url);
            thread.setTask(this);
        }
        this.id = id;
        DownloadUtil.getTaskInfoFromSp(this);
    }

    @Override
    public BaseDownloadTask setPath(String path) {
        if (TextUtils.isEmpty(path))
            throw new IllegalArgumentException("path can not be null");
        if (null == filePath)
            this.filePath = path;
        return this;
    }

    @Override
    public BaseDownloadTask setFileName(String fileName) {
        if (TextUtils.isEmpty(fileName))
            throw new IllegalArgumentException("fileName can not be null");
        if (null == this.fileName)
            this.fileName = fileName;
        return this;
    }

    @Override
    public BaseDownloadTask setListener(FileDownloadListener mListener) {
        if (mListener == null)
            throw new IllegalArgumentException("listener can not be null");
        if (thread != null)
            thread.setListener(mListener);
        return this;
    }

    /**
     * The constructors always set a non-empty URL, so after construction this call leaves it
     * unchanged.
     */
    @Override
    public void setFileUrl(String fileUrl) {
        if (this.fileUrl == null)
            this.fileUrl = fileUrl;
    }

    @Override
    public BaseDownloadTask setSingleDownload() {
        isSingleDownload = true;
        return this;
    }

    @Override
    public void setSoFarBytes(int soFarBytes) {
        if (thread == null)
            throw new NullPointerException("thread can not be null!");
        thread.setSoFarByte(soFarBytes);
    }

    @Override
    public void setTotalBytes(int totalBytes) {
        if (thread == null)
            throw new NullPointerException("thread can not be null!");
        thread.setTotalByte(totalBytes);
    }

    /**
     * 用于回调时间间隔的配置
     *
     * @param progressCallbackTime
     * @return
     */
    @Override
    public BaseDownloadTask setCallbackProgressTimes(long progressCallbackTime) {
        if (thread == null)
            throw new IllegalArgumentException("task has not been initialized");
        thread.setUpdateInterval(progressCallbackTime);
        return this;
    }

    /**
     * 开始调用线程之前执行的方法
     */
    @Override
    public BaseDownloadTask beforeStart(Runnable runnable) {
        return beforeStart(runnable, 0);
    }

    @Override
    public BaseDownloadTask setVerifyFileIsApp(boolean verifyFileIsApp) {
        this.verifyFileIsApp = verifyFileIsApp;
        return this;
    }

    @Override
    public boolean getVerifyFileIsApp() {
        return verifyFileIsApp;
    }

    /**
     * The runnable is submitted at once on the cached pool, not when start() runs. The thread
     * receives its Future and the timeout, and beforeStart(runnable) passes 0.
     */
    @Override
    public BaseDownloadTask beforeStart(Runnable runnable, long timeout) {
        if (thread == null)
            throw new IllegalArgumentException("task has not been initialized");
        Future future = DownloadUtil.getBeforeService().submit(runnable);
        thread.setBeforeFuture(future, timeout);
        return this;
    }

    @Override
    public void start() {
        if (thread == null)
            throw new IllegalArgumentException("task has not been initialized，can not start!");

        // The path is defaulted only here. Unless one was set or restored, getPath and
        // getCompleteFilePath have no directory until start() has run.
        if (TextUtils.isEmpty(filePath))
            filePath = FileConstant.DOWNLOAD_DIR;
        thread.setFileName(fileName);
        thread.setFilePath(filePath);
        threadInit = true;
        // Clearing the pause flag before submitting lets a paused task resume when start() is
        // called again, which is how startAndPause restarts it.
        thread.setPause(false);
        // A single-download task waits behind others on one thread. Other tasks share the fixed
        // pool sized by GlobalDownloadOption.maxNetworkThreadCount.
        if (isSingleDownload) {
            DownloadUtil.getSingleDownloadService().execute(thread);
        } else {
            DownloadUtil.getDownloadService().execute(thread);
        }
    }

    /**
     * 从线程中寻找标识符，用于暂停此线程
     */
    @Override
    public boolean pause() {
        if (thread == null) {
            return false;
        }
        // Returns true only when it set the pause flag, so cancelled or completed tasks are left
        // as they are.
        if (!thread.isCancelTag() && !thread.isCompleted()) {
            thread.setPause(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从线程中寻找标识符，运行中则暂停线程，否则开始运行线程
     */
    @Override
    public boolean startAndPause() {
        if (thread == null) {
            return false;
        }
        if (!thread.isCancelTag() && !thread.isCompleted()) {
            // A task that has started and is not paused gets paused. A paused or never-started
            // task is started again.
            if (!thread.isPause() && threadInit) {
                thread.setPause(true);
            } else {
                start();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 调用cancel方法尽量停止线程
     */
    @Override
    public boolean cancel() {
        // Only sets the cancel flag for the thread to observe. It returns true whenever a thread
        // exists, which is the case for every constructed task.
        if (thread == null) {
            return false;
        } else {
            thread.setCancelTag(true);
            return true;
        }
    }

    @Override
    public String getUrl() {
        return fileUrl;
    }

    @Override
    public String getPath() {
        return filePath;
    }

    @Override
    public String getCompleteFilePath() {
        return filePath + File.separator + fileName;
    }

    @Override
    public String getFilename() {
        return fileName;
    }

    @Override
    public int getSoFarBytes() {
        if (thread == null)
            return 0;
        else
            return thread.getSoFarByte();
    }

    @Override
    public int getTotalBytes() {
        if (thread == null)
            return 0;
        else
            return thread.getTotalByte();
    }

    @Override
    public String getId() {
        return id;
    }
}
