package com.netease.nusdk.core;

import com.netease.nusdk.helper.NEOnlineUser;

/**
 * Holds the signed-in user; SdkManager sets it at login and clears it at logout.
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    /** The signed-in user, or null. */
    public NEOnlineUser user;

    public static UserManager getInstance() {
        return instance;
    }
}
