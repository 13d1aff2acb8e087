package com.drarenor.dmc.sdk.config;

/**
 * Network options of the segmented up- and downloads.
 */
public class NetworkOptions {
    public static final NetworkOptions Default = new NetworkOptions(1024 * 1024);

    private final int packageSize;

    public NetworkOptions(int packageSize) {
        this.packageSize = packageSize;
    }

    /**
     * Bytes sent or fetched per segment.
     */
    public int getPackageSize() {
        return packageSize;
    }
}
