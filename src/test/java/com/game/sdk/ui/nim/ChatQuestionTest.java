package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C12's questions: the question button tags the input "提问 "; the message goes out as a question, marked in the list. */
@RunWith(RobolectricTestRunner.class)
public class ChatQuestionTest {
    @Test
    public void askAQuestion() {
        ChatRun c = ChatRun.login().open().join();
        c.v("a_sdk_iv_question").performClick();
        c.run.pass(300);
        EditText input = (EditText) c.v("a_sdk_et_content");
        assertEquals("提问 ", input.getText().toString());
        input.append("how to level up?");
        c.v("a_sdk_nim_btn_send").performClick();
        c.run.pass(300);
        assertEquals("", input.getText().toString());
        TextView bubble = (TextView) ChatRun.find(c.row("提问 how to level up?"), "a_sdk_message_tv_content");
        ImageSpan[] mark = ((Spanned) bubble.getText()).getSpans(0, bubble.length(), ImageSpan.class);
        assertEquals(1, mark.length);
        assertEquals(3, ((Spanned) bubble.getText()).getSpanEnd(mark[0])); // the icon over "提问 "
    }
}
