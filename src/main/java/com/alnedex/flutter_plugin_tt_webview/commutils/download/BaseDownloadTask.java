package com.alnedex.flutter_plugin_tt_webview.commutils.download;

/**
 * Contract for one download. The setters return the task so calls can be chained, and are meant to
 * run before start(). Byte counts are int, so sizes above Integer.MAX_VALUE (about 2 GiB) cannot
 * be represented. getTotalBytes is only meaningful after the download has started. setFileUrl lets
 * a beforeStart runnable use the address before the transfer begins.
 */
public interface BaseDownloadTask {

    /**
     * 开始下载
     */
    void start();

    /**
     * 停止下载
     *
     * @return true 下载已暂停   false 下载失败
     */
    boolean pause();

    /**
     * 开始之后立即暂停
     */
    boolean startAndPause();

    /**
     * 取消下载，并删除缓存文件
     *
     * @return true 删除成功   false 删除失败
     */
    boolean cancel();

    /**
     * 只下载一次，相同的下载文件下载成功之后，不会重复下载，会直接执行下载成功的回调
     *
     * @return BaseDownloadTask
     */
    BaseDownloadTask setSingleDownload();

    /**
     * 手动指定下载后保存的文件名，文件会先存为.temp后缀，下载成功去除
     *
     * @param name 保存文件名
     * @return BaseDownloadTask
     */
    BaseDownloadTask setFileName(String name);

    /**
     * 手动指定下载后保存的文件路径
     *
     * @param path 保存文件路径
     * @return BaseDownloadTask
     */
    BaseDownloadTask setPath(String path);

    /**
     * 设置FileDownloadListener，只有设置过了listener才会有下载信息的回调
     *
     * @param listener FileDownloadListener
     * @return BaseDownloadTask
     */
    BaseDownloadTask setListener(FileDownloadListener listener);

    /**
     * 在成功文件下载之后是否校验apk文件
     *
     * @param needVerifyApk 是否校验
     * @return BaseDownloadTask
     */
    BaseDownloadTask setVerifyFileIsApp(boolean needVerifyApk);

    /**
     * 每个任务下载回调的次数
     *
     * @param callbackProgressTimes 多少次
     * @return BaseDownloadTask
     */
    BaseDownloadTask setCallbackProgressTimes(long callbackProgressTimes);

    /**
     * 在BaseDownloadTask start 之前需要执行的任务
     *
     * @param runnable 需要执行的任务
     * @return this
     */
    BaseDownloadTask beforeStart(Runnable runnable);

    /**
     * 在BaseDownloadTask start 之前需要执行的任务
     *
     * @param runnable 需要执行的任务
     * @param timeOut  下载的 beforeTaskTimeout 时间，超过则在beforeTaskTimeout时间后直接开始下载
     * @return this
     */
    BaseDownloadTask beforeStart(Runnable runnable, long timeOut);

    /**
     * 获取下载的文件名
     *
     * @return 文件名
     */
    String getFilename();

    /**
     * 获取下载的文件路径
     *
     * @return 文件路径
     */
    String getPath();

    /**
     * 设置提前获取的文件下载地址，方便 BaseDownloadTask beforeStart 需要时使用
     *
     * @param url 要下载的文件地址
     */
    void setFileUrl(String url);

    /**
     * 获取需要下载文件的地址
     */
    String getUrl();

    /**
     * 获取BaseDownloadTask ID
     *
     * @return task id
     */
    String getId();

    /**
     * 设置下载文件的总大小
     *
     * @param size file size
     */
    void setTotalBytes(int size);

    /**
     * 获取下载文件总大小，可用时需要保证下载已经开始
     *
     * @return 下载文件总大小
     */
    int getTotalBytes();


    /**
     * 获取当前文件已保存的大小
     *
     * @return 当前文件已保存的大小
     */
    int getSoFarBytes();


    /**
     * 获取下载的文件是什么路径
     *
     * @return 文件保存路径
     */
    String getCompleteFilePath();


    /**
     * 设置当前文件已存的大小
     *
     * @param soFar file so far byte
     */
    void setSoFarBytes(int soFar);

    /**
     * 指定的文件是否像校验是apk文件
     *
     * @return true 校验apk false 不需要校验
     */
    boolean getVerifyFileIsApp();


}
