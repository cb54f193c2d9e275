package com.alnedex.flutter_plugin_tt_webview.commutils.download;

/**
 * Every callback defaults to doing nothing, so a listener overrides only the states it needs.
 * FileDownloadTask.setListener hands the listener to the task's own thread.
 */
public abstract class FileDownloadListener {

    public FileDownloadListener() {

    }

    /**
     * 任务挂起状态
     * @param task
     */
    public void pending(BaseDownloadTask task) {}

    /**
     * 任务开始状态
     * @param task
     * @param soFarBytes
     */
    public void start(BaseDownloadTask task, int soFarBytes) {}

    /**
     * 任务已连接状态
     * @param task
     * @param soFarBytes 已下载多少字节
     * @param totalBytes 总文件大小
     */
    public void connected(BaseDownloadTask task, int soFarBytes, int totalBytes) {}

    /**
     * 任务进度状态
     * @param task
     * @param soFarBytes 已下载多少字节
     * @param totalBytes 总文件大小
     */
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {}

    /**
     * 任务暂停状态
     * @param task
     * @param soFarBytes 已下载多少字节
     * @param totalBytes 总文件大小
     */
    public void pause(BaseDownloadTask task, int soFarBytes, int totalBytes) {}

    /**
     * 任务完成状态
     * @param task
     * @param newOrOld 判断文件是不是新的，还是之前存在的
     */
    public void completed(BaseDownloadTask task, boolean newOrOld) {}

    /**
     * 任务取消状态
     * @param task
     */
    public void cancel(BaseDownloadTask task) {}

    /**
     * 任务错误状态
     * @param task
     * @param throwable
     */
    public void error(BaseDownloadTask task, Throwable throwable) {}
}
