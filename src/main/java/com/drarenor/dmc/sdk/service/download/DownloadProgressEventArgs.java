package com.drarenor.dmc.sdk.service.download;

/**
 * percentage is a fraction from 0 to 1, not 0 to 100. Byte counts are long, so sizes may exceed
 * 2 GB. error is set when the download fails.
 */
public class DownloadProgressEventArgs {
    private long CompletedBytes;
    private long TotalBytes;
    private double percentage;
    private Exception error;

    public long getCompletedBytes() {
        return CompletedBytes;
    }

    public void setCompletedBytes(long completedBytes) {
        CompletedBytes = completedBytes;
    }

    public long getTotalBytes() {
        return TotalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        TotalBytes = totalBytes;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }
}
