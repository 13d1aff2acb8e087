/*
 * Lets a caller start, pause, resume and stop a segmented upload and set progress and completion
 * callbacks that return the uploader for chaining.
 */
package com.drarenor.dmc.sdk.service.upload;

public interface ICoverSegmentDocumentUploader {
    ICoverSegmentDocumentUploader beginUpload();
    ICoverSegmentDocumentUploader onProgressChanged(IUpLoadCallbackable callbackable);
    ICoverSegmentDocumentUploader onCompleted(IUpLoadCallbackable callbackable);
    void pauseUpload();
    void continueUpload();
    void stopUpload();
}
