/*
 * Makes one blocking HTTP exchange with the backend: it puts the request command id in front of
 * the body, posts it, reads the whole reply and checks that the reply's leading command id is the
 * expected one. A failure reaches the listener as false, a null reader and a message. On success
 * the listener gets an IPR placed just after the reply's command id. Android forbids network calls
 * on the main thread; npsdk's ComReq runs this on a new thread.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to the game backend named in the app's settings and waits for its reply, on
 * the caller's thread. Both ways the body is framed as a U16 command id and then the command's
 * fields.
 */
public class ComReq {
    /**
     * Used for both connecting and reading, so a server that does not answer fails the call after
     * about ten seconds in either phase.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    public void request(Context context, IPW pw, int requestId, int responseId, IHttpListener listener) {
        IPR reply;
        try {
            IPW frame = new IPW();
            // The id goes first as two big-endian bytes, for example 0x0611 as bytes 06 11, then
            // the caller's fields.
            frame.writeU16(requestId);
            frame.writeBytes(pw.toByteArray());
            HttpURLConnection connection = (HttpURLConnection) new URL(Utils.getServerUrl(context)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // With output enabled, HttpURLConnection sends the body as a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(frame.toByteArray());
            }
            // Any status but 200 fails before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.response(false, null, "HTTP " + connection.getResponseCode());
                return;
            }
            reply = new IPR(readAll(connection.getInputStream()));
            // The reply's first two bytes name its command, and the reader is left just after
            // them.
            int replyId = reply.readU16();
            if (replyId != responseId) {
                listener.response(false, null, "reply " + replyId + " where " + responseId + " was due");
                return;
            }
        } catch (IOException | RuntimeException e) {
            listener.response(false, null, e.toString());
            return;
        }
        listener.response(true, reply, "");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
