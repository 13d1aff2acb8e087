/*
 * Exchanges a user's name and password hash for a token by posting JSON to the DMC login URL. One
 * shared instance is exposed through userInstance, and the downloaders and uploaders call it
 * whenever no drive token is given.
 */
package com.drarenor.dmc.sdk.service.impl;

import com.drarenor.dmc.sdk.config.DmcUrl;
import com.drarenor.dmc.sdk.exception.OperateException;
import com.drarenor.dmc.sdk.identity.UserIdentity;
import com.drarenor.dmc.sdk.service.IUserManagerService;
import com.drarenor.dmc.sdk.util.HttpRequestUtil;
import com.drarenor.dmc.sdk.util.ObjectMapperUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs users in at the DMC login URL.
 */
public class UserManagerService implements IUserManagerService {
    private static final UserManagerService userManagerService = new UserManagerService();

    public static IUserManagerService userInstance() {
        return userManagerService;
    }

    /**
     * Posts the user name and the password hash; a secure identity carries the hash in its password.
     */
    @Override
    public String getUserToken(UserIdentity user) {
        Map<String, String> login = new HashMap<>();
        login.put("userName", user.getUserName());
        // A non-null passwordHash wins; otherwise the password field is sent as is under the
        // passwordHash key.
        login.put("passwordHash", user.getPasswordHash() != null ? user.getPasswordHash() : user.getPassword());
        try {
            @SuppressWarnings("rawtypes")
            HashMap response = HttpRequestUtil.postJson(DmcUrl.getLoginUrl(), ObjectMapperUtil.writeValueAsString(login),
                    null, HashMap.class);
            // An empty body yields null from HttpRequestUtil, so both a missing body and a missing
            // token key end in OperateException.
            if (response == null || response.get("token") == null) {
                throw new OperateException("The login answered no token");
            }
            return response.get("token").toString();
        } catch (java.io.IOException e) {
            throw new OperateException(e);
        }
    }
}
