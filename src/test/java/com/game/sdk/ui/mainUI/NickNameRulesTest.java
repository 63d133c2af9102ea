/*
 * Checks the input filter of the add-sub-account nickname field and the server's answer to a taken
 * name. Input with a disallowed character is dropped whole rather than trimmed. Appends stop once
 * the weighted length would pass 24. Adding an existing name shows the server's message and leaves
 * the sub-account list unchanged.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.sh.GameRun;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The nickname takes only Chinese, letters and digits, up to 24 (a Chinese character counts 2); a taken name gives the server's message. */
@RunWith(RobolectricTestRunner.class)
public class NickNameRulesTest {
    @Test
    public void nameFilterAndLength() {
        GameRun run = toLogin();
        tap(run, root(phoneLogin(run, "13800138000")), "tv_add");
        View add = root(screen(run, AddSubAccountActivity.class));
        EditText name = field(add, "input_nick_name");
        // The whole input is refused because of the "!", not just that character: the field stays
        // empty instead of reading ab.
        name.setText("ab!");
        assertEquals("", name.getText().toString());
        name.append("战士");
        // The underscore makes the filter drop all of "_1", so only the twenty digits follow the
        // two Chinese characters.
        name.append("_1");
        name.append("01234567890123456789");
        assertEquals("战士01234567890123456789", name.getText().toString()); // 2*2 + 20 = 24
        // One more digit would make 25, so the append is refused and the text is unchanged.
        name.append("9");
        assertEquals("战士01234567890123456789", name.getText().toString());
        name.setText("小号1");
        tap(run, add, "add");
        run.waitUntil("server's answer", () -> message().contains("小号昵称已存在"));
        tap(run, add, "back");
        // rows() leaves out the footer row; the list still holds only the existing sub-account, so
        // the refused add created nothing.
        assertEquals(Arrays.asList("小号1"), rows(screen(run, SubAccountActivity.class)));
    }
}
