/*
 * Holds the state of one upload: bytes done, the total, the fraction done, the file id reported on
 * success and the error set on failure. Each uploader keeps one instance per upload and passes it
 * to every callback.
 */
package com.drarenor.dmc.sdk.service.upload;

public class UploadProgressEventArgs {
    private long completedBytes;
    private long totalBytes;
    private int statusCode;
    /**
     * A fraction from 0.0 to 1.0: the uploaders set it to completedBytes / totalBytes after each
     * segment and to 1.0 after the last.
     */
    private double percentage;
    private String fileId;
    /**
     * Set when the upload fails, before the completion callback.
     */
    private Exception error;

    public long getCompletedBytes() {
        return completedBytes;
    }

    public void setCompletedBytes(long completedBytes) {
        this.completedBytes = completedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public double getPercentage(){
        return percentage;
    }

    public void setPercentage(double percentage){this.percentage = percentage;}

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }
}
