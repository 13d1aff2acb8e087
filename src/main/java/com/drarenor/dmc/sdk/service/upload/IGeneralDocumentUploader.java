package com.drarenor.dmc.sdk.service.upload;

/**
 * Upload of a new file in one request.
 */
public interface IGeneralDocumentUploader {
    IGeneralDocumentUploader beginUpload();
    IGeneralDocumentUploader onProgressChanged(IUpLoadCallbackable callbackable);
    IGeneralDocumentUploader onCompleted(IUpLoadCallbackable callbackable);
}
