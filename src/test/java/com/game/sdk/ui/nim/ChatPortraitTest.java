/*
 * Taps the corner icon twice. Before joining, the full-screen room still opens, but only to toast
 * "您还没有加入群聊" and show no rows. After c.join() and one received message, a different room instance
 * opens, and its last row is that message.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.game.sdk.ui.mainUI.PortraitChatRoomActivity;
import com.netease.nimlib.sdk.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The full-screen chat room opens from the chat's corner icon, for members only. */
@RunWith(RobolectricTestRunner.class)
public class ChatPortraitTest {
    @Test
    public void fullScreenChatIsForMembers() {
        ChatRun c = ChatRun.login().open();
        c.v("a_sdk_nim_change_screen").performClick();
        c.run.idle();
        // The refused room is still put on top, so the test finishes it before the second try and
        // later requires a new instance.
        Activity refused = c.run.top();
        assertTrue(refused instanceof PortraitChatRoomActivity);
        assertEquals("您还没有加入群聊", ChatRun.toast());
        assertTrue(ChatRun.rows(refused.getWindow().getDecorView()).isEmpty());
        refused.finish();

        c.join();
        StandIn.receive(ChatRun.TID, "im_alice", "Alice", "full screen hello", null);
        c.v("a_sdk_nim_change_screen").performClick();
        c.run.pass(1000);
        PortraitChatRoomActivity room = (PortraitChatRoomActivity) c.run.top();
        assertTrue(room != refused);
        List<String> rows = ChatRun.rows(room.getWindow().getDecorView());
        // Only the end of the last row is checked, so any text before the sender is ignored.
        assertTrue(rows.toString(), rows.get(rows.size() - 1).endsWith("Alice full screen hello"));
    }
}
