package com.drarenor.dmc.sdk.service.upload;

/**
 * Cover variant: replaces an existing file's content in one request.
 */
public interface ICoverGeneralDocumentUploader {
    ICoverGeneralDocumentUploader beginUpload();
    ICoverGeneralDocumentUploader onProgressChanged(IUpLoadCallbackable callbackable);
    ICoverGeneralDocumentUploader onCompleted(IUpLoadCallbackable callbackable);
}
