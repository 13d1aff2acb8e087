package com.drarenor.dmc.sdk.service;

import com.drarenor.dmc.sdk.identity.UserIdentity;

public interface IUserManagerService {
    /**
     * Signs the user in and returns the user token the file and directory calls carry.
     */
    String getUserToken(UserIdentity user);
}
