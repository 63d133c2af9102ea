/*
 * Opens the emoji panel, taps the first two emoji of page one and then the delete key. It checks
 * both the plain text of the input and that the remaining tag is drawn through a single ImageSpan.
 * Sending then puts the same tag in a bubble that still carries one image span, so the picture
 * carries over from the input to the message list.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emoji panel (assets/emoji) puts an emoji's tag into the input, shown as its image; its delete key takes one back. */
@RunWith(RobolectricTestRunner.class)
public class ChatEmojiTest {
    @Test
    public void emojiPanelWritesImages() {
        ChatRun c = ChatRun.login().open().join();
        c.v("a_sdk_nim_iv_emoji").performClick();
        c.run.pass(400);
        assertEquals(View.VISIBLE, c.v("a_sdk_nim_chart_emoji_root").getVisibility());
        ViewPager pages = (ViewPager) c.v("a_sdk_nim_vp_emoji");
        RecyclerView grid = (RecyclerView) ChatRun.find(pages.getChildAt(0), "a_sdk_nim_emoji_recyclerView");
        assertEquals(28, grid.getChildCount()); // 4 rows of 7, the delete key last
        ChatRun.find(grid.getChildAt(0), "a_sdk_nim_emoji_click_root").performClick();
        ChatRun.find(grid.getChildAt(1), "a_sdk_nim_emoji_click_root").performClick();
        c.run.idle();
        EditText input = (EditText) c.v("a_sdk_et_content");
        assertEquals("[微笑][大笑]", input.getText().toString());
        // Child 27, the last of the 28, is the delete key, and it removes the whole last tag
        // "[大笑]" rather than one character.
        ChatRun.find(grid.getChildAt(27), "a_sdk_nim_emoji_click_root").performClick();
        c.run.idle();
        assertEquals("[微笑]", input.getText().toString());
        // The text keeps the bracketed tag, and only the ImageSpan turns it into a picture, so
        // exactly one span must remain after the delete.
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

        c.v("a_sdk_nim_btn_send").performClick();
        c.run.idle();
        // The row is found by its plain text, which is the tag itself.
        TextView bubble = (TextView) ChatRun.find(c.row("[微笑]"), "a_sdk_message_tv_content");
        assertEquals(1, ((Spanned) bubble.getText()).getSpans(0, bubble.length(), ImageSpan.class).length);
    }
}
