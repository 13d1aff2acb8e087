package com.drarenor.dmc.sdk.service.download;

/**
 * Download of a whole file in one request.
 */
public interface IGeneralDocumentDownloader {
    IGeneralDocumentDownloader beginDownload();
    IGeneralDocumentDownloader onProgressChanged(IDownLoadCallbackable callbackable);
    IGeneralDocumentDownloader onCompleted(IDownLoadCallbackable callbackable);
}
