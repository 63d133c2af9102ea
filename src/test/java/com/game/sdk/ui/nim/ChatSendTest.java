/*
 * Logs in, opens the group chat through the float ball and joins it, then sends two texts and
 * checks that each appears in exactly one row. It then checks that a member mute and a whole-group
 * mute each refuse the send with their own toast and add no row.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** A member sends texts, each shown once; nothing goes out while muted or while the whole group is muted. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {
    @Test
    public void sendTextAndItsRefusals() {
        ChatRun c = ChatRun.login().open().join();
        // The user's extension now carries a head frame, so the frame view of a row sent after
        // this should show.
        NIMClient.getService(UserService.class).updateUserInfo(Map.of(UserInfoFieldEnum.EXTEND,
                "{\"frameImg\":\"f.png\",\"valEndTime\":1.9E9}")); // a head frame until 2030, the time as a decimal
        for (String text : List.of("hello everyone", "and again")) {
            c.type(text);
            c.v("a_sdk_nim_btn_send").performClick();
            c.run.idle();
            // A count above one would mean the same message was listed twice.
            assertEquals(c.rows().toString(), 1, c.rows().stream().filter(r -> r.endsWith(text)).count()); // shown once
        }
        assertEquals("", ((EditText) c.v("a_sdk_et_content")).getText().toString());
        assertEquals(View.VISIBLE, ChatRun.find(c.row("and again"), "a_sdk_iv_frame").getVisibility());

        TeamService team = NIMClient.getService(TeamService.class);
        team.muteTeamMember(ChatRun.TID, ChatRun.nim().getCurrentAccount(), true);
        c.type("am I muted?");
        c.v("a_sdk_nim_btn_send").performClick();
        assertEquals("您已被禁言", ChatRun.toast());
        team.muteTeamMember(ChatRun.TID, ChatRun.nim().getCurrentAccount(), false);
        team.muteAllTeamMember(ChatRun.TID, true);
        // No new text is typed, so the refused text is offered again, this time under the group
        // mute.
        c.v("a_sdk_nim_btn_send").performClick();
        assertEquals("该群已禁言", ChatRun.toast());
        // The looper runs before the row check, so a send that got through would already be
        // listed.
        c.run.idle();
        assertTrue(c.rows().stream().noneMatch(r -> r.endsWith("am I muted?")));
    }
}
