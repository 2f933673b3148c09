/*
 * Handles the reply to the NUCAIS auth request, and on status 0 broadcasts the returned ids,
 * tickets and access token along with the token the request was sent with. It uses the same
 * broadcast action as NplAuthResponse, so a receiver for that action gets both kinds of intent and
 * must tell them apart by their extras. No login listener is involved, and failures are only
 * logged.
 */
package com.netease.nusdk.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.utils.Utils;

class NucaisAuthResponse implements IHttpListener {

    private final String token;
    private final Context context;
    final NucaisAuthTask task;

    NucaisAuthResponse(NucaisAuthTask task, Context context, String token) {
        this.task = task;
        this.context = context;
        this.token = token;
    }

    @Override
    public void response(boolean result, IPR pr, String msg) {
        if (result) {
            int state = pr.readU8();
            // This reply uses strings with length argument 2 and 16-bit fields, unlike the ULEB128
            // strings of the NPL auth reply; the status message comes before the payload in both.
            String message = pr.readUTF8AsStringWithLength(2);
            if (state == 0) {
                long openId = pr.readI64();
                String ticket = pr.readUTF8AsStringWithLength(2);
                // channelId, pubId and developerId come from signed 16-bit reads and are stored as
                // int extras, while playerId comes from an unsigned read into a long extra.
                int channelId = pr.readI16();
                int pubId = pr.readI16();
                int developerId = pr.readI16();
                long playerId = pr.readU64();
                String accToken = pr.readUTF8AsStringWithLength(2);
                String playerTicket = pr.readUTF8AsStringWithLength(2);
                Log.e(NERequestNplAuth.TAG, "doNucaisNplAuth success: openId = " + openId
                            + " channelId = " + channelId
                            + " pubId = " + pubId
                            + " developerId = " + developerId
                            + " playerId = " + playerId);
                Log.e(NERequestNplAuth.TAG, "doNucaisNplAuth sendBroadcast.");
                Intent authIntent = new Intent();
                authIntent.setAction("nefriend.nplauth." + Utils.getAppId(context) + "." + Utils.getChannelId(context));
                authIntent.putExtra("openId", openId);
                authIntent.putExtra("ticket", ticket);
                authIntent.putExtra("channelId", channelId);
                authIntent.putExtra("pubId", pubId);
                authIntent.putExtra("developerId", developerId);
                authIntent.putExtra("playerId", playerId);
                authIntent.putExtra("accToken", accToken);
                authIntent.putExtra("playerTicket", playerTicket);
                // This token comes from the request, not from the reply.
                authIntent.putExtra("token", this.token);
                authIntent.setPackage(context.getPackageName());
                context.sendBroadcast(authIntent);
            } else {
                Log.e(NERequestNplAuth.TAG, "doNucaisNplAuth failed: state = " + state + " message = " + message);
            }
        } else {
            Log.e(NERequestNplAuth.TAG, "doNucaisNplAuth failed: result = false.");
        }
    }
}
