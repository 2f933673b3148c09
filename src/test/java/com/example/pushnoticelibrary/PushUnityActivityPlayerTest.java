/*
 * Checks PushUnityActivityPlayer under Robolectric. It covers that the content view holds a
 * UnityPlayer, that the activity registers itself as UnityPlayer.currentActivity, and that resume
 * and pause reach the heartbeat log. It also checks that a new intent is forwarded as a push
 * message service start, and that GetChannelid's message reaches the game.
 */
package com.example.pushnoticelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.example.mylibrary.GetChannelid;
import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushUnityActivityPlayerTest {

    @Test
    public void launchShowsTheUnityPlayerAndHandsLifecycleToTheSdk() {
        ActivityController<PushUnityActivityPlayer> controller = Robolectric.buildActivity(PushUnityActivityPlayer.class).setup();
        PushUnityActivityPlayer activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        // setup() runs through resume, so the start message is already logged; pause must then add
        // the stop message.
        assertTrue(heartbeatLogs().contains("startHeartbeatTimerNow"));
        controller.pause();
        assertTrue(heartbeatLogs().contains("stopHeartbeatTimer"));
    }

    @Test
    public void newIntentIsForwardedAsAPushMessage() {
        ActivityController<PushUnityActivityPlayer> controller = Robolectric.buildActivity(PushUnityActivityPlayer.class).setup();
        controller.newIntent(new Intent("open").setData(Uri.parse("game://mail/7")).putExtra("title", "Mail"));
        // Takes the next service intent the activity started; its action must be the push receive
        // action, and its data and extras must carry over from the new intent.
        Intent forwarded = shadowOf(controller.get()).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals(Uri.parse("game://mail/7"), forwarded.getData());
        assertEquals("Mail", forwarded.getStringExtra("title"));
    }

    @Test
    public void channelIdGoesToTheGame() throws Exception {
        Robolectric.buildActivity(PushUnityActivityPlayer.class).setup();
        new GetChannelid().GetMessage();
        // The last entry is compared, as sentMessages is reached statically and may already hold
        // earlier messages.
        assertArrayEquals(new String[] {"ChannelMessage", "Android_ChannelMessage", "snowfish_channel|7"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
    }

    private static List<String> heartbeatLogs() {
        List<String> messages = new ArrayList<>();
        // Keeps only the message text of entries under the heartbeat tag, in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NUSDK_HeartbeatManager")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
