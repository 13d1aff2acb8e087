/*
 * Lifecycle states of a segmented download; Timeout marks an unresumed pause.
 */
package com.drarenor.dmc.sdk.service.download;

public enum DownloadProcessState {
    NotStarted, Downloading, Paused, Stopped, Timeout
}
