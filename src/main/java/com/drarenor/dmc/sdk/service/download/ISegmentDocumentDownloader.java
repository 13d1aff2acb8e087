package com.drarenor.dmc.sdk.service.download;

/**
 * Segmented download of a file to a local path.
 */
public interface ISegmentDocumentDownloader {
    ISegmentDocumentDownloader beginDownload();
    ISegmentDocumentDownloader onProgressChanged(IDownLoadCallbackable callbackable);
    ISegmentDocumentDownloader onCompleted(IDownLoadCallbackable callbackable);
    void pauseDownload();
    void continueDownload();
    void stopDownload();
}
