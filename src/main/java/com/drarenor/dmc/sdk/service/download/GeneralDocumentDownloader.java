/*
 * Downloads a whole stored file with one synchronous GET and saves it to a local path.
 * beginDownload resolves the bucket, builds the auth headers, fetches the bytes through
 * HttpRequestUtil and writes them, then fires the progress callback and after it the completion
 * callback with the same event. Callbacks must be registered before beginDownload, since they are
 * read only after the write. Each method returns the instance, so calls can be chained.
 */
package com.drarenor.dmc.sdk.service.download;

import com.drarenor.dmc.sdk.config.DmcUrl;
import com.drarenor.dmc.sdk.config.SDKConstants;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.exception.OperateException;
import com.drarenor.dmc.sdk.service.impl.UserManagerService;
import com.drarenor.dmc.sdk.util.HttpRequestUtil;
import com.drarenor.dmc.sdk.util.StringUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a whole file in one request and writes it to saveToPath.
 */
public class GeneralDocumentDownloader implements IGeneralDocumentDownloader {
    private final String tenantId;
    private String bucketName;
    private final String fileId;
    private final String saveToPath;
    private final String driveToken;
    private IDownLoadCallbackable progressChangedCallback;
    private IDownLoadCallbackable completeCallback;

    public GeneralDocumentDownloader(String tenantId, String bucketName, String fileId, String saveToPath, String driveToken) {
        this.tenantId = tenantId;
        this.bucketName = bucketName;
        this.fileId = fileId;
        this.saveToPath = saveToPath;
        this.driveToken = driveToken;
    }

    @Override
    public IGeneralDocumentDownloader beginDownload() {
        // An empty bucket name falls back to the shared ServerSetting bucket, and the resolved
        // value is kept in the field.
        if (StringUtil.isEmpty(this.bucketName))
            this.bucketName = ServerSetting.getBucketName();
        Map<String, String> headers = new HashMap<>();
        // A drive token takes precedence; without one, the current ServerSetting user signs in
        // anew on each call to get a user token.
        if (StringUtil.isEmpty(this.driveToken)) {
            headers.put(SDKConstants.HttpHeaderUserTokenKey,
                    UserManagerService.userInstance().getUserToken(ServerSetting.getUser()));
        } else
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, this.driveToken);
        if (this.tenantId != null)
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, this.tenantId);
        // The whole body is held in memory before writing; a non-2xx answer throws from
        // HttpRequestUtil, so nothing is written and no callback fires.
        byte[] content = HttpRequestUtil.download(DmcUrl.getFilesResourceUrl() + this.bucketName + "/files/" + fileId, headers);
        try {
            // Files.write creates or truncates the target, so an existing file at saveToPath is
            // replaced.
            Files.write(Paths.get(saveToPath), content);
        } catch (IOException e) {
            throw new OperateException(e);
        }
        DownloadProgressEventArgs eventArgs = new DownloadProgressEventArgs();
        eventArgs.setTotalBytes(content.length);
        eventArgs.setCompletedBytes(content.length);
        // Only one report is made, already at 100 percent, since the content arrives all at once.
        eventArgs.setPercentage(1D);
        if (progressChangedCallback != null)
            progressChangedCallback.callback(eventArgs);
        if (completeCallback != null)
            completeCallback.callback(eventArgs);
        return this;
    }

    @Override
    public IGeneralDocumentDownloader onProgressChanged(IDownLoadCallbackable callbackable) {
        this.progressChangedCallback = callbackable;
        return this;
    }

    @Override
    public IGeneralDocumentDownloader onCompleted(IDownLoadCallbackable callbackable) {
        this.completeCallback = callbackable;
        return this;
    }
}
