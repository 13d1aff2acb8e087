package com.drarenor.dmc.sdk.config;

import com.drarenor.dmc.sdk.identity.UserIdentity;

/**
 * Where the DMC server is and whom the SDK acts for. Set once by the SDK's caller.
 */
public class ServerSetting {
    private static String serviceUrl;
    private static String bucketName;
    private static UserIdentity user;

    public static String getServiceUrl() {
        return serviceUrl;
    }

    public static void setServiceUrl(String serviceUrl) {
        ServerSetting.serviceUrl = serviceUrl;
    }

    public static String getBucketName() {
        return bucketName;
    }

    public static void setBucketName(String bucketName) {
        ServerSetting.bucketName = bucketName;
    }

    public static UserIdentity getUser() {
        return user;
    }

    public static void setUser(UserIdentity user) {
        ServerSetting.user = user;
    }
}
