/*
 * Exercises NEOnlineHelper's public calls under Robolectric, with one activity per test and a
 * BackendServer on port 18470 started before and stopped after each test. Callbacks from the init,
 * login, logout, exit, pay and common API listeners append text to calls. Tests read it with poll
 * when the callback runs during the call, or with await when it arrives through the main looper.
 * After each test, exit is called and the shared user is cleared so a login doesn't carry over.
 */
package com.netease.nusdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.LinkedBlockingQueue;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    /**
     * A field initializer, so each test instance, which JUnit makes anew per test, gets its own
     * activity before init runs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private BackendServer server;

    @Before
    public void init() throws Exception {
        server = new BackendServer(18470);
        // The init callback must run during onCreate, since the poll below expects it already
        // queued.
        NEOnlineHelper.onCreate(activity, () -> calls.add("init"));
        NEOnlineHelper.setLoginListener(activity, new NEOnlineLoginListener() {
            public void onLoginSuccess(NEOnlineUser user, Object params) {
                calls.add("login " + user.getNickName());
            }

            public void onSwitchAccount(NEOnlineUser user, Object params) {
                calls.add("switch " + user.getNickName());
            }

            public void onLogout(Object params) {
                calls.add("logout " + params);
            }
        });
        assertEquals("init", calls.poll());
    }

    @After
    public void stopServer() {
        NEOnlineHelper.exit(activity, () -> { });
        // Clears the user held by the UserManager instance so the next test starts logged out.
        UserManager.getInstance().user = null;
        server.stop();
    }

    @Test
    public void initReportsAndLifecycleReachesTheHeartbeat() {
        NEOnlineHelper.onResume(activity);
        NEOnlineHelper.onPause(activity);
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NUSDK_HeartbeatManager")) {
            logs.append(item.msg).append(';');
        }
        // The regex requires the start message to come before the stop message, with anything in
        // between.
        assertTrue(logs.toString(), logs.toString().matches(".*startHeartbeatTimerNow;.*stopHeartbeatTimer;.*"));
        assertEquals("2.3.1", NEOnlineHelper.getSdkVersion());
    }

    @Test
    public void loginThenSwitchAccount() throws Exception {
        NEOnlineHelper.login(activity, null);
        String userId = UserManager.getInstance().user.getChannelUserId();
        // The expected nickname is "Player " plus the channel user ID read just after login.
        assertEquals("login Player " + userId, await());
        // A second login while logged in is reported as a switch of account, not a new login.
        NEOnlineHelper.login(activity, null);
        assertEquals("switch Player " + userId, await());
        // Waits up to about 5 seconds, 250 rounds of 20 ms, for the server to record command
        // 0x0303.
        for (int i = 0; i < 250 && !server.commands.contains(0x0303); i++) {
            Thread.sleep(20);
        }
        assertTrue(server.commands.contains(0x0303));
    }

    @Test
    public void logoutAndExitTellTheirListeners() throws Exception {
        NEOnlineHelper.login(activity, null);
        await();
        NEOnlineHelper.logout(activity, "bye");
        // Logout and exit answer during the call, so poll needs no wait; the logout params come
        // back as given.
        assertEquals("logout bye", calls.poll());
        assertNull(UserManager.getInstance().user);
        NEOnlineHelper.exit(activity, () -> calls.add("exit"));
        assertEquals("exit", calls.poll());
    }

    @Test
    public void payReachesTheResultListeners() throws Exception {
        NEOnlinePayResultListener result = new NEOnlinePayResultListener() {
            public void onSuccess(String orderId) {
                calls.add("paid " + orderId);
            }

            public void onFailed(int code, String message) {
                calls.add("failed " + code);
            }
        };
        // With no product added and the store not paying, the pay fails with code 3 before the
        // call returns.
        NEOnlineHelper.pay(activity, 41, "gem_10", "Gems", "10 gems", 100, "", "buy", result);
        assertEquals("failed 3", calls.poll());

        IapHelper.getInstance(activity).addProduct("gem_10", "item", "Gems", "$1", "10 gems");
        IapHelper.getInstance(activity).setPaying(true);
        // With the product added, the store paying and verification on, payExtend succeeds; order
        // ID 42 reaches the result listener first, then the extend listener.
        server.verifyPayments = true;
        NEOnlineHelper.setPayResultExtendListener(activity, new NEPayResultExtendListener() {
            public void onPaySuccess(String orderId) {
                calls.add("extend " + orderId);
            }

            public void onPayFailed(int code, String message) {
                calls.add("extend failed");
            }
        });
        NEOnlineHelper.payExtend(activity, 42, "gem_10", "Gems", "10 gems", 100, "buy", "", result);
        assertEquals("paid 42", await());
        assertEquals("extend 42", calls.poll());
    }

    @Test
    public void roleAndDataReadBack() {
        NEOnlineHelper.setRoleData(activity, "r1", "Hero", "12", "East", "z3");
        NEOnlineHelper.setData(activity, "vip", 5);
        // Role fields read back under their own keys, such as roleName and roleLvl, and the int 5
        // set under vip reads back as the string "5".
        assertEquals("Hero", NEOnlineHelper.getData(activity, "roleName", null));
        assertEquals("12", NEOnlineHelper.getData(activity, "roleLvl", null));
        assertEquals("5", NEOnlineHelper.getData(activity, "vip", null));
    }

    @Test
    public void musicFollowsTheMusicVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Any music volume above zero counts as enabled, and zero counts as disabled.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(NEOnlineHelper.isMusicEnabled(activity));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertFalse(NEOnlineHelper.isMusicEnabled(activity));
    }

    @Test
    public void commonApiListsTheStoreProducts() {
        IapHelper.getInstance(activity).addProduct("gem_50", "item", "Gems", "$4", "50 gems");
        NECommonApiListener listener = (name, result) -> calls.add(name + " " + result);
        // The IDs go as one comma-separated string; only the one in the store, gem_50, appears in
        // the JSON result.
        NEOnlineHelper.callCommonApi(activity, "queryProducts", "gem_50,unknown", listener);
        String answer = calls.poll();
        assertTrue(answer, answer.startsWith("queryProducts [{") && answer.contains("\"itemId\":\"gem_50\""));
        assertFalse(answer, answer.contains("unknown"));
    }

    /** Waits for a callback, idling the main looper where the pay reply is handed on. */
    private String await() throws InterruptedException {
        // Up to 500 rounds of idling and sleeping 20 ms; returns null if no callback came by then.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return calls.poll();
    }
}
