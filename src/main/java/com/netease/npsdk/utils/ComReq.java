package com.netease.npsdk.utils;

import android.app.Activity;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPW;

import java.util.ArrayList;

/**
 * Sends a request made of chunks and a body to the game backend off the UI thread, and hands the
 * reply to the listener on the UI thread.
 */
public class ComReq {

    /**
     * The body is each chunk in list order, then pw's bytes. showLoading is not used.
     */
    public void request(final Activity activity, ArrayList<ChunkBuilder> chunks, boolean showLoading, IPW pw,
                        final int requestId, final int responseId, final IHttpListener listener) {
        final IPW body = new IPW();
        for (ChunkBuilder chunk : chunks) {
            chunk.build(body);
        }
        body.writeBytes(pw.toByteArray());
        new Thread(() -> new com.netease.nusdk.base.ComReq().request(activity, body, requestId, responseId,
                (result, reader, msg) -> activity.runOnUiThread(() -> listener.response(result, reader, msg))))
                .start();
    }
}
