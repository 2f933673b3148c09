/*
 * Encodes the NPL auth request for a user, sends it through ComReq, and hands the reply to
 * NplAuthResponse.
 */
package com.netease.nusdk.helper;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;

class NplAuthTask implements Runnable {
    private final NEOnlineUser user;
    private final boolean isFirstLogin;
    private final Context context;
    private final int loginType;
    private final NEOnlineLoginListener listener;
    private final Object customParams;

    NplAuthTask(NEOnlineUser onlineUser, boolean inFirstChecked, Context context, int loginType, NEOnlineLoginListener onLoginListener, Object customParams) {
        this.user = onlineUser;
        this.isFirstLogin = inFirstChecked;
        this.context = context;
        this.loginType = loginType;
        this.listener = onLoginListener;
        this.customParams = customParams;
    }

    @Override
    public void run() {
        try {
            IPW pw = new IPW();
            // Writes five ULEB128-length strings, of which only the first and fourth carry data,
            // followed by a single byte: 1 for a first login, 0 otherwise.
            pw.writeUTF8WithULEB128Length(user.getChannelUserId());
            pw.writeUTF8WithULEB128Length("");
            pw.writeUTF8WithULEB128Length("");
            pw.writeUTF8WithULEB128Length(user.getToken());
            pw.writeUTF8WithULEB128Length("");
            if (isFirstLogin) {
                pw.writeU8(1);
            } else {
                pw.writeU8(0);
            }

            new ComReq().request(context, pw, NERequestNplAuth.NPL_AUTH_REQ, NERequestNplAuth.NPL_AUTH_RESP, new NplAuthResponse(this, user, context, loginType, listener, customParams));
            // Once the request is sent, NplAuthResponse owns the login callback; returning here
            // keeps the listener from being called twice.
            return;
        } catch (Exception e) {
            Log.e(NERequestNplAuth.TAG, "doRequestNplAuth failed: " + e.toString());
            e.printStackTrace();
        }

        // Reached only when encoding or sending throws, so the login still completes with the user
        // as it is.
        if (loginType == 0) {
            listener.onLoginSuccess(user, customParams);
        } else if (loginType == 1) {
            listener.onSwitchAccount(user, customParams);
        }
    }
}
