/*
 * Builds DMC endpoint URLs by appending fixed paths to ServerSetting's service URL, which is read
 * on every call, so it must be set before any URL here is built.
 */
package com.drarenor.dmc.sdk.config;

/**
 * The DMC resource URLs, all built on ServerSetting's service URL.
 */
public class DmcUrl {

    public static String getResourceUrl() {
        return ServerSetting.getServiceUrl() + "/api/dmc/v1";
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
