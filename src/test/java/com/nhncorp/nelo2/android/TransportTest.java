/*
 * Checks how Transport batches and sends events to a BackendServer acting as log collector. The
 * collector answers GET /settings with its crash, session and log flags and keeps every JSON batch
 * posted to /log. One collector lasts across all tests, so each test searches only the batches
 * from index first on. Some tests write saved-event files named nelo2_<model>_<project>.log for
 * Transport to send. Others build a LogSendThread by hand and call update() once, so they can see
 * exactly which batch that one step sent.
 */
package com.nhncorp.nelo2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import standin.BackendServer;

/**
 * Log sending to the collector stand-in on 127.0.0.1:18475.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    /** One for the class: a new one on the port could meet connections kept alive to the old. */
    private static BackendServer collector;

    /** The number of batches before this test. */
    private int first;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Made lazily on first use and never stopped, so later tests reuse the same port and list.
        if (collector == null)
            collector = new BackendServer(18475);
        first = collector.logBatches.size();
    }

    @After
    public void tearDown() {
        // Restores the static and collector settings that single tests change. A Transport made
        // later would otherwise read crash off or run in Unity mode.
        collector.crashStatus = true;
        LogSendThread.isUnity = false;
    }

    @Test
    public void savedEventsGoFirstThenLoggedEventsInOneBatch() throws Exception {
        // The project part of the file name, "demo", matches the project given to the Transport
        // below.
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "nelo2_" + Build.MODEL + "_demo.log"))) {
            out.write("{\"body\":\"saved crash\",\"logLevel\":\"FATAL\",\"logType\":\"CRASH\",\"time\":1}\n");
        }
        Transport transport = new Transport(context, "127.0.0.1", 18475, "demo", "1.0");
        // Holding the lock keeps the two events together, so the assertions can find them next to
        // each other in one batch.
        synchronized (transport.logQueue) { // both queued before the send thread looks
            transport.sendLog(null, "INFO", "first event");
            transport.sendLog("HANDLED", "ERROR", "second event");
        }
        int logged = awaitBatch("second event");
        // The saved crash must be in this test's first batch, ahead of the logged events.
        assertEquals(first, awaitBatch("saved crash"));
        assertTrue(logged > first);
        JSONArray batch = new JSONArray(collector.logBatches.get(logged));
        int at = 0; // the session's start event may come before or after them
        while (!batch.getJSONObject(at).getString("body").equals("first event"))
            at++;
        JSONObject event = batch.getJSONObject(at);
        assertEquals("NORMAL", event.getString("logType"));
        assertEquals("demo", event.getString("projectName"));
        assertEquals(transport.getHandle().sessionID, event.getString("sessionID"));
        // The second event must directly follow the first in the same batch.
        assertEquals("second event", batch.getJSONObject(at + 1).getString("body"));
        assertEquals("ERROR", batch.getJSONObject(at + 1).getString("logLevel"));
    }

    @Test
    public void savedEventsPastOneMegabyteGoInWholeBatches() throws Exception {
        // Each saved event is about 600,000 characters. The assertions expect "one" and "two"
        // together (about 1.2 million) and "three" in its own batch, so no event is split.
        String filler = new String(new char[600_000]).replace('\0', 'x');
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "nelo2_" + Build.MODEL + "_big.log"))) {
            for (String body : new String[] {"one", "two", "three"})
                out.write("{\"body\":\"" + body + filler + "\",\"logLevel\":\"FATAL\",\"logType\":\"CRASH\",\"time\":1}\n");
        }
        new Transport(context, "127.0.0.1", 18475, "big", "1.0");
        JSONArray full = new JSONArray(collector.logBatches.get(awaitBatch("one" + filler)));
        assertEquals(2, full.length());
        assertEquals(1, new JSONArray(collector.logBatches.get(awaitBatch("three" + filler))).length());
    }

    @Test
    public void repeatsAreNotSentAndCrashesOffGoByLogSetting() throws Exception {
        // Crash is set off before sender() builds its Transport, so that Transport reads the
        // change.
        collector.crashStatus = false;
        LogSendThread sender = sender();
        assertEquals(1, send(sender, "NORMAL", "same").length());
        // The same type and body again is not sent, but the same body as HANDLED is sent, since
        // the type differs.
        assertNull(send(sender, "NORMAL", "same"));
        assertEquals(1, send(sender, "HANDLED", "same").length());

        // With the crash setting off, whether a crash is sent follows the log setting: sent while
        // it is on, dropped at 350 once it is off.
        assertEquals(1, send(sender, "CRASH", "crash, logs on").length());
        LogSendThread.logStatus = false;
        assertNull(send(sender, "CRASH", "crash, logs off"));
    }

    @Test
    public void unityHandledEventIsFollowedByNewSession() throws Exception {
        LogSendThread sender = sender();
        // The session before the Unity handled event. The handled event must keep it, and the
        // SESSION and NORMAL events after it must carry the new one.
        String oldSession = sender.transport.getHandle().sessionID;
        LogSendThread.isUnity = true;
        // Indexes 0 to 2 and the types HANDLED, SESSION, NORMAL show that the new session event is
        // put straight after the handled event in the same batch.
        JSONArray batch = send(sender, "HANDLED", "unity error", "NORMAL", "after it");
        String[] types = {"HANDLED", "SESSION", "NORMAL"};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], batch.getJSONObject(i).getString("logType"));
            assertEquals(i, batch.getJSONObject(i).getInt("index"));
        }
        String newSession = sender.transport.getHandle().sessionID;
        assertNotEquals(oldSession, newSession);
        assertEquals(oldSession, batch.getJSONObject(0).getString("sessionID"));
        assertEquals(newSession, batch.getJSONObject(1).getString("sessionID"));
        assertEquals(newSession, batch.getJSONObject(2).getString("sessionID"));
    }

    /** A transport whose thread has read the settings, and a sender of its own to drive by hand. */
    private LogSendThread sender() throws Exception {
        Transport transport = new Transport(context, "127.0.0.1", 18475, "demo", "1.0");
        // The "Session created" batch shows that the Transport's own thread has already fetched
        // the settings.
        awaitBatch("Session created");
        // A fresh LogQueue keeps these events away from the Transport's own send thread, so only
        // update() sends them.
        return new LogSendThread(new LogQueue(), transport, null);
    }

    /** Queues events given as type, body pairs, runs update() once; the batch sent, or null. */
    private JSONArray send(LogSendThread sender, String... typeAndBody) throws Exception {
        int before = collector.logBatches.size();
        for (int i = 0; i < typeAndBody.length; i += 2)
            sender.getLogQueue().put(sender.transport.getNeloEvent(typeAndBody[i + 1], "INFO", typeAndBody[i], null, 0, null));
        sender.update();
        // The batch at index before is the first one this update() sent; if the list did not grow,
        // nothing was sent.
        return collector.logBatches.size() == before ? null : new JSONArray(collector.logBatches.get(before));
    }

    /** The index of this test's first batch holding the text, waiting at most 20 s. */
    private int awaitBatch(String text) throws InterruptedException {
        // 200 tries × 100 ms is the 20 s limit, and starting at first skips batches from earlier
        // tests.
        for (int tries = 0; tries < 200; tries++) {
            for (int i = first; i < collector.logBatches.size(); i++)
                if (collector.logBatches.get(i).contains(text))
                    return i;
            Thread.sleep(100);
        }
        throw new AssertionError("no batch holds " + text);
    }
}
