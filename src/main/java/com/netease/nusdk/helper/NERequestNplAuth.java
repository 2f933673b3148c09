/*
 * Starts three server requests that authenticate a logged-in NEOnlineUser or fill in its profile.
 * doRequestNplAuth and doNucaisNplAuth each build a task and run it on a new thread. getNuUserInfo
 * encodes and sends its request on the caller's thread. Every request goes through ComReq with a
 * request id and a matching response id, and a response listener handles the reply. The
 * login-related paths finish by calling onLoginSuccess when loginType is 0, or onSwitchAccount
 * when it is 1, even when the request fails.
 */
package com.netease.nusdk.helper;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;

public class NERequestNplAuth {
    final static String TAG = "NUSDK_" + NERequestNplAuth.class.getSimpleName();

    /**
     * Each response id here is derived as its request id plus one, so 470 pairs with 471 and 468
     * pairs with 469.
     */
    static int NPL_AUTH_REQ  = 470;               // 游戏让后台做NPL登录鉴权接口
    static int NPL_AUTH_RESP = NPL_AUTH_REQ + 1;

    static int FRIEND_AUTH_REQ  = 468;             // NUCAIS做NPL鉴权接口
    static int FRIEND_AUTH_RESP = FRIEND_AUTH_REQ + 1;

    private static int GET_CAISTICKET_REQ  = 462;  // 获取ticket
    private static int GET_CAISTICKET_RESP = 463;

    public static void doRequestNplAuth(Context context, NEOnlineUser onlineUser, Object customParams, boolean inFirstChecked, NEOnlineLoginListener onLoginListener, int loginType) {
        Log.e(TAG, "doRequestNplAuth>>>");
        new Thread(new NplAuthTask(onlineUser, inFirstChecked, context, loginType, onLoginListener, customParams)).start();
    }

    public static void doNucaisNplAuth(Context context, String channelOpenId, String channelUnionId, String channelUserId, String token) {
        Log.e(TAG, "doNucaisNplAuth>>>");
        new Thread(new NucaisAuthTask(channelUserId, channelOpenId, channelUnionId, token, context)).start();
    }

    public static void getNuUserInfo(Context context, NEOnlineUser onlineUser, Object customParams, NEOnlineLoginListener onLoginListener, int loginType) {

        Log.e(TAG, "getNuUserInfo>>>");
        try {
            // Writes five strings, of which only the second and fourth carry data, then two U16
            // values of -1; every string uses the same length argument 2 that UserInfoResponse
            // reads with.
            IPW pw = new IPW();
            pw.writeUTF8WithLength("", 2);
            pw.writeUTF8WithLength(onlineUser.getChannelUserId(), 2);
            pw.writeUTF8WithLength("", 2);
            pw.writeUTF8WithLength(onlineUser.getToken(), 2);
            pw.writeUTF8WithLength("", 2);
            pw.writeU16(-1);
            pw.writeU16(-1);


            new ComReq().request(context, pw, GET_CAISTICKET_REQ, GET_CAISTICKET_RESP, new UserInfoResponse(onlineUser, loginType, onLoginListener, customParams));
        } catch (Exception e) {
            Log.e(TAG, "getNuUserInfo result: get auth ticket exception.");
            e.printStackTrace();

            if (loginType == 0) {
                onLoginListener.onLoginSuccess(onlineUser, customParams);
            } else if (loginType == 1) {
                onLoginListener.onSwitchAccount(onlineUser, customParams);
            }
        }
    }

}
