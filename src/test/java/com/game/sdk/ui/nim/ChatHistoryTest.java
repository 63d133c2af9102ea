/*
 * Fills the group with 60 texts from Alice, with five join notices received just before m31. Only
 * then does it open the chat, so everything loads as stored history. The first page holds the
 * newest 50 items, and dragging past the top loads the rest. The five joins fold into two rows
 * plus a "点击展开" row until that row is tapped, and a message received afterwards must land at the
 * bottom.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The newest 50 messages first, older ones when the list is dragged at its top, runs of join notices folded, new messages below. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {
    @Test
    public void historyPagesFoldingAndNewMessages() {
        ChatRun c = ChatRun.login();
        // Messages arrive before c.open(), so the chat reads them as history rather than as live
        // messages.
        for (int i = 1; i <= 60; i++) {
            // The inner loop runs only when i is 31, so the five joins come right before m31.
            for (int u = 1; i == 31 && u <= 5; u++) {
                StandIn.receive(ChatRun.TID, "im_u" + u, "U" + u, null,
                        new MemberChangeAttachment(NotificationType.PassTeamApply, new ArrayList<>(List.of("im_u" + u))));
            }
            StandIn.receive(ChatRun.TID, "im_alice", "Alice", "m" + i, null);
        }
        c.open();
        List<String> rows = c.rows();
        // The first row is m16 because m16 to m60 is 45 texts, and with the 5 notices that makes
        // 50.
        assertEquals("Alice m16", rows.get(0));
        // Rows 0 to 14 are m16 to m30. After m30 come two joins, then the fold row standing for
        // the other three, then m31.
        assertEquals(List.of("Alice m30", "U1 加入群聊", "U2 加入群聊", "点击展开", "Alice m31"), rows.subList(14, 19));
        assertTrue(rows.get(rows.size() - 1), rows.get(rows.size() - 1).matches("今天 \\d\\d:\\d\\d Alice m60"));

        RecyclerView list = (RecyclerView) c.v("a_sdk_nim_message_listView");
        // Scrolling near the top first makes the drag that follows hit the list's top edge, which
        // loads the older page.
        list.scrollToPosition(3);
        c.run.idle();
        list.scrollBy(0, -3000); // the player drags the list down at its top
        c.run.pass(500);
        rows = c.rows();
        // The older page adds m1 to m15 before m16, so m30 moves 15 rows down, from row 14 to row
        // 29.
        assertEquals("Alice m1", rows.get(0));
        assertEquals(List.of("Alice m30", "U1 加入群聊", "U2 加入群聊", "点击展开"), rows.subList(29, 33));

        ChatRun.find(c.row("点击展开"), "a_sdk_tv_notification").performClick();
        c.run.idle();
        // The tap swaps the fold row for the three hidden joins, so rows 32 to 34 are U3 to U5 and
        // m31 follows at row 35.
        assertEquals(List.of("U3 加入群聊", "U4 加入群聊", "U5 加入群聊", "Alice m31"), c.rows().subList(32, 36));

        StandIn.receive(ChatRun.TID, "im_bob", "Bob", "just now", null);
        c.run.idle();
        rows = c.rows();
        assertEquals("Bob just now", rows.get(rows.size() - 1));
    }
}
