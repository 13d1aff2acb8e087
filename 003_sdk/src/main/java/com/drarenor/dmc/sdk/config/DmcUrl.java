package com.drarenor.dmc.sdk.config;

/**
 * The DMC resource URLs, all built on ServerSetting's service URL.
 */
public class DmcUrl {

    public static String getResourceUrl() {
        String url = ServerSetting.getServiceUrl();
        return (url.endsWith("/") ? url.substring(0, url.length() - 1) : url) + "/api/dmc/v1";
    }

    public static String getFilesResourceUrl() {
        return getResourceUrl() + "/buckets/";
    }

    public static String getDirectoriesResourceUrl() {
        return getResourceUrl() + "/buckets/";
    }

    public static String getUploadResourceUrl() {
        return getResourceUrl() + "/buckets/";
    }

    public static String getLoginUrl() {
        return getResourceUrl() + "/auth/login";
    }
}
