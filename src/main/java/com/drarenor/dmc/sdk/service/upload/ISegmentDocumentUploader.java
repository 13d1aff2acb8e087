/*
 * Contract for a segmented upload that can be started, paused, resumed or stopped, with chained
 * progress and completion callbacks.
 */
package com.drarenor.dmc.sdk.service.upload;

public interface ISegmentDocumentUploader {
    ISegmentDocumentUploader beginUpload();
    ISegmentDocumentUploader onProgressChanged(IUpLoadCallbackable callbackable);
    ISegmentDocumentUploader onCompleted(IUpLoadCallbackable callbackable);
    void pauseUpload();
    void continueUpload();
    void stopUpload();
}
