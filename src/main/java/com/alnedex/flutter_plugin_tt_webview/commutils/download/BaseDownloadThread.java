/*
 * Downloads one URL into a file on its own thread, writing first under the temporary name from
 * DownloadUtil.renameFile2Temp and resuming from soFarByte with an HTTP Range request. run()
 * checks for an already finished file, connects, learns the name and size, then copies the body in
 * chunks, saving progress through DownloadUtil.saveToSp after each one until handlerSuccess finds
 * every byte present. Pause and cancel are flags that other threads set and the copy loop polls.
 * Each state change is posted to CallbackHandler, which calls the FileDownloadListener on the
 * thread that built this object. run() reads task and filePath, so setTask and setFilePath belong
 * before start().
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alnedex.flutter_plugin_tt_webview.commutils.CommonUtil;
import com.alnedex.flutter_plugin_tt_webview.commutils.sp.DownloadSp;
import com.alnedex.flutter_plugin_tt_webview.file.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.Future;

public class BaseDownloadThread extends Thread {
    private String TAG = DownloadUtil.TAG;
    //=====================回调类型==============================
    private final int CONNECTED = 0;//连接成功，可以开始下载
    private final int START = 1;//开始
    private final int PAUSE = 2;//下载暂停
    private final int CANCEL = 3;//下载取消
    private final int PROGRESS = 4;//回调进度
    private final int COMPLETED = 5;//下载成功
    private final int ERROR = 6;//下载失败
    private final int PENDING = 7;//等待队列
    //============================================================
    private String filePath;//下载的文件保存的路径
    private String fileUrl;//下载的文件在服务端中的地址
    private int soFarByte;//下载过的大小
    private int totalByte;//要下载的文件的总大小
    private CallbackHandler handler;//回调处理
    private FileDownloadListener listener;//下载的回调
    private BaseDownloadTask task;//当前下载线程对应的BaseDownloadTask 的实例
    /**
     * Work submitted through beforeStart; on a fresh download (totalByte 0) run() waits for it
     * after connecting, for up to beforeTimeOut milliseconds.
     */
    private Future beforeFuture;
    /**
     * System.currentTimeMillis() of the last PROGRESS post; starting at 0 makes the first chunk
     * always post.
     */
    private long lastTimeSec = 0;
    /**
     * Minimum milliseconds between PROGRESS posts, kept inside the GlobalDownloadOption bounds by
     * setUpdateInterval.
     */
    private long updateInterval = GlobalDownloadOption.DEFAULT_UPDATE_INTERVAL;
    private String fileName;
    /**
     * Volatile because other threads set it while the copy loop reads it; run() also sets it on
     * every error so isPause() reports the stop.
     */
    private volatile boolean isPause;//下载是否暂停
    private boolean isCompleted = false;//下载是否成功
    /**
     * Volatile for the same reason; it is only read inside the copy loop, so setCancelTag handles
     * the already paused case itself.
     */
    private volatile boolean cancelTag;//下载是否取消
    private int retryCount = GlobalDownloadOption.retryCount;//重试次数
    /**
     * Never reassigned in this class, so cancelTask always deletes the saved file.
     */
    private boolean deleteFileTogether = true;//取消下载的时候是否需要同时删除已下载的文件
    private Context mContext;
    private long beforeTimeOut = GlobalDownloadOption.DEFAULT_BEFORE_TIME_OUT;

    /**
     * CallbackHandler uses Handler's no-argument constructor, which binds it to the calling
     * thread's Looper, so this object must be built on a thread that has one, and every listener
     * call runs there.
     */
    public BaseDownloadThread(String fileUrl) {
        mContext = DownloadUtil.getAppContext();
        this.fileUrl = fileUrl;
        handler = new CallbackHandler(this);
    }

    public void setTask(BaseDownloadTask task) {
        this.task = task;
    }

    /**
     * 保存文件路径
     */
    public void setFilePath(String filePath) {
        // Only the first non-null path is kept; later calls are ignored.
        if (this.filePath == null) {
            this.filePath = filePath;
        }
    }

    /**
     * 保存文件名
     */
    public void setFileName(String fileName) {
        // Same first-value-wins rule; once run() fills fileName from the server, later calls
        // change nothing.
        if (this.fileName == null) {
            this.fileName = fileName;
        }
    }

    /**
     * 更新进度的间隔时间
     */
    public void setUpdateInterval(long updateInterval) {
        // Clamps into the MIN..MAX range, a value at or beyond either bound becoming that bound.
        if (updateInterval >= GlobalDownloadOption.MAX_UPDATE_INTERVAL) {
            this.updateInterval = GlobalDownloadOption.MAX_UPDATE_INTERVAL;
        } else if (updateInterval <= GlobalDownloadOption.MIN_UPDATE_INTERVAL) {
            this.updateInterval = GlobalDownloadOption.MIN_UPDATE_INTERVAL;
        } else {
            this.updateInterval = updateInterval;
        }
    }

    public void setBeforeFuture(Future future, long beforeTimeOut) {
        beforeFuture = future;
        // Same clamping as setUpdateInterval, applied to the wait for beforeFuture.
        if (beforeTimeOut >= GlobalDownloadOption.MAX_BEFORE_TIME_OUT) {
            this.beforeTimeOut = GlobalDownloadOption.MAX_BEFORE_TIME_OUT;
        } else if (beforeTimeOut <= GlobalDownloadOption.MIN_BEFORE_TIME_OUT) {
            this.beforeTimeOut = GlobalDownloadOption.MIN_BEFORE_TIME_OUT;
        } else {
            this.beforeTimeOut = beforeTimeOut;
        }
    }

    /**
     * 暂停下载
     */
    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }

    /**
     * 取消下载
     */
    public void setCancelTag(boolean cancelTag) {
        // A paused thread has already left its copy loop and will never see cancelTag, so
        // cancellation runs here at once on the caller's thread.
        if (isPause) {
            cancelTask();
        }
        this.cancelTag = cancelTag;
    }

    /**
     * @return 文件是否暂停下载
     */
    public boolean isPause() {
        return isPause;
    }

    public boolean isCancelTag() {
        return cancelTag;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * 添加Listener
     */
    public void setListener(FileDownloadListener fileDownloadListener) {
        // Only the first listener is kept, yet each call posts PENDING, which reaches whichever
        // listener is set when it is handled.
        if (fileDownloadListener == null) {
            throw new NullPointerException("FileDownloadListener can not be null");
        }
        if (this.listener == null) {
            this.listener = fileDownloadListener;
        }
        handler.sendEmptyMessage(PENDING);
    }

    /**
     * 检查当前文件夹中是否存在需要的apk文件
     */
    private boolean verifyApkFile() {
        // Without a preset name there is nothing to check yet; the name comes from the server.
        if (TextUtils.isEmpty(fileName)) {
            return true;
        }
        // A finished file already sits under the final name: if APK checking is on and it is not a
        // valid APK it is deleted and the download proceeds; otherwise COMPLETED is posted and
        // run() stops.
        File file = new File(filePath, fileName);
        if (file.exists()) {
            if (task.getVerifyFileIsApp() && !CommonUtil.isEffectiveApkFile(mContext, file.getAbsolutePath())) {
                FileUtils.deleteFile(file);
                return true;
            } else {
                sendDownloadSuccess();
            }
            return false;
        } else {
            // Neither file exists, so any restored byte count is stale; zeroing it stops run()
            // from sending a Range request for data that is gone.
            File tempFile = new File(filePath, DownloadUtil.renameFile2Temp(fileName));
            if (!tempFile.exists()) {
                soFarByte = 0;
            }
        }
        return true;
    }

    private void sendDownloadSuccess() {
        handler.sendEmptyMessage(COMPLETED);
    }

    @Override
    public void run() {
        super.run();
        InputStream inputStream = null;
        RandomAccessFile saveFile = null;
        HttpURLConnection connection = null;
        try {
            //检查当前指定的文件路径是否存在
            checkFolder();
            if (!verifyApkFile()) {
                return;
            }
            // Restored counts may already show every byte (soFar >= total), which finishes the
            // task without any request.
            if (handlerSuccess()) {
                return;
            }
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000);
            // Resumes a partial download; with 4096 bytes saved of 10000 the header reads
            // bytes=4096-10000.
            if (soFarByte > 0) {
                connection.setRequestProperty("Range", "bytes=" + soFarByte + "-" + totalByte);
            }
            connection.connect();
            // Posted before the response code is checked, so an ERROR can still follow CONNECTED.
            handler.sendEmptyMessage(CONNECTED);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL || connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long startTimeMillis = System.currentTimeMillis();
                // Only a fresh download waits; the loop spins without sleeping until the Future is
                // done or more than beforeTimeOut ms pass, then cancels it with interruption and
                // goes on.
                if (beforeFuture != null && totalByte == 0) {
                    boolean isTimeOut = false;
                    while (!beforeFuture.isDone() && !isTimeOut) {
                        if (Math.abs(startTimeMillis - System.currentTimeMillis()) > beforeTimeOut) {
                            beforeFuture.cancel(true);
                            isTimeOut = true;
                        }
                    }
                }
                // A preset name wins; otherwise the name comes from the response headers or the
                // URL.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = getFileNameFromUrl(connection);
                }
                // A final file of that name counts as finished; only its existence is checked, not
                // its size or content.
                if (hasSameFile()) {
                    handler.sendEmptyMessage(COMPLETED);
                    return;
                }
                File file = new File(filePath, DownloadUtil.renameFile2Temp(fileName));
                // Mode rwd makes each write of file content reach storage synchronously before it
                // returns.
                saveFile = new RandomAccessFile(file, "rwd");
                // Size is only taken from the response on a fresh download; getContentLength gives
                // -1 when it is unknown, which the next check rejects.
                if (totalByte == 0) {
                    totalByte = connection.getContentLength();
                }
                if (totalByte < 0) {
                    ConnectException exception = new ConnectException("connect error#totalByte = " + totalByte);
                    Message message = Message.obtain();
                    message.what = ERROR;
                    message.obj = exception;
                    isPause = true;
                    handler.sendMessage(message);
                    return;
                }
                // A server that ignores Range answers 200 with the whole file, written from the
                // start; otherwise writing continues right after the bytes already saved.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    soFarByte = 0;
                }
                saveFile.seek(soFarByte);
                handler.sendEmptyMessage(START);
                inputStream = connection.getInputStream();
                byte[] mBuffer = new byte[1024 * 8];
                int downloadSize;
                while (!isPause) {
                    // handlerSuccess at the end of the previous pass already posted COMPLETED;
                    // leaving here skips the PAUSE post below.
                    if (soFarByte != 0 && totalByte != 0 && soFarByte >= totalByte) {
                        return;
                    }
                    // Cancellation exits without PAUSE; cancelTask posts CANCEL and removes the
                    // file and stored records.
                    if (cancelTag) {
                        cancelTask();
                        return;
                    }
                    //获取每次读取的大小
                    downloadSize = inputStream.read(mBuffer);
                    // read gives -1 at end of stream; a complete body is caught by the check at
                    // the top of the loop first, so reaching this means the body stopped short,
                    // and throwing turns that into an ERROR.
                    if (downloadSize < 0) {
                        throw new ConnectException("stream ended at " + soFarByte + " of " + totalByte);
                    }
                    soFarByte += downloadSize;
                    // Throttles progress: with a 500 ms interval and a post at time 0, chunks at
                    // 100 and 400 ms post nothing and one at 700 ms posts.
                    if (System.currentTimeMillis() - lastTimeSec > updateInterval) {
                        lastTimeSec = System.currentTimeMillis();
                        handler.sendEmptyMessage(PROGRESS);
                    }
                    saveFile.write(mBuffer, 0, downloadSize);
                    // Stores the counts after every chunk so a later run can resume from them.
                    DownloadUtil.saveToSp(task, soFarByte, totalByte);
                    handlerSuccess();
                }
                // Reached only when isPause was turned true from outside the loop.
                handler.sendEmptyMessage(PAUSE);
            } else {
                ConnectException exception = new ConnectException("download file fail! code = " + connection.getResponseCode());
                Message message = Message.obtain();
                message.what = ERROR;
                message.obj = exception;
                isPause = true;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            Message message = Message.obtain();
            message.what = ERROR;
            message.obj = e;
            isPause = true;
            handler.sendMessage(message);
        } finally {
            // A failure while closing is also posted as ERROR, so one run can report two errors.
            try {
                if (connection != null) connection.disconnect();
                if (saveFile != null) saveFile.close();
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
                Message message = Message.obtain();
                message.what = ERROR;
                message.obj = e;
                isPause = true;
                handler.sendMessage(message);
            }
        }
    }

    private boolean handlerSuccess() {
        // Both counts must be non-zero, so a zero-length file never completes here; with totalByte
        // 10000, the chunk that lifts soFarByte to 10000 or more ends the download.
        if (soFarByte != 0 && totalByte != 0 && soFarByte >= totalByte) {
            // The file is expected under the final name afterwards; if none exists, the exception
            // is reported by run() as ERROR.
            DownloadUtil.clearTempFlag(filePath, fileName);
            File apkFile = new File(filePath, fileName);
            if (!apkFile.exists()) {
                throw new NullPointerException("apk文件为空");
            }
            // Set before COMPLETED is posted, so the listener's completed call receives false on
            // this path.
            isCompleted = true;
            FileDownloader.getImpl().removeTask(task.getId());
            handler.sendEmptyMessage(COMPLETED);
            DownloadSp.instance(mContext).removeDownloadInfo(task.getId());
            return true;
        }
        return false;
    }

    public int getSoFarByte() {
        return soFarByte;
    }

    public int getTotalByte() {
        return totalByte;
    }

    public void setSoFarByte(int soFarByte) {
        this.soFarByte = soFarByte;
    }

    public void setTotalByte(int totalByte) {
        this.totalByte = totalByte;
    }

    private void checkFolder() {
        File filefold = new File(filePath);
        if (!filefold.exists()) {
            filefold.mkdirs();
        }
    }

    /**
     * 执行下载的回调
     */
    class CallbackHandler extends Handler {

        WeakReference<BaseDownloadThread> myThread;

        public CallbackHandler(BaseDownloadThread downloadThread) {
            myThread = new WeakReference<>(downloadThread);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages handled before a listener is set are dropped.
            if (listener == null) {
                return;
            }
            // Counts are read when the message is handled, not when it was posted, so they can be
            // newer than the event.
            int type = msg.what;
            switch (type) {
                case CONNECTED:
                    listener.connected(task, soFarByte, totalByte);
                    break;
                case START:
                    listener.start(task, soFarByte);
                    break;
                case PAUSE:
                    listener.pause(task, soFarByte, totalByte);
                    break;
                case CANCEL:
                    listener.cancel(task);
                    break;
                case PROGRESS:
                    listener.progress(task, soFarByte, totalByte);
                    break;
                case COMPLETED:
                    // True when COMPLETED came from an already present final file (verifyApkFile
                    // or hasSameFile, where isCompleted stays false); false after handlerSuccess.
                    listener.completed(task, !isCompleted);
                    break;
                case ERROR:
                    Throwable e = (Throwable) msg.obj;
                    listener.error(task, e);
                    break;
                case PENDING:
                    listener.pending(task);
                    break;
            }
        }
    }

    /**
     * 取消下载，如果需要的话，删除下载已保存的文件
     */
    private void cancelTask() {
        // May run on the caller's thread (from setCancelTag) or on the download thread; it also
        // clears the stored progress and drops the task from FileDownloader.
        handler.sendEmptyMessage(CANCEL);
        if (deleteFileTogether) {
            deleteFile();
        }
        DownloadSp.instance(mContext).removeDownloadInfo(task.getId());
        FileDownloader.getImpl().removeTask(task.getId());
    }


    /**
     * 根据下载状态删除下载成功或者下载失败的文件
     */
    private void deleteFile() {
        // Picks the final name once the download has finished, otherwise the temporary name that
        // holds partial data.
        if (isCompleted) {
            File file = new File(filePath, fileName);
            if (file.exists()) {
                file.delete();
            }
        } else {
            File tempFile = new File(filePath, DownloadUtil.renameFile2Temp(fileName));
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    /**
     * 从Url中获取保存的文件名
     */
    private String getFileNameFromUrl(HttpURLConnection connection) {
        try {
            String fileName;
            String contentDisposition = connection.getHeaderField("Content-Disposition");
            if (TextUtils.isEmpty(contentDisposition) || !contentDisposition.contains("filename=")) {
                // Without a usable header, the last path segment of the connection URL is used, so
                // /dl/app.apk gives app.apk.
                String file = connection.getURL().getFile();
                fileName = file.substring(file.lastIndexOf("/") + 1);
            } else {
                // Example: attachment; filename="app%20v2.apk" yields "app%20v2.apk", decodes to
                // "app v2.apk", and loses its quotes to become app v2.apk.
                fileName = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9);
                fileName = URLDecoder.decode(fileName, "UTF-8");
                fileName = fileName.replace("\"", "");
            }
            // Keeps only what follows the last slash or backslash, so ..\a\b.apk becomes b.apk and
            // the file is created directly in filePath.
            fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
            // An empty, "." or ".." name, like any exception above, falls back to the task id.
            if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                return task.getId();
            }
            return fileName;
        } catch (Exception e) {
            return task.getId();
        }
    }

    /**
     * Existence alone decides; the file may be of any size.
     */
    private boolean hasSameFile() {
        File file = new File(filePath, fileName);
        if (file.exists()) {
            return true;
        }
        return false;
    }
}
