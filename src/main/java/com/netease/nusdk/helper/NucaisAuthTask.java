/*
 * Sends the NUCAIS auth request for a channel account on a background thread and leaves the reply
 * to NucaisAuthResponse.
 */
package com.netease.nusdk.helper;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;

class NucaisAuthTask implements Runnable {
    private final String channelUserId;
    private final String channelOpenId;
    private final String channelUnionId;
    private final String token;
    private final Context context;

    NucaisAuthTask(String channelUserId, String channelOpenId, String channelUnionId, String token, Context context) {
        this.channelUserId = channelUserId;
        this.channelOpenId = channelOpenId;
        this.channelUnionId = channelUnionId;
        this.token = token;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            IPW pw = new IPW();
            // Writes the user id, open id, union id and token in that order, which differs from
            // the argument order of doNucaisNplAuth; the constructor fields keep each value in its
            // place.
            pw.writeUTF8WithLength(channelUserId, 2);
            pw.writeUTF8WithLength(channelOpenId, 2);
            pw.writeUTF8WithLength(channelUnionId, 2);
            pw.writeUTF8WithLength(token, 2);

            new ComReq().request(context, pw, NERequestNplAuth.FRIEND_AUTH_REQ, NERequestNplAuth.FRIEND_AUTH_RESP, new NucaisAuthResponse(this, context, token));
        } catch (Exception e) {
            Log.e(NERequestNplAuth.TAG, "doNucaisNplAuth failed: throw exception.");
            e.printStackTrace();
        }
    }
}
