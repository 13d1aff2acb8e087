/*
 * Receives download progress or completion events registered through onProgressChanged or
 * onCompleted.
 */
package com.drarenor.dmc.sdk.service.download;

public interface IDownLoadCallbackable {
    void callback(DownloadProgressEventArgs eventArgs);
}
