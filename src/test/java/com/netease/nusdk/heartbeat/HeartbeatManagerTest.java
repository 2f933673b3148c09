/*
 * Checks the heartbeat flow against a local BackendServer on port 18470. prepareHeartbeat sends a
 * config command, and the worker then sends heartbeats that carry the lastId from the last reply.
 * The server's config reply gives the user's heartbeat count as lastId, 0 for a new server, and
 * each heartbeat reply gives the count after it. The worker's Looper clock is advanced through
 * Robolectric instead of waiting in real time. The manager outlives each test, so teardown stops
 * its worker and executor before the server.
 */
package com.netease.nusdk.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.core.UserManager;
import com.netease.nusdk.helper.NEOnlineUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HeartbeatManager manager = HeartbeatManager.getInstance(app);
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // A new server is made per test, so its per-user heartbeat counts start at 0; stop() frees
        // the port for the next test.
        server = new BackendServer(18470);
    }

    @After
    public void stop() {
        manager.stopWorker();
        manager.stopExecutor();
        server.stop();
    }

    @Test
    public void configStartsAWorkerThatSendsBackTheLastId() throws Exception {
        UserManager.getInstance().user = new NEOnlineUser("u1", "guest", "t1");
        manager.prepareHeartbeat();
        await(server.heartbeats, 1);
        // "0" is the count the config reply gave for u1 before any heartbeat reached this server.
        assertEquals("u1 0", server.heartbeats.get(0));
        // Waits up to about 10 s (500 × 20 ms) for the first heartbeat's reply, count 1, to reach
        // lastId, so the next heartbeat carries it.
        for (int i = 0; i < 500 && !"1".equals(HeartbeatWorker.lastId); i++) {
            Thread.sleep(20);
        }
        // Three minutes is the server's default heartbeatTime, so advancing the Looper by it runs
        // the next scheduled heartbeat at once.
        shadowOf(manager.worker.handler.getLooper()).idleFor(Duration.ofMinutes(3));
        await(server.heartbeats, 2);
        assertEquals("u1 1", server.heartbeats.get(1));

        manager.stopWorker();
        assertFalse(manager.worker.handler.hasMessages(1));
    }

    @Test
    public void failedConfigKeepsPolling() throws Exception {
        // An empty user id makes the config reply carry code 1 and no time or lastId.
        UserManager.getInstance().user = new NEOnlineUser("", "guest", "t1");
        manager.prepareHeartbeat();
        await(server.commands, 1);
        // Gives the failed reply time to be handled before checking that no worker was made.
        Thread.sleep(300);
        assertNull(manager.worker);
        int stops = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HeartbeatManager.logTag)) {
            stops += item.msg.equals("stopTimer") ? 1 : 0;
        }
        assertEquals("only prepareHeartbeat's own stop", 1, stops);
    }

    @Test
    public void heartbeatRules() {
        // The assertion expects the static heartbeatTime to be 3 after a worker is built with 1
        // and "5".
        new HeartbeatWorker(app, 1, "5");
        assertEquals(3, HeartbeatWorker.heartbeatTime);

        // A reply with code 102 sets lastId; the one with code 1 below leaves it at "9".
        new HeartbeatResponseListener().response(true, reply(102, "9"), "");
        assertEquals("9", HeartbeatWorker.lastId);
        new HeartbeatResponseListener().response(true, reply(1, "10"), "");
        assertEquals("9", HeartbeatWorker.lastId);
    }

    /**
     * Same layout as the server's heartbeat reply: U8 code, then a message and a lastId, each with
     * a 2-byte length.
     */
    private static IPR reply(int code, String lastId) {
        IPW pw = new IPW();
        pw.writeU8(code);
        pw.writeUTF8WithLength("m", 2);
        pw.writeUTF8WithLength(lastId, 2);
        return new IPR(pw.toByteArray());
    }

    /**
     * Polls every 20 ms, up to 500 times, and then fails if the list is still too short.
     */
    private static void await(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            Thread.sleep(20);
        }
        assertTrue("waited for " + size, list.size() >= size);
    }
}
