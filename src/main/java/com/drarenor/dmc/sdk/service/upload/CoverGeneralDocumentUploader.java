/*
 * Overwrites an existing stored file's content through GeneralUpload, from either a local path
 * read at construction or a byte array. beginUpload resolves the bucket, then posts to the file's
 * cover endpoint; callbacks must be set before it runs.
 */
package com.drarenor.dmc.sdk.service.upload;

import com.drarenor.dmc.sdk.config.DmcUrl;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.util.StringUtil;

/**
 * Replaces the content of file fileId with the whole content in one request.
 */
public class CoverGeneralDocumentUploader extends GeneralUpload implements ICoverGeneralDocumentUploader {
    private final String fileId;

    public CoverGeneralDocumentUploader(String tenantId, String bucketName, String localPath, String fileId, String driveToken) {
        super(tenantId, bucketName, localPath, driveToken);
        this.fileId = fileId;
    }

    public CoverGeneralDocumentUploader(String tenantId, String bucketName, byte[] bytes, String fileId, String driveToken) {
        super(tenantId, bucketName, bytes, driveToken);
        this.fileId = fileId;
    }

    @Override
    public ICoverGeneralDocumentUploader beginUpload() {
        // An empty bucket name falls back to ServerSetting's bucket.
        if (StringUtil.isEmpty(this.bucketName))
            this.bucketName = ServerSetting.getBucketName();
        // No api argument is sent; passing fileId makes the completion event carry this id rather
        // than any id the server answers.
        upload(DmcUrl.getUploadResourceUrl() + this.bucketName + "/files/" + fileId + "/cover", null, fileId);
        return this;
    }

    @Override
    public ICoverGeneralDocumentUploader onProgressChanged(IUpLoadCallbackable callbackable) {
        this.progressChangedCallback = callbackable;
        return this;
    }

    @Override
    public ICoverGeneralDocumentUploader onCompleted(IUpLoadCallbackable callbackable) {
        this.completeCallback = callbackable;
        return this;
    }
}
