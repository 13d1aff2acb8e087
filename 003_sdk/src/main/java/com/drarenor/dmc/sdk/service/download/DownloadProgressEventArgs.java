package com.drarenor.dmc.sdk.service.download;

/**
 * percentage is a fraction from 0 to 1, not 0 to 100. Byte counts are int, so sizes cannot exceed
 * Integer.MAX_VALUE.
 */
public class DownloadProgressEventArgs {
    private int CompletedBytes;
    private int TotalBytes;
    private double percentage;

    public int getCompletedBytes() {
        return CompletedBytes;
    }

    public void setCompletedBytes(int completedBytes) {
        CompletedBytes = completedBytes;
    }

    public int getTotalBytes() {
        return TotalBytes;
    }

    public void setTotalBytes(int totalBytes) {
        TotalBytes = totalBytes;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
}
