/*
 * Checks mentions made two ways. Typing "@" opens the member dialog, where a pick closes it and
 * writes "@Bob " into the input. Each long press on a sender's picture appends "@Alice ". The sent
 * text shows the mention in bold. The ninth long press is refused with a toast, leaving eight
 * mentions. Deleting the space that ends a mention removes the whole mention.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.StandIn;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A typed "@" opens the member list and a pick puts the name in, sent marked; at most 8 mentions a message. */
@RunWith(RobolectricTestRunner.class)
public class ChatMentionTest {
    @Test
    public void mentionMembersUpToTheLimit() {
        ChatRun c = ChatRun.login().open().join();
        StandIn.receive(ChatRun.TID, "im_alice", "Alice", "hi", null);
        StandIn.receive(ChatRun.TID, "im_bob", "Bob", "yo", null);
        c.run.idle();
        c.type("@");
        c.run.pass(500);
        Dialog members = GameRun.lastDialog();
        RecyclerView list = (RecyclerView) ChatRun.find(members.getWindow().getDecorView(), "rv");
        // Row 2 is the header over the two posters, so the member rows follow it, and Bob's is two
        // rows further on.
        assertEquals(List.of("其他成员 (2)人"), GameRun.texts(list.getChildAt(2)));
        ChatRun.find(list.getChildAt(4), "a_sdk_item_group").performClick(); // Bob
        c.run.idle();
        assertFalse(members.isShowing());
        EditText input = (EditText) c.v("a_sdk_et_content");
        assertEquals("@Bob ", input.getText().toString());

        input.append("see you");
        c.v("a_sdk_nim_btn_send").performClick();
        c.run.idle();
        TextView bubble = (TextView) ChatRun.find(c.row("@Bob see you"), "a_sdk_message_tv_content");
        StyleSpan[] bold = ((Spanned) bubble.getText()).getSpans(0, bubble.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        // The span ends at 4, the length of "@Bob", so the space and the rest of the text are not
        // bold.
        assertEquals(4, ((Spanned) bubble.getText()).getSpanEnd(bold[0])); // "@Bob" marked

        // Nine presses against a limit of eight, so the last press must add nothing and raise the
        // toast.
        for (int i = 0; i < 9; i++) {
            ChatRun.find(c.row("hi"), "a_sdk_iv_head_img").performLongClick(); // long press on Alice's picture
            c.run.idle();
        }
        assertEquals("@Alice @Alice @Alice @Alice @Alice @Alice @Alice @Alice ", input.getText().toString());
        assertEquals("@人数已达上限", ChatRun.toast());
        input.append("ok");
        c.run.idle();
        // With "ok" appended, that space sits three characters from the end. Deleting it also
        // takes the "@Alice" before it, which leaves seven mentions and "ok".
        input.getText().delete(input.length() - 3, input.length() - 2); // the space after the last mention
        c.run.idle();
        assertEquals("@Alice @Alice @Alice @Alice @Alice @Alice @Alice ok", input.getText().toString());
    }
}
