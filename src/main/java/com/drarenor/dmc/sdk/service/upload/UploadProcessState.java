/*
 * Lifecycle states of an upload, parallel to DownloadProcessState.
 */
package com.drarenor.dmc.sdk.service.upload;

public enum UploadProcessState {
    NotStarted, Uploading, Paused, Stopped, Timeout
}
