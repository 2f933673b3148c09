/*
 * Handles the reply to the NPL auth request sent by NplAuthTask. On success it reads the player
 * ids and two JSON info strings and copies a nickname and avatar onto the user. It then broadcasts
 * the ids and the user's token under an action built from the app id and channel id. Whatever the
 * outcome, it finishes the login by calling the listener, so an auth failure only costs the
 * profile data and the broadcast.
 */
package com.netease.nusdk.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

class NplAuthResponse implements IHttpListener {
    private final NEOnlineUser user;
    private final Context context;
    private final int loginType;
    private final NEOnlineLoginListener listener;
    private final Object customParams;
    final NplAuthTask task;

    NplAuthResponse(NplAuthTask nplAuthTask, NEOnlineUser onlineUser, Context context, int loginType, NEOnlineLoginListener listener, Object customParams) {
        this.task = nplAuthTask;
        this.user = onlineUser;
        this.context = context;
        this.loginType = loginType;
        this.listener = listener;
        this.customParams = customParams;
    }

    @Override
    public void response(boolean result, IPR pr, String msg) {
        if (result) {
            // The reply starts with a status byte and a message, and the remaining fields are
            // present only when the status is 0; they must be read in exactly this order because
            // each read advances the reader.
            int state = pr.readU8();
            String message = pr.readUTF8AsStringWithULEB128Length();
            if (state == 0) {
                String nickName = "";
                long playerId = pr.readI64();
                long openId = pr.readI64();
                int pubId = pr.readI32();
                int launcherId = pr.readI32();
                String playerInfo = pr.readUTF8AsStringWithULEB128Length();
                String openInfo = pr.readUTF8AsStringWithULEB128Length();

                Log.e(NERequestNplAuth.TAG, "doRequestNplAuth success: openId = " + openId
                        + " playerId = " + playerId
                        + " pubId = " + pubId
                        + " launcherId = " + launcherId
                        + " playerInfo = " + playerInfo
                        + " openInfo = " + openInfo);

                // Nickname and avatar come from openInfo first, and optString yields an empty
                // string for a missing key; playerInfo is used only when both are empty, so
                // openInfo {"nickname":""} falls back to playerInfo for both values.
                String userAvatar = "";
                try {
                    JSONObject openInfoJson = new JSONObject(openInfo);
                    String infoNickName = openInfoJson.optString("nickname");
                    String infoAvatar = openInfoJson.optString("avatar");

                    if (infoNickName.isEmpty() && infoAvatar.isEmpty()) {
                        JSONObject playerInfoJson = new JSONObject(playerInfo);
                        infoNickName = playerInfoJson.optString("nickname");
                        infoAvatar = playerInfoJson.optString("avatar");
                    }

                    nickName = infoNickName;
                    userAvatar = infoAvatar;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // These setters run even when both values are empty strings.
                user.setNickName(nickName);
                user.setUserAvatar(userAvatar);

                Log.e(NERequestNplAuth.TAG, "doRequestNplAuth success: nickName = " + user.getNickName() + " userAvatar = " + user.getUserAvatar());
                Log.e(NERequestNplAuth.TAG, "doRequestNplAuth sendBroadcast.");
                Intent authIntent = new Intent();
                authIntent.setAction("nefriend.nplauth." + Utils.getAppId(context) + "." + Utils.getChannelId(context));
                authIntent.putExtra("playerId", playerId);
                authIntent.putExtra("openId", openId);
                authIntent.putExtra("pubId", pubId);
                authIntent.putExtra("launcherId", launcherId);
                authIntent.putExtra("token", user.getToken());
                // setPackage limits delivery to receivers in this app's own package.
                authIntent.setPackage(context.getPackageName());
                context.sendBroadcast(authIntent);
            } else {
                Log.e(NERequestNplAuth.TAG, "doRequestNplAuth failed: state = " + state + " message = " + message);
            }
        } else {
            Log.e(NERequestNplAuth.TAG, "doRequestNplAuth failed: result = false.");
        }

        // Runs after every branch, so the caller's login flow continues whether or not auth
        // succeeded; loginType values other than 0 and 1 get no callback.
        if (loginType == 0) {
            listener.onLoginSuccess(user, customParams);
        } else if (loginType == 1) {
            listener.onSwitchAccount(user, customParams);
        }
    }
}
