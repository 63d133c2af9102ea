/*
 * Drives the group settings reached from the chat's full-screen view. The nickname editor is
 * checked against its rules, and the no-disturb switch must reach the H5 bridge. Clearing the
 * history closes the chat and leaves an empty list when it is reopened. The game first reports a
 * role, so the editor has a role name to offer.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.game.sdk.ui.mainUI.GroupNickSettingActivity;
import com.netease.nimlib.sdk.StandIn;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Group settings: own group nickname (typed or a game role's name; trimmed, not empty, at most 10 characters), no disturbing, clearing the history. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {
    @Test
    public void nicknameNoDisturbAndClearHistory() {
        ChatRun c = ChatRun.login();
        // This role report gives the nickname editor its only role name, built from the role
        // 无敌的勇者大人 and the server 第三十三服.
        c.run.send("1001", "{\"uid\":\"500001\",\"roleId\":\"r7\",\"sid\":33,\"level\":20,\"roleName\":\"无敌的勇者大人\","
                + "\"serverName\":\"第三十三服\",\"vip\":1,\"power\":900,\"nowMoney\":0,\"createTime\":1700000000,\"unionName\":\"\"}");
        c.run.pass(1000); // the game reports the role it entered with
        c.open().join();
        // A message from another member arrives, so the history cleared later is not empty.
        StandIn.receive(ChatRun.TID, "im_alice", "Alice", "old news", null);
        c.v("a_sdk_nim_change_screen").performClick();
        c.run.pass(500);
        // The more button is found with ChatRun.window, which searches every window on screen and
        // not only the chat dialog.
        ChatRun.window("a_sdk_nim_room_more").performClick();
        c.run.pass(500);
        Activity settings = c.run.top();
        View s = settings.getWindow().getDecorView();
        assertEquals(List.of("player01"), GameRun.texts(ChatRun.find(s, "a_sdk_nim_setting_tv_nick_name")));

        ChatRun.find(s, "a_sdk_ll_nick_nim_setting").performClick();
        c.run.pass(500);
        Activity nick = c.run.top();
        View n = nick.getWindow().getDecorView();
        EditText name = (EditText) ChatRun.find(n, "a_sdk_nim_et_name");
        View commit = ChatRun.find(n, "a_sdk_nim_setting_commit");
        assertEquals("player01", name.getText().toString());
        // The offered name 无敌的勇者大人-第三十三服 has 13 characters, and only the first 10 are kept: seven
        // of the role name, the dash and 第三.
        ChatRun.find(n, "a_sdk_game_name_tips").performClick(); // pick a game role's name: cut to 10 characters
        RecyclerView roles = (RecyclerView) ChatRun.find(n, "a_sdk_nim_setting_name_rv");
        assertEquals(List.of("无敌的勇者大人-第三十三服"), GameRun.texts(roles));
        ChatRun.find(roles.getChildAt(0), "a_sdk_nick_name_root_item").performClick();
        assertEquals("无敌的勇者大人-第三", name.getText().toString());
        ChatRun.find(n, "a_sdk_tv_del_name").performClick();
        assertFalse(commit.isEnabled());
        name.setText("   ");
        // Blank input counts as empty, so the commit button stays off.
        assertFalse(commit.isEnabled());
        name.setText("ABCDEFGHIJKL");
        // Twelve letters are cut to ten as they are set, and the limit tip appears.
        assertEquals("ABCDEFGHIJ", name.getText().toString());
        assertEquals(View.VISIBLE, ChatRun.find(n, "a_sdk_nim_setting_tv_limit_tip").getVisibility());
        name.setText("  Neo  ");
        // Committed as Neo: the spaces around it are trimmed, as the settings row confirms below.
        commit.performClick();
        c.run.pass(300);
        assertEquals("群昵称修改成功", ChatRun.toast());
        assertTrue(nick.isFinishing());
        // The editor's result code and intent are replayed into the settings screen, which then
        // refreshes its nickname row.
        shadowOf(settings).receiveResult(new Intent(settings, GroupNickSettingActivity.class), shadowOf(nick).getResultCode(),
                shadowOf(nick).getResultIntent()); // Android hands the result back to the settings screen
        assertEquals(List.of("Neo"), GameRun.texts(ChatRun.find(s, "a_sdk_nim_setting_tv_nick_name")));

        assertFalse(c.ix.getDisturbStatus());
        // A single touch-down at (5, 5) on the no-disturb switch is enough to flip it.
        ChatRun.find(s, "a_sdk_message_ding").dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        c.run.idle();
        assertTrue("the H5 page is told: no disturbing", c.ix.getDisturbStatus());

        ChatRun.find(s, "a_sdk_tv_clear_record").performClick();
        Dialog confirm = GameRun.lastDialog();
        assertTrue(GameRun.texts(confirm.getWindow().getDecorView()).contains("是否清空聊天记录?"));
        ChatRun.find(confirm.getWindow().getDecorView(), "tv_yes").performClick();
        c.run.idle();
        assertFalse("the chat closes", c.dialog.isShowing());
        settings.finish();
        // Finishing settings and reopening the chat through the float ball binds the list again,
        // and it now holds no rows.
        c.open();
        assertEquals(List.of(), c.rows());
    }
}
