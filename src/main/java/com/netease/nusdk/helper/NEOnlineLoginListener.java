package com.netease.nusdk.helper;

/**
 * 登录回调接口: told once a login, an account switch or a logout is done.
 */
public interface NEOnlineLoginListener {
    void onLoginSuccess(NEOnlineUser user, Object customParams);

    void onSwitchAccount(NEOnlineUser user, Object customParams);

    void onLogout(Object customParams);
}
