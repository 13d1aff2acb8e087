/*
 * Uploads a local file or a byte array to the server in fixed-size segments after first
 * registering the upload. beginUpload posts the FileInfo as JSON and keeps the returned id as
 * uploadId. It then queues multipartUpload on a thread pool shared by all instances.
 * multipartUpload reads one buffer per pass and sends it through uploadSegFile to a URL that names
 * uploadId, the byte range and the total. It updates one event object that every callback
 * receives. pauseUpload, continueUpload and stopUpload change a volatile state that the loop
 * checks before each segment.
 */
package com.drarenor.dmc.sdk.service.upload;

import com.drarenor.dmc.sdk.config.DmcUrl;
import com.drarenor.dmc.sdk.config.NetworkOptions;
import com.drarenor.dmc.sdk.config.SDKConstants;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.exception.OperateException;
import com.drarenor.dmc.sdk.service.IUserManagerService;
import com.drarenor.dmc.sdk.service.impl.UserManagerService;
import com.drarenor.dmc.sdk.util.HttpRequestUtil;
import com.drarenor.dmc.sdk.util.ObjectMapperUtil;
import com.drarenor.dmc.sdk.util.StringUtil;
import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SegmentDocumentUploader implements ISegmentDocumentUploader {
    private String tenantId;
    private String bucketName;
    /**
     * Segment length in bytes, taken from NetworkOptions.Default; each read asks for this many
     * bytes, and it decides which segment is the last.
     */
    private int    bufferSize;
    private String driveToken;
    /**
     * Written by caller threads through pause, continue and stop, and read by the pool thread at
     * the top of each loop pass, hence volatile.
     */
    private volatile UploadProcessState state;
    private FileInfo fileInfo;
    private FileInputStream fileInputStream;
    private InputStream inputStream;
    private IUpLoadCallbackable progressChangedCallback;
    private IUpLoadCallbackable completeCallback;
    /**
     * One instance for the whole upload: multipartUpload changes it in place and passes this same
     * object to every callback call.
     */
    private UploadProgressEventArgs eventArgs = new UploadProgressEventArgs();
    /**
     * Set from the registration response in beginUpload; every segment URL names it, and the
     * completion event reports it as the file id.
     */
    private String uploadId;
    /**
     * Static, so every instance of this class runs multipartUpload on a thread from this one pool.
     */
    private static ExecutorService  es    = Executors.newCachedThreadPool();
    private static IUserManagerService userManagerService = UserManagerService.userInstance();

    /**
     * The file is opened at once, so a missing or unreadable path fails here as an
     * OperateException; the stream stays open until the upload task ends.
     */
    public SegmentDocumentUploader(String tenantId, String bucketName, String localPath,FileInfo fileInfo, String driveToken) {
        try {
            File file = new File(localPath);
            this.fileInputStream = new FileInputStream(file);
            // The total sets the end of the upload loop and the last number in every segment URL.
            eventArgs.setTotalBytes(file.length());
        } catch (Exception e) {
            throw new OperateException(e);
        }
        this.driveToken = driveToken;
        this.bucketName = bucketName;
        this.tenantId = tenantId;
        this.fileInfo = fileInfo;
        eventArgs.setPercentage(0.0d);
        eventArgs.setCompletedBytes(0);
        this.state = UploadProcessState.NotStarted;
        this.bufferSize = NetworkOptions.Default.getPackageSize();
    }

    /**
     * For a ByteArrayInputStream, available() is the count of unread bytes, so the total is the
     * array length.
     */
    public SegmentDocumentUploader(String tenantId, String bucketName, byte[] bytes, FileInfo fileInfo, String driveToken) {
        try {
            this.inputStream = new ByteArrayInputStream(bytes);
            eventArgs.setTotalBytes(this.inputStream.available());
        } catch (Exception e) {
            throw new OperateException(e);
        }
        this.driveToken = driveToken;
        this.bucketName = bucketName;
        this.tenantId = tenantId;
        this.fileInfo = fileInfo;
        eventArgs.setPercentage(0.0d);
        eventArgs.setCompletedBytes(0);
        this.state = UploadProcessState.NotStarted;
        this.bufferSize = NetworkOptions.Default.getPackageSize();
    }

    /**
     * upload the file to server
     * @return ISegmentDocumentUploader 
     */
    @Override
    public ISegmentDocumentUploader beginUpload() {
        // The state leaves NotStarted only after registration succeeds, so a failed registration
        // lets beginUpload be called again, while a second call after success throws.
        if (this.state != UploadProcessState.NotStarted)
            throw new OperateException("上传已开始，无法再次启动下载，请开启新的上传");
        // use the default bucket if none is specified
        if (StringUtil.isEmpty(this.bucketName))
            this.bucketName = ServerSetting.getBucketName();
        // Registration goes to the upload resource URL; the segments later go to the files
        // resource URL.
        String uploadResourceUrl = DmcUrl.getUploadResourceUrl() + this.bucketName + "/files/segment";
        // A failure in this block, including the registration request, is thrown to the caller as
        // an OperateException. Segment failures arrive later through completeCallback instead.
        try {
            Map<String, String> headers = new HashMap<>();
            // A non-empty drive token goes in the drive-token header; otherwise a user token for
            // the configured user is fetched. The tenant header is added only when tenantId is
            // non-empty.
            if (this.driveToken == null || "".equals(this.driveToken)) {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }else
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, this.driveToken);
            if(!StringUtil.isEmpty(this.tenantId))
                headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, this.tenantId);
            String json = ObjectMapperUtil.writeValueAsString(fileInfo);
            // The response is read into a map whose "id" entry becomes uploadId; if that entry is
            // absent, uploadId is null and no error is raised here.
            Map<String,String> result = HttpRequestUtil.postJson(uploadResourceUrl, json, headers, HashMap.class);
            if (result == null)
                throw new Exception("Response is null");
            this.uploadId = result.get("id");
            this.continueUpload();
            // The bucket resolved above is handed to multipartUpload as its parameter.
            String finalBucketName = this.bucketName;
            Runnable runnable = () -> multipartUpload(finalBucketName);
            // The local file is closed however the upload ends.
            es.execute(() -> {
                try {
                    runnable.run();
                } finally {
                    IOUtils.closeQuietly(fileInputStream);
                }
            });
            return this;
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * upload segment
     * @param bucketName bucket name
     * @param from  segment seek from
     * @param count segment file length
     * @param buf   segment file bytes
     */
    public void uploadSegFile(String bucketName, long from, int count, byte[] buf) {
        if (StringUtil.isEmpty(bucketName))
            bucketName = ServerSetting.getBucketName();
        // The range end is inclusive: with from 8, count 2 and a total of 10, the path ends in
        // /8/9/10.
        String uploadResourceUrl = DmcUrl.getFilesResourceUrl() + bucketName + "/files/" + uploadId + "/" + from + "/" + (from + count - 1) + "/" + eventArgs.getTotalBytes();
        Map<String, String> headers = new HashMap<>();
        // Same header choice as beginUpload; the user token is fetched again for each segment.
        if (this.driveToken == null || "".equals(this.driveToken)) {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }else
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, this.driveToken);
        if(!StringUtil.isEmpty(this.tenantId))
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, this.tenantId);
        HttpRequestUtil.uploadSegFile(uploadResourceUrl, headers, count, buf);
    }

    /**
     * Multipart upload. Temporary storage file in byte[]
     * @param bucketName bucket name
     */
    public void multipartUpload(String bucketName) {
        byte[] buffer = new byte[this.bufferSize];
        long bytesReaded = 0;
        long totalBytes = eventArgs.getTotalBytes();
        // With a total of zero the body never runs, so neither callback fires.
        while (bytesReaded < totalBytes) {
            try {
                bytesReaded = eventArgs.getCompletedBytes();// 从上次上传的位置开始
                if (this.state == UploadProcessState.Stopped) {
                    return;
                } else if (this.state == UploadProcessState.Paused) {
                    // continueUpload and stopUpload end this wait at once. If the state is still
                    // Paused after 24 hours, the upload ends as Timeout.
                    synchronized (this) { if (this.state == UploadProcessState.Paused) this.wait(86400000); }//expire logically,24 hours maximum
                    if (this.state == UploadProcessState.Paused) {
                        this.state = UploadProcessState.Timeout;
                        return;
                    }
                    continue;
                }
                int currentReadLen = 0;
                // Nothing is read while paused, so the stream position still matches
                // completedBytes when the loop resumes.
                if (fileInputStream == null) {// inputStream
                    currentReadLen = inputStream.read(buffer, 0, this.bufferSize);
                } else {// fileInputStream
                    currentReadLen = fileInputStream.read(buffer, 0, this.bufferSize);
                }
                // A source that ends before totalBytes is reached stops here without calling
                // either callback.
                if (currentReadLen == -1) {// There is nothing left to read
                    return;
                }
                // The buffer length picks the last segment. With a buffer of 4 and a total of 10,
                // offsets 0 and 4 go through this branch (4 < 10, 8 < 10); at offset 8, 8 + 4 = 12
                // is not below 10, so the else branch sends 10 - 8 = 2 bytes.
                if ((bytesReaded + this.bufferSize) < totalBytes) {// upload in process
                    uploadSegFile(bucketName, bytesReaded, currentReadLen, buffer);
                    eventArgs.setCompletedBytes(bytesReaded + currentReadLen);
                    eventArgs.setPercentage(((double) eventArgs.getCompletedBytes()) / eventArgs.getTotalBytes());
                    if (progressChangedCallback != null)
                        progressChangedCallback.callback(eventArgs);
                } else {// upload completed
                    currentReadLen = (int) (totalBytes - bytesReaded);
                    uploadSegFile(bucketName, bytesReaded, currentReadLen, buffer);
                    eventArgs.setCompletedBytes(totalBytes);
                    eventArgs.setPercentage(1.0d);
                    if (progressChangedCallback != null)
                        progressChangedCallback.callback(eventArgs);
                    if (completeCallback != null) {
                        // The registration id, not a caller-given id, is reported as the file id,
                        // and only on this success path.
                        eventArgs.setFileId(this.uploadId);
                        completeCallback.callback(eventArgs);
                    }
                    return;
                }
            } catch (Exception e) {
                // The failure goes to completeCallback as the event's error, then is thrown on the
                // pool thread.
                eventArgs.setError(e);
                if (completeCallback != null)
                    completeCallback.callback(eventArgs);
                throw new OperateException(e);
            }
        }
    }

    /**
     * callback on progress changed
     * @param callbackable IUpLoadCallbackable
     * @return ISegmentDocumentUploader
     */
    @Override
    public ISegmentDocumentUploader onProgressChanged(IUpLoadCallbackable callbackable) {
        this.progressChangedCallback = callbackable;
        return this;
    }

    /**
     * callback on completed
     * @param callbackable IUpLoadCallbackable
     * @return ISegmentDocumentUploader
     */
    @Override
    public ISegmentDocumentUploader onCompleted(IUpLoadCallbackable callbackable) {
        this.completeCallback = callbackable;
        return this;
    }

    /**
     * Only sets the state; a segment already being sent finishes, and the loop waits at its next
     * pass.
     */
    @Override
    public void pauseUpload() {
        this.state = UploadProcessState.Paused;
    }

    /**
     * The loop only waits after checking, under this monitor, that the state is still Paused. A
     * change made here, while holding the same monitor, therefore cannot slip in between that
     * check and the wait.
     */
    @Override
    public synchronized void continueUpload() {
        this.state = UploadProcessState.Uploading;
        this.notifyAll();
    }

    /**
     * The loop returns at its next pass without a callback, and the task wrapper then closes the
     * local file.
     */
    @Override
    public synchronized void stopUpload() {
        this.state = UploadProcessState.Stopped;
        this.notifyAll();
    }

}
