/*
 * Runs the app's flow once under Robolectric and prints each result instead of asserting. It
 * builds the activity, sends the channel ID to the game, then initializes, logs in, pays, sends
 * one log line through Transport and exits, printing each step with a >>> prefix. Callbacks push
 * strings onto answers, and next waits for one by idling the main looper. A BackendServer on port
 * 18470 answers the network calls and is stopped at the end.
 */
package com.example.pushnoticelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.mylibrary.GetChannelid;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.nhncorp.nelo2.android.Transport;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import standin.BackendServer;

/**
 * The start, not a test: Robolectric hosts the app as Android would, with the server stand-in on
 * this machine, and the Unity game's part is done once, printing what comes back.
 * Run: mvn -B -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * Filled by callbacks that may run on other threads and drained by next, so a thread-safe
     * queue is used.
     */
    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(18470);
        Activity game = Robolectric.buildActivity(PushUnityActivityPlayer.class).setup().get();

        new GetChannelid().GetMessage();
        // Reads the first message UnityPlayer recorded, so GetMessage must have queued at least
        // one.
        show("GetChannelid sent " + Arrays.toString(UnityPlayer.sentMessages.get(0)));

        NEOnlineHelper.onCreate(game, () -> answers.add("init: success"));
        show(next());

        NEOnlineHelper.setLoginListener(game, new NEOnlineLoginListener() {
            public void onLoginSuccess(NEOnlineUser user, Object params) {
                answers.add("login: " + user.getChannelUserId() + " nickname=" + user.getNickName());
            }

            public void onSwitchAccount(NEOnlineUser user, Object params) {
                answers.add("switch account: " + user.getChannelUserId() + " nickname=" + user.getNickName());
            }

            public void onLogout(Object params) {
                answers.add("logout");
            }
        });
        NEOnlineHelper.login(game, null);
        show(next());

        // The product is registered before pay; setPaying(true) is never called here, so the
        // onFailed branch carries the text this run expects.
        IapHelper.getInstance(game).addProduct("gem_10", "item", "10 Gems", "$0.99", "A handful of gems");
        NEOnlineHelper.pay(game, 1001, "gem_10", "10 Gems", "A handful of gems", 99, "", "buy_gems",
                new NEOnlinePayResultListener() {
                    public void onSuccess(String orderId) {
                        answers.add("pay: success, order " + orderId);
                    }

                    public void onFailed(int code, String message) {
                        answers.add("pay: failed, code " + code + " " + message + " (the store stand-in answers unpaid)");
                    }
                });
        show(next());

        new Transport(game, "127.0.0.1", 18470, "nusdk-unity", "2.3.1").sendLog("NORMAL", "INFO", "game started");
        // Transport sends from its own thread, so this polls the server's received batches up to
        // 500 times 20 ms, about 10 seconds; the result is printed whether or not the line
        // arrived.
        for (int i = 0; i < 500 && !String.valueOf(server.logBatches).contains("game started"); i++) {
            Thread.sleep(20);
        }
        show("log collector received " + server.logBatches);

        NEOnlineHelper.exit(game, () -> answers.add("exit: done"));
        show(next());
        server.stop();
    }

    private String next() throws InterruptedException {
        // Gives up after 500 rounds of about 20 ms, and poll then returns null, which show prints
        // as ">>> null".
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answers.poll();
    }

    private static void show(String line) {
        System.out.println(">>> " + line);
    }
}
