/*
 * Receives upload progress or completion events registered through onProgressChanged or
 * onCompleted.
 */
package com.drarenor.dmc.sdk.service.upload;

public interface IUpLoadCallbackable {
    void callback(UploadProgressEventArgs eventArgs);
}
