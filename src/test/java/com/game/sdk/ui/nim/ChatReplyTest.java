/*
 * Long presses a received message to open its pop-up menu with copy and reply. Copy puts the text
 * on the clipboard with a toast. Reply shows a quote bar "sender：text" above the input, and
 * sending hides the bar and adds a row with the quote before the reply text. A second message
 * arrives with no nick, and once a team nick is set for its sender, the quote bar must show that
 * nick.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.team.TeamService;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A long press on a message offers copy and reply; the reply goes out with the quoted message shown above it. */
@RunWith(RobolectricTestRunner.class)
public class ChatReplyTest {
    @Test
    public void copyAndReplyFromTheLongPressMenu() {
        ChatRun c = ChatRun.login().open().join();
        StandIn.receive(ChatRun.TID, "im_alice", "Alice", "what time is it?", null);
        c.run.idle();
        PopupWindow menu = longPress(c, "what time is it?");
        assertEquals(List.of("复制", "回复"), GameRun.texts(menu.getContentView()));
        ChatRun.find(menu.getContentView(), "a_sdk_copy").performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("what time is it?", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ChatRun.toast());

        // A fresh long press opens a new menu, since the first one was used for copy.
        ChatRun.find(longPress(c, "what time is it?").getContentView(), "a_sdk_replay").performClick();
        c.run.idle();
        assertEquals(View.VISIBLE, c.v("a_sdk_rl_reply").getVisibility());
        // The quote joins sender and text with a full-width colon.
        assertEquals(List.of("Alice：what time is it?"), GameRun.texts(c.v("a_sdk_rl_reply")));
        c.type("noon");
        c.v("a_sdk_nim_btn_send").performClick();
        c.run.idle();
        // The quote bar hides once the reply is sent.
        assertEquals(View.GONE, c.v("a_sdk_rl_reply").getVisibility());
        List<String> rows = c.rows();
        assertEquals("player01 Alice：what time is it? noon", rows.get(rows.size() - 1)); // the quote above the bubble

        StandIn.receive(ChatRun.TID, "im_bob", null, "anyone here?", null); // no nick of its own, a team nick: looked up
        // The team nick is set after the message arrived, so the name in the reply bar must come
        // from the team and not from the message.
        NIMClient.getService(TeamService.class).updateMemberNick(ChatRun.TID, "im_bob", "Bobby");
        c.run.idle();
        ChatRun.find(longPress(c, "anyone here?").getContentView(), "a_sdk_replay").performClick();
        // The longer pass gives the nick lookup time to finish before the bar is read.
        c.run.pass(400);
        assertEquals(View.VISIBLE, c.v("a_sdk_rl_reply").getVisibility());
        assertEquals(List.of("Bobby：anyone here?"), GameRun.texts(c.v("a_sdk_rl_reply")));
    }

    /**
     * Long presses the bubble of the row with this text and returns the latest pop-up, failing
     * unless it is showing; each call opens a new menu.
     */
    private static PopupWindow longPress(ChatRun c, String text) {
        ChatRun.find(c.row(text), "a_sdk_fl_content").performLongClick();
        c.run.idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }
}
