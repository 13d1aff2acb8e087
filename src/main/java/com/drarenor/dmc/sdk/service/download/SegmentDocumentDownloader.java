/*
 * Downloads one remote file in fixed-size byte ranges and appends each range to a local file.
 * beginDownload starts a loop on a shared thread pool, and that loop calls download for each
 * range. A volatile state field, together with wait and notifyAll on this object, lets other
 * threads pause, resume or stop the loop between ranges. One reused DownloadProgressEventArgs
 * carries the byte counts, the fraction done and any error to the progress and completion
 * callbacks. Register callbacks before beginDownload so that the first range's events reach them.
 */
package com.drarenor.dmc.sdk.service.download;

import com.drarenor.dmc.sdk.config.DmcUrl;
import com.drarenor.dmc.sdk.config.NetworkOptions;
import com.drarenor.dmc.sdk.config.SDKConstants;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.exception.OperateException;
import com.drarenor.dmc.sdk.service.IUserManagerService;
import com.drarenor.dmc.sdk.service.impl.UserManagerService;
import com.drarenor.dmc.sdk.util.HttpRequestUtil;
import com.drarenor.dmc.sdk.util.StringUtil;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SegmentDocumentDownloader implements ISegmentDocumentDownloader {

    private String fileId;
    /**
     * Length of each requested range, set from NetworkOptions.Default in the constructor.
     */
    private int bufferSize;
    private String tenantId;
    private String bucketName;
    private String driveToken;

    /**
     * Volatile because pauseDownload writes it without holding the monitor while the pool thread
     * reads it.
     */
    private volatile DownloadProcessState state;
    /**
     * Opened in the constructor, replaced by each downloadSegFile result, and closed when the loop
     * ends.
     */
    private FileOutputStream fileOutputStream;

    private IDownLoadCallbackable completeCallback;
    private IDownLoadCallbackable progressChangedCallback;

    /**
     * The same mutable instance is passed to every callback, so a callback that keeps it sees
     * later updates.
     */
    private DownloadProgressEventArgs eventArgs = new DownloadProgressEventArgs();

    /**
     * Static, so every downloader shares one cached pool.
     */
    private static ExecutorService es = Executors.newCachedThreadPool();

    private static IUserManagerService userManagerService = UserManagerService.userInstance();

    /**
     * fileSize becomes TotalBytes, which the loop uses to size the last range. Opening a
     * FileOutputStream truncates any existing file at saveToPath.
     */
    public SegmentDocumentDownloader(String tenantId, String bucketName, String fileId, String saveToPath, long fileSize, String driveToken) {
        try {
            File file = new File(saveToPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
        } catch (Exception e) {
            throw new OperateException(e);
        }
        this.fileId = fileId;
        this.bucketName = bucketName;
        this.driveToken = driveToken;
        this.eventArgs.setPercentage(0D);
        this.eventArgs.setCompletedBytes(0);
        this.eventArgs.setTotalBytes(fileSize);
        this.tenantId = tenantId;
        this.state = DownloadProcessState.NotStarted;
        this.bufferSize = NetworkOptions.Default.getPackageSize();
    }

    /**
     * 开始一个下载过程。
     */
    @Override
    public ISegmentDocumentDownloader beginDownload() {
        // Once started, state never returns to NotStarted, so each instance can run only one
        // download.
        if (this.state != DownloadProcessState.NotStarted)
            throw new OperateException("下载已开始，无法再次启动下载，请开启新的下载");

        // Sets Downloading before the task is queued, so a second call throws even if the pool
        // thread has not run yet.
        this.continueDownload();
        es.execute(() -> multipartDownload(bucketName));
        return this;
    }

    /**
     * A failure is set as the event's error and handed to completeCallback, then rethrown on the
     * pool thread. The local file is closed however the download ends.
     */
    public void multipartDownload(String bucketName) {
        try {
            while (true) {
                long totalBytes = this.eventArgs.getTotalBytes();
                long bytesReaded = this.eventArgs.getCompletedBytes();

                //如果下载状态已停止则退出循环（用于取消下载进度）
                if (state == DownloadProcessState.Stopped) {
                    break;
                } else if (state == DownloadProcessState.Paused) {
                    synchronized (this) { if (state == DownloadProcessState.Paused) this.wait(3600 * 24 * 1000); }//暂停后最多等待1天，仍未继续则超时
                    // continueDownload and stopDownload end this wait at once. If it is still
                    // Paused after it, the download ends as Timeout, otherwise the loop resumes.
                    if (this.state == DownloadProcessState.Paused) {
                        state = DownloadProcessState.Timeout;
                        break;
                    }
                    continue;
                }

                //从drive下载相应数据包
                long from = bytesReaded;
                // With total 10 and buffer 4, the ranges are 0+4 and 4+4, then 8+4>=10 requests
                // the last 2 bytes. A total of 0 sends one request with count 0.
                if (bytesReaded + this.bufferSize >= totalBytes) {
                    // The cast cannot overflow, because the remainder is at most bufferSize.
                    download(bucketName, from, (int) (totalBytes - bytesReaded));
                    eventArgs.setCompletedBytes(totalBytes);
                    eventArgs.setPercentage(1D);
                    if (this.progressChangedCallback != null) {
                        this.progressChangedCallback.callback(eventArgs);
                    }
                    if (this.completeCallback != null) {
                        this.completeCallback.callback(eventArgs);
                    }
                    break;
                }

                download(bucketName, from, this.bufferSize);
                this.eventArgs.setCompletedBytes(bytesReaded + this.bufferSize);
                // A fraction, not a percent: 4 of 10 bytes gives 0.4. totalBytes is positive here,
                // since a total no larger than bufferSize takes the last-range branch.
                this.eventArgs.setPercentage((double) eventArgs.getCompletedBytes() / totalBytes);

                if (this.progressChangedCallback != null)
                    this.progressChangedCallback.callback(eventArgs);
            }
        } catch (Exception e) {
            eventArgs.setError(e);
            if (this.completeCallback != null) {
                this.completeCallback.callback(eventArgs);
            }
            // Rethrown inside the pool task, so the exception does not reach the thread that
            // called beginDownload.
            throw new OperateException(e);
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    public void download(String bucketName, long bytesReaded, int count) {
        // An empty bucketName falls back to the configured bucket.
        if (StringUtil.isEmpty(bucketName))
            bucketName = ServerSetting.getBucketName();

        // The offset and count form the last two path parts, for example ".../files/" + fileId +
        // "/4/4".
        String downloadResourceUrl = DmcUrl.getFilesResourceUrl() + bucketName + "/files/" + fileId + "/" + bytesReaded + "/" + count;
        try {
            Map<String, String> headers = new HashMap<>();
            // Only one credential header is sent: the drive token if present, otherwise a user
            // token fetched for the configured user.
            if (StringUtil.isEmpty(driveToken)) {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            } else {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            }
            // An empty tenantId is still sent; only null omits the header.
            if (tenantId != null)
                headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
            // The stream returned is kept, because later ranges and the final close use this
            // field.
            fileOutputStream = HttpRequestUtil.downloadSegFile(downloadResourceUrl, headers, count, fileOutputStream);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * 设置进度变化回调
     */
    @Override
    public ISegmentDocumentDownloader onProgressChanged(IDownLoadCallbackable callbackable) {
        // Runs on the pool thread after every range, including the last.
        this.progressChangedCallback = callbackable;
        return this;
    }

    @Override
    public ISegmentDocumentDownloader onCompleted(IDownLoadCallbackable callbackable) {
        // Runs after the last range or on failure, but not on stop or timeout.
        this.completeCallback = callbackable;
        return this;
    }

    /**
     * Not synchronized, so it does not wake the thread; only the volatile write takes effect.
     */
    @Override
    public void pauseDownload() {
        // The segment in progress finishes, and the change is seen on the next loop pass. A stop
        // fires no callback.
        this.state = DownloadProcessState.Paused;
    }

    @Override
    public synchronized void continueDownload() {
        // Synchronized because notifyAll needs the monitor. Calling it before beginDownload leaves
        // state at Downloading, so beginDownload then throws.
        this.state = DownloadProcessState.Downloading;
        this.notifyAll();
    }

    @Override
    public synchronized void stopDownload() {
        // Wakes a paused loop so it leaves at once instead of waiting out the day. Calling it
        // before beginDownload also makes beginDownload throw.
        this.state = DownloadProcessState.Stopped;
        this.notifyAll();
    }
}
