/*
 * Drives the @all flow as group owner. Each pass types "@", reads the second row of the member
 * picker, taps it and sends, so the remaining count shown must step down 3, 2, 1. A fourth try
 * with 0 left must raise the toast and leave the bare "@" in the input. The mention helper returns
 * the picker's list from the latest dialog after a 500 ms pass.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** @all: the group owner sees "全体成员" with the day's uses left; each @all sent uses one; none left is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChatAtAllTest {
    @Test
    public void ownerMentionsEveryoneThreeTimesADay() {
        ChatRun c = ChatRun.login().open().join();
        // The owner role is set after joining and before the first "@", since the @all row and its
        // counter are checked from the first pass on.
        StandIn.setMemberType(ChatRun.TID, ChatRun.nim().getCurrentAccount(), TeamMemberType.Owner);
        EditText input = (EditText) c.v("a_sdk_et_content");
        for (int left = 3; left > 0; left--) {
            RecyclerView list = mention(c);
            // Row 1 of the picker, not row 0, holds the @all entry, and its texts carry the uses
            // left for the day.
            assertEquals(List.of("@全体成员", "剩余" + left + "次"), GameRun.texts(list.getChildAt(1)));
            ChatRun.find(list.getChildAt(1), "a_sdk_item_group").performClick();
            c.run.idle();
            assertEquals("@所有人 ", input.getText().toString());
            c.v("a_sdk_nim_btn_send").performClick();
            // The pass lets the send finish before the next "@" is typed, so the next loop sees
            // the count one lower.
            c.run.pass(300);
        }
        RecyclerView list = mention(c);
        assertEquals(List.of("@全体成员", "剩余0次"), GameRun.texts(list.getChildAt(1)));
        ChatRun.find(list.getChildAt(1), "a_sdk_item_group").performClick();
        assertEquals(List.of("今日@全体成员的次数已用完"), GameRun.texts(ShadowToast.getLatestToast().getView()));
        // The refused pick keeps the typed "@" and does not replace it with the @all text.
        assertEquals("@", input.getText().toString());
        // Three matching rows mean each of the three sends landed once and the refused fourth sent
        // nothing.
        assertEquals(3, c.rows().stream().filter(r -> r.equals("player01 群主 @所有人 ")).count());
    }

    private static RecyclerView mention(ChatRun c) {
        c.type("@");
        c.run.pass(500);
        Dialog members = GameRun.lastDialog();
        return (RecyclerView) ChatRun.find(members.getWindow().getDecorView(), "rv");
    }
}
