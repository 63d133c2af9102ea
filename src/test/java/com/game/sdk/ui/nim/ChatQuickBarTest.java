/*
 * Walks through a first entry. It checks the quick bar's three text entries, then the guide, the
 * gift code float with its copy and close buttons, and the wiki pop-up, each appearing only after
 * the one before is closed. While the pop-up is open, another panel is refused with a toast. The
 * pop-up's first item opens GameWikipediaWebActivity, and the bar's 活动 entry starts an outside
 * activity with a companion-app link. Finally, with the chat closed, two received messages raise
 * the unread count to 2, shown on the game activity's red point.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.game.sdk.ui.mainUI.GameWikipediaWebActivity;
import com.netease.nimlib.sdk.StandIn;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The quick bar; on the first entry the guide, the gift code (copy) and the wiki pop-up, one after the other
 * (the panels wait while the pop-up is open); unread messages counted for the H5 page while the chat is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatQuickBarTest {
    @Test
    public void quickBarFirstEntryFloatsAndUnreadCount() {
        ChatRun c = ChatRun.login().open().join();
        RecyclerView bar = (RecyclerView) c.v("a_sdk_recyclerView_operator_bar");
        assertEquals(List.of("群公告", "活动", "@成员"), GameRun.texts(bar)); // after the wiki chip, a picture
        // c.texts() holds what is on screen, and the guide's text and button show that the guide
        // comes up first.
        assertTrue(c.texts().toString(), c.texts().containsAll(List.of("点这里可以查看游戏百科", "知道了")));
        c.v("a_sdk_tv_confirm").performClick(); // the first-time guide
        c.run.idle();

        // The gift float appears only after the guide is confirmed.
        assertTrue(c.texts().toString(), c.texts().containsAll(List.of("进群礼包", "WELCOME88")));
        c.v("a_sdk_nim_tv_btn_copy").performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WELCOME88", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ChatRun.toast());
        c.v("a_sdk_nim_dialog_enter_close").performClick();
        c.run.pass(300);
        // Closing the gift float leaves a toast pointing to the player's gift list.
        assertEquals("后续可前往我的礼包查看", ChatRun.toast());

        RecyclerView wiki = (RecyclerView) c.v("a_sdk_rv_bk");
        assertEquals(List.of("新手入门", "职业选择"), ChatRun.items(wiki));
        // The emoji button is tried while the wiki pop-up is open, and the latest toast asks the
        // player to close the float first.
        c.v("a_sdk_nim_iv_emoji").performClick();
        assertEquals("请先点击'x'关闭浮窗", GameRun.lastToast());
        wiki.getChildAt(0).performClick();
        c.run.pass(300);
        assertTrue(c.run.top() instanceof GameWikipediaWebActivity);
        String url = shadowOf(ChatRun.web(c.run.top().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.gameportal.example/game/encyclopedia/1001/1"));
        c.run.top().finish();

        // Child 2 is 活动 because child 0 is the wiki chip, a picture that adds no text to the list
        // checked above.
        ChatRun.find(bar.getChildAt(2), "a_sdk_fl_root").performClick(); // 活动, a page of the companion app
        String link = shadowOf(c.run.activity).peekNextStartedActivity().getDataString();
        assertTrue(link, link.startsWith("sampleapp://launcher.example/web?path=https://h5.gameportal.example/act/1?"));

        c.dialog.dismiss();
        c.run.idle();
        StandIn.receive(ChatRun.TID, "im_alice", "Alice", "anyone?", null);
        StandIn.receive(ChatRun.TID, "im_alice", "Alice", "hello?", null);
        c.run.idle();
        // With the chat dismissed, the two messages count as unread, and the red point on the game
        // screen shows the same number.
        assertEquals(2, c.ix.getUnreadCount());
        assertEquals(List.of("2"), GameRun.texts(ChatRun.find(c.run.activity.getWindow().getDecorView(), "a_sdk_float_red_point")));
    }
}
