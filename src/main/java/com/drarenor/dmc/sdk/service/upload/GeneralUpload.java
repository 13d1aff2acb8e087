/*
 * Shared base of the single-request uploaders: it holds the content, the credentials and the
 * callbacks, and its upload method sends everything in one POST. Subclasses resolve the bucket and
 * URL, then call upload, which builds the headers, posts the bytes and reports to the callbacks.
 * The content is fixed at construction, so a local file is read once, before any upload starts.
 */
package com.drarenor.dmc.sdk.service.upload;

import com.drarenor.dmc.sdk.config.SDKConstants;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.exception.OperateException;
import com.drarenor.dmc.sdk.service.impl.UserManagerService;
import com.drarenor.dmc.sdk.util.HttpRequestUtil;
import com.drarenor.dmc.sdk.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * What the general uploaders share: the content, the credentials and one request that sends it all.
 */
abstract class GeneralUpload {
    protected final String tenantId;
    protected String bucketName;
    protected final byte[] content;
    private final String driveToken;
    protected IUpLoadCallbackable progressChangedCallback;
    protected IUpLoadCallbackable completeCallback;

    GeneralUpload(String tenantId, String bucketName, String localPath, String driveToken) {
        // The file is read eagerly here; a missing or unreadable path fails construction with
        // OperateException.
        this(tenantId, bucketName, readFile(localPath), driveToken);
    }

    GeneralUpload(String tenantId, String bucketName, byte[] content, String driveToken) {
        this.tenantId = tenantId;
        this.bucketName = bucketName;
        this.content = content;
        this.driveToken = driveToken;
    }

    private static byte[] readFile(String localPath) {
        try {
            return Files.readAllBytes(Paths.get(localPath));
        } catch (IOException e) {
            throw new OperateException(e);
        }
    }

    /**
     * Sends the content to url, with apiArg (JSON, URL-encoded) in the api-argument header when given,
     * then reports progress and completion with fileId, or the "id" the server answers.
     */
    protected void upload(String url, String apiArg, String fileId) {
        Map<String, String> headers = new HashMap<>();
        // Without a drive token, a fresh user token is fetched for every upload.
        if (StringUtil.isEmpty(this.driveToken)) {
            headers.put(SDKConstants.HttpHeaderUserTokenKey,
                    UserManagerService.userInstance().getUserToken(ServerSetting.getUser()));
        } else
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, this.driveToken);
        // Unlike the downloader's null check, an empty tenantId here also leaves out the header.
        if (!StringUtil.isEmpty(this.tenantId))
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, this.tenantId);
        // The JSON is URL-encoded so non-ASCII or reserved characters survive as a header value; a
        // space, for example, becomes '+'.
        if (apiArg != null)
            headers.put(SDKConstants.HttpHeaderApiArgKey, URLEncoder.encode(apiArg, StandardCharsets.UTF_8));
        @SuppressWarnings("rawtypes")
        HashMap result = HttpRequestUtil.uploadFile(url, headers, this.content, HashMap.class);
        UploadProgressEventArgs eventArgs = new UploadProgressEventArgs();
        eventArgs.setTotalBytes(this.content.length);
        eventArgs.setCompletedBytes(this.content.length);
        eventArgs.setPercentage(1.0d);
        if (progressChangedCallback != null)
            progressChangedCallback.callback(eventArgs);
        // An explicit fileId wins; otherwise the server's id is used, and with no id in the answer
        // the event carries null.
        if (fileId == null && result != null && result.get("id") != null)
            fileId = result.get("id").toString();
        eventArgs.setFileId(fileId);
        if (completeCallback != null)
            completeCallback.callback(eventArgs);
    }
}
