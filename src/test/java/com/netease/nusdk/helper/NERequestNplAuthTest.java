/*
 * Runs the NPL auth, NUCAIS auth and user-info requests against a local BackendServer on port
 * 18470. The listener turns each callback into a line of text in a queue, which the tests read
 * with a timeout because replies may arrive on other threads. Broadcasts are read back through
 * Robolectric's shadow of the application. Some tests build a reply with IPW and hand it straight
 * to NplAuthResponse, and the last test checks that IPW and IPR agree on the wire format.
 */
package com.netease.nusdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NERequestNplAuthTest {
    /**
     * The action that each auth broadcast checked here must carry.
     */
    private static final String ACTION = "nefriend.nplauth.nusdk_app.samsung";

    private final Application app = RuntimeEnvironment.getApplication();
    private final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private final NEOnlineLoginListener listener = new NEOnlineLoginListener() {
        public void onLoginSuccess(NEOnlineUser user, Object params) {
            calls.add("login " + user.getNickName() + " " + user.getUserAvatar() + " " + params);
        }

        public void onSwitchAccount(NEOnlineUser user, Object params) {
            calls.add("switch " + user.getNickName() + " " + params);
        }

        public void onLogout(Object params) {
        }
    };
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(18470);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void nplAuthTellsTheListenerAndBroadcastsTheIds() throws Exception {
        // In these tests a final argument of 0 ends in onLoginSuccess and 1 ends in
        // onSwitchAccount.
        NERequestNplAuth.doRequestNplAuth(app, new NEOnlineUser("u1", "guest", "t1"), "p", true, listener, 0);
        // Nickname and avatar are the ones the server's NPL_AUTH reply builds for u1.
        assertEquals("login Player u1 avatar/u1.png p", next());
        Intent auth = broadcasts().get(0);
        assertEquals(ACTION, auth.getAction());
        // The server's playerId is the id's hashCode masked to unsigned 32 bits; a hash of -5, for
        // example, becomes 4294967291.
        assertEquals("u1".hashCode() & 0xFFFFFFFFL, auth.getLongExtra("playerId", 0));
        assertEquals("t1", auth.getStringExtra("token"));
        assertEquals(1, auth.getIntExtra("launcherId", 0));

        NERequestNplAuth.doRequestNplAuth(app, new NEOnlineUser("u2", "guest", "t2"), "q", false, listener, 1);
        assertEquals("switch Player u2 q", next());
    }

    @Test
    public void failedAuthStillCallsTheListenerOnceWithoutBroadcast() throws Exception {
        // An empty token makes the server answer code 1. The listener is still called, with an
        // empty nickname and avatar, which gives "login   null" (the params are null).
        NERequestNplAuth.doRequestNplAuth(app, new NEOnlineUser("u1", "guest", ""), null, false, listener, 0);
        assertEquals("login   null", next());
        server.stop();
        NERequestNplAuth.doRequestNplAuth(app, new NEOnlineUser("u1", "guest", "t1"), null, false, listener, 1);
        assertEquals("switch  null", next());
        assertEquals(null, calls.poll(300, TimeUnit.MILLISECONDS));
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void nplReplyTakesPlayerInfoWhenOpenInfoIsEmpty() {
        // Fields follow the NPL_AUTH reply order: code, message, two I64 ids, two I32 values, then
        // two JSON texts. Here the second JSON is "{}", so nickname and avatar must come from the
        // first.
        IPW reply = new IPW();
        reply.writeU8(0);
        reply.writeUTF8WithULEB128Length("ok");
        reply.writeI64(1);
        reply.writeI64(2);
        reply.writeI32(3);
        reply.writeI32(4);
        reply.writeUTF8WithULEB128Length("{\"nickname\":\"Bo\",\"avatar\":\"b.png\"}");
        reply.writeUTF8WithULEB128Length("{}");
        new NplAuthResponse(null, new NEOnlineUser("u", "g", "t"), app, 0, listener, "p")
                .response(true, new IPR(reply.toByteArray()), "");
        assertEquals("login Bo b.png p", calls.poll());
    }

    @Test
    public void nucaisAuthBroadcastsTheReplyWithTheRequestToken() throws Exception {
        // Ticket and accToken come from the server's NUCAIS reply ("ticket-" + id, "acc-" +
        // token). The token extra is the request's own token.
        NERequestNplAuth.doNucaisNplAuth(app, "open", "union", "u3", "t3");
        // This broadcast is sent asynchronously, so the test polls for it instead of reading at
        // once.
        Intent auth = awaitBroadcast();
        assertEquals(ACTION, auth.getAction());
        assertEquals("ticket-u3", auth.getStringExtra("ticket"));
        assertEquals("acc-t3", auth.getStringExtra("accToken"));
        assertEquals("t3", auth.getStringExtra("token"));
    }

    @Test
    public void userInfoSetsNicknameAndAvatar() throws Exception {
        // The expected nickname and avatar are those the server builds for u4.
        NERequestNplAuth.getNuUserInfo(app, new NEOnlineUser("u4", "guest", "t4"), "p", listener, 0);
        assertEquals("login Player u4 avatar/u4.png p", next());
    }

    @Test
    public void wireFormatReadsBackWhatWasWritten() {
        IPW pw = new IPW();
        // 300 characters need a two-byte ULEB128 length: 0xAC (the low 7 bits 44, plus the
        // continue bit), then 0x02.
        String longText = "x".repeat(300);
        pw.writeUTF8WithULEB128Length(longText);
        // -1 written as U16 reads back as 65535 unsigned, and the second copy as -1 through
        // readI16.
        pw.writeU16(-1);
        pw.writeU16(-1);
        pw.writeI64(-2);
        // A non-ASCII character checks that a string with a 2-byte length prefix round-trips.
        pw.writeUTF8WithLength("é", 2);
        IPR pr = new IPR(pw.toByteArray());
        assertEquals(longText, pr.readUTF8AsStringWithULEB128Length());
        assertEquals(65535, pr.readU16());
        assertEquals(-1, pr.readI16());
        assertEquals(-2, pr.readI64());
        assertEquals("é", pr.readUTF8AsStringWithLength(2));
    }

    private String next() throws InterruptedException {
        return calls.poll(10, TimeUnit.SECONDS);
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    private Intent awaitBroadcast() throws InterruptedException {
        // Waits up to about 10 s (500 × 20 ms) for the first broadcast.
        for (int i = 0; i < 500 && broadcasts().isEmpty(); i++) {
            Thread.sleep(20);
        }
        return broadcasts().get(0);
    }
}
