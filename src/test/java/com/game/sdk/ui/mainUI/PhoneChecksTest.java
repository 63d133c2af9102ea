/*
 * Drives the phone tab through its input rules and their messages. An eleven-digit number enables
 * sending a code, and the voice-code link shows once the countdown is low. That link checks the
 * phone for empty or wrong. The login button then rejects a three-character code, a blank code, an
 * incomplete code, a missing agreement and a wrong code.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The phone page's input checks: buttons follow the phone and code rules, the links and login give the messages. */
@RunWith(RobolectricTestRunner.class)
public class PhoneChecksTest {
    @Test
    public void phoneAndCodeChecks() {
        GameRun run = toLogin();
        View p = page(run, 0);
        // Ten digits keep the send button disabled; the next tap asserts eleven digits enable it.
        type(p, "et_phone", "1390013900");
        assertFalse(view(p, "bt_vetify").isEnabled());
        type(p, "et_phone", "13900139002");
        tap(run, p, "bt_vetify");
        run.waitUntil("code sent", () -> message().contains("验证码已发送"));
        later(run, 40); // 20 s left: the voice code link shows
        assertTrue(view(p, "tv_protocol").isShown());
        // With the link showing, an empty phone and one starting with 2 each give their own
        // message.
        type(p, "et_phone", "");
        tap(run, p, "tv_protocol");
        assertEquals("手机号不能为空，请重新输入", message());
        type(p, "et_phone", "23900139002");
        tap(run, p, "tv_protocol");
        assertEquals("手机号错误，请重新输入", message());

        type(p, "et_phone", "13900139002");
        type(p, "et_vetify", "123");
        assertFalse(view(p, "btn_login").isEnabled());
        // Four spaces enable the button, since tap asserts it is enabled, but count as an empty
        // code; " 123" counts as an incomplete one.
        type(p, "et_vetify", "    ");
        tap(run, p, "btn_login");
        assertEquals("验证码不能为空，请重新输入", message());
        type(p, "et_vetify", " 123");
        tap(run, p, "btn_login");
        assertEquals("请输入完整的验证码", message());
        String code = StandInServer.lastSmsCode("13900139002");
        type(p, "et_vetify", code);
        tap(run, p, "btn_login");
        // The correct code still stops at the agreement message while the box is unticked.
        assertEquals("请先阅读并同意以下协议哦", message());
        tick(p, true);
        // The wrong code raises the first digit by one, wrapping 9 to 0, so it keeps the length
        // but never matches: 4821 becomes 5821 and 9821 becomes 0821.
        type(p, "et_vetify", code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
        tap(run, p, "btn_login");
        run.waitUntil("server's answer", () -> message().contains("验证码错误或已失效"));
        // After the server rejects the code, the code field is cleared.
        assertEquals("", field(p, "et_vetify").getText().toString());
    }
}
