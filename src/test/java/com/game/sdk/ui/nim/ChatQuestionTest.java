/*
 * Covers asking and answering. The question button fills the input with "提问 ". A send with only
 * that tag toasts and adds no row, while a real question clears the input and shows an icon over
 * the tag. A received question carries an extension with no answers yet, and answering it raises
 * the count to 1. With the chat closed, another answer that refers to the question's uuid arrives,
 * and reopening shows 2.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Questions: the question button tags the input "提问 "; a bare tag is refused; the message goes out as a question,
 * marked in the list. An answer to another member's question counts; reopened, the chat shows the answers stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatQuestionTest {
    @Test
    public void askAndAnswerQuestions() {
        ChatRun c = ChatRun.login().open().join();
        c.v("a_sdk_iv_question").performClick();
        c.run.pass(300);
        EditText input = (EditText) c.v("a_sdk_et_content");
        assertEquals("提问 ", input.getText().toString());
        List<String> before = c.rows();
        c.v("a_sdk_nim_btn_send").performClick();
        assertEquals("问题内容太少了，请多写几个字", ChatRun.toast());
        c.run.pass(300);
        // The refused send must leave the list exactly as it was.
        assertEquals(before, c.rows());
        input.append("how to level up?");
        c.v("a_sdk_nim_btn_send").performClick();
        c.run.pass(300);
        assertEquals("", input.getText().toString());
        TextView bubble = (TextView) ChatRun.find(c.row("提问 how to level up?"), "a_sdk_message_tv_content");
        ImageSpan[] mark = ((Spanned) bubble.getText()).getSpans(0, bubble.length(), ImageSpan.class);
        assertEquals(1, mark.length);
        assertEquals(3, ((Spanned) bubble.getText()).getSpanEnd(mark[0])); // the icon over "提问 "

        // In this test question_message is 1 on a question and 2 on an answer, and answer_num
        // starts this question at 0.
        IMMessage question = StandIn.receive(ChatRun.TID, "im_alice", "Alice", "提问 where is the shop?", null,
                extension("question_message", 1, "answer_num", 0));
        c.run.idle();
        ChatRun.find(c.row("提问 where is the shop?"), "a_sdk_iv_answer").performClick();
        c.run.pass(300);
        assertEquals("解答 ", input.getText().toString());
        input.append("by the gate");
        c.v("a_sdk_nim_btn_send").performClick();
        c.run.pass(300);
        // The player's own answer raises the count on the question row to 1.
        assertTrue(GameRun.texts(c.row("提问 where is the shop?")).contains("1个回答"));

        // The chat is dismissed so the next answer arrives while it is closed, and its count must
        // show up on reopening.
        c.dialog.dismiss();
        c.run.idle();
        // question_message_ID set to the question's uuid ties this answer to that question.
        StandIn.receive(ChatRun.TID, "im_bob", "Bob", "解答 upstairs", null,
                extension("question_message", 2, "question_message_ID", question.getUuid()));
        c.open();
        c.run.pass(500);
        assertTrue(GameRun.texts(c.row("提问 where is the shop?")).contains("2个回答"));
    }

    /**
     * Builds the two-entry extension map passed with a received message; if both keys are equal,
     * only the second value is kept.
     */
    private static Map<String, Object> extension(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> map = new HashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }
}
