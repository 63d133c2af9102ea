/*
 * Reaches the quit button through the full-screen chat's settings screen and uses the same button
 * twice. As owner, the confirmed quit is refused with a toast and the chat dialog stays open. As a
 * normal member, the confirmed quit removes the account from the team, toasts, closes the chat,
 * broadcasts the close action and leaves the room. After an account change and a new sign-in, the
 * client stays logged out of chat and the account is still not a member.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Quitting the group: the group owner may not quit; a member quits, the chat screens close, and the next login stays out. */
@RunWith(RobolectricTestRunner.class)
public class ChatQuitTest {
    @Test
    public void ownerCannotQuitMemberCan() {
        ChatRun c = ChatRun.login().open().join();
        String account = ChatRun.nim().getCurrentAccount();
        c.v("a_sdk_nim_change_screen").performClick();
        c.run.pass(500);
        ChatRun.window("a_sdk_nim_room_more").performClick();
        c.run.pass(500);
        Activity settings = c.run.top();
        View quit = ChatRun.find(settings.getWindow().getDecorView(), "a_sdk_nim_setting_tv_quit_group");

        // The role is switched between two clicks on the same button, so the outcome follows the
        // role at the moment of the quit.
        StandIn.setMemberType(ChatRun.TID, account, TeamMemberType.Owner);
        quit.performClick();
        yes("是否确定退出该群聊?");
        assertEquals("群主不能直接退群", ChatRun.toast());
        c.run.idle();
        // The refused owner keeps the chat dialog showing.
        assertTrue(c.dialog.isShowing());

        StandIn.setMemberType(ChatRun.TID, account, TeamMemberType.Normal);
        quit.performClick();
        yes("是否确定退出该群聊?");
        c.run.idle();
        // A null member record for the account shows that the quit removed it from the team.
        assertNull(NIMClient.getService(TeamService.class).queryTeamMemberBlock(ChatRun.TID, account));
        assertEquals("您已退出群聊", ChatRun.toast());
        assertFalse("the chat closes", c.dialog.isShowing());
        // the full-screen screens are told to close (Robolectric hands the receiver its ContextImpl, not the screen)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "custom.anjiu.nim.finshActivity".equals(i.getAction())));
        // Besides closing the screens, the quit must also clear the room entry state.
        assertFalse("out of the room", c.ix.getEnterRoomStatus());

        // The account change and the 5 s pass end the session, so signIn below starts a fresh
        // login that must not re-enter the group.
        c.run.send("Req_apiChangeAccount", "");
        c.run.pass(5000);
        c.signIn();
        assertFalse("the next login does not enter again", ChatRun.nim().getCurrentLoginState());
        assertNull(NIMClient.getService(TeamService.class).queryTeamMemberBlock(ChatRun.TID, account));
    }

    /**
     * Asserts that the latest dialog asks the given question and then taps its yes button; it
     * fails if the latest dialog is a different one.
     */
    private static void yes(String question) {
        Dialog confirm = GameRun.lastDialog();
        assertTrue(GameRun.texts(confirm.getWindow().getDecorView()).contains(question));
        ChatRun.find(confirm.getWindow().getDecorView(), "tv_yes").performClick();
    }
}
