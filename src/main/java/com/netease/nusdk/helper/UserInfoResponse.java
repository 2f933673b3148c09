/*
 * Handles the ticket reply requested by getNuUserInfo. When the status is 0, it copies the
 * returned nickname and avatar onto the user, then completes the login through the listener
 * whatever the outcome.
 */
package com.netease.nusdk.helper;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

class UserInfoResponse implements IHttpListener {
    private final NEOnlineUser user;
    private final int loginType;
    private final NEOnlineLoginListener listener;
    private final Object customParams;

    UserInfoResponse(NEOnlineUser onlineUser, int loginType, NEOnlineLoginListener onLoginListener, Object customParams) {
        this.user = onlineUser;
        this.loginType = loginType;
        this.listener = onLoginListener;
        this.customParams = customParams;
    }

    @Override
    public void response(boolean result, IPR pr, String msg) {
        if (result) {
            int state = pr.readU8();
            if (state == 0) {
                // Here the message is read only after a 0 status, so a failing reply is not read
                // past its status byte; the fields use unsigned reads and strings with length
                // argument 2, in this fixed order.
                String message = pr.readUTF8AsStringWithLength(2);
                long openId = pr.readU64();
                String ticket = pr.readUTF8AsStringWithLength(2);
                int channelId = pr.readU16();
                int pubId = pr.readU16();
                int developerId = pr.readU16();
                String nickName = pr.readUTF8AsStringWithLength(2);
                String userAvatar = pr.readUTF8AsStringWithLength(2);
                Log.e(NERequestNplAuth.TAG, "getNuUserInfo result: msg = " + message
                        + " openId = " + openId
                        + " channelId = " + channelId
                        + " pubId = " + pubId
                        + " developerId = " + developerId
                        + " nickName = " + nickName
                        + " userAvatar = " + userAvatar);
                // The returned values replace the user's nickname and avatar, even when they are
                // empty.
                user.setNickName(nickName);
                user.setUserAvatar(userAvatar);
            } else {
                Log.e(NERequestNplAuth.TAG, "getNuUserInfo result failed. state = " + state);
            }
        } else {
            Log.e(NERequestNplAuth.TAG, "getNuUserInfo result: ComReq error.");
        }

        // Called after every outcome so the login continues; loginType values other than 0 and 1
        // get no callback.
        if (loginType == 0) {
            listener.onLoginSuccess(user, customParams);
        } else if (loginType == 1) {
            listener.onSwitchAccount(user, customParams);
        }
    }
}
