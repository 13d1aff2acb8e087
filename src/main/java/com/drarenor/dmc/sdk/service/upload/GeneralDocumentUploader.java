/*
 * Creates a new stored file through GeneralUpload: the content comes from a local path read at
 * construction or from given bytes, and fileInfo supplies its metadata. beginUpload resolves the
 * bucket and posts to the bucket's files endpoint; the callbacks set beforehand receive the
 * result.
 */
package com.drarenor.dmc.sdk.service.upload;

import com.drarenor.dmc.sdk.config.DmcUrl;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.exception.OperateException;
import com.drarenor.dmc.sdk.util.ObjectMapperUtil;
import com.drarenor.dmc.sdk.util.StringUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

/**
 * Uploads a new file in one request: the whole content, and fileInfo in the api-argument header.
 * The completion event carries the new file's id.
 */
public class GeneralDocumentUploader extends GeneralUpload implements IGeneralDocumentUploader {
    /**
     * Serialized to JSON only in beginUpload, so changes made to the object before that call are
     * sent.
     */
    private final FileInfo fileInfo;

    public GeneralDocumentUploader(String tenantId, String bucketName, String localPath, FileInfo fileInfo, String driveToken) {
        super(tenantId, bucketName, localPath, driveToken);
        this.fileInfo = fileInfo;
    }

    public GeneralDocumentUploader(String tenantId, String bucketName, byte[] bytes, FileInfo fileInfo, String driveToken) {
        super(tenantId, bucketName, bytes, driveToken);
        this.fileInfo = fileInfo;
    }

    @Override
    public IGeneralDocumentUploader beginUpload() {
        if (StringUtil.isEmpty(this.bucketName))
            this.bucketName = ServerSetting.getBucketName();
        try {
            // fileId is null here, so GeneralUpload takes the new file's id from the server's
            // answer, if it has one.
            upload(DmcUrl.getUploadResourceUrl() + this.bucketName + "/files",
                    ObjectMapperUtil.writeValueAsString(fileInfo), null);
        } catch (JsonProcessingException e) {
            // A serialization failure aborts before any request is made.
            throw new OperateException(e);
        }
        return this;
    }

    @Override
    public IGeneralDocumentUploader onProgressChanged(IUpLoadCallbackable callbackable) {
        this.progressChangedCallback = callbackable;
        return this;
    }

    @Override
    public IGeneralDocumentUploader onCompleted(IUpLoadCallbackable callbackable) {
        this.completeCallback = callbackable;
        return this;
    }
}
