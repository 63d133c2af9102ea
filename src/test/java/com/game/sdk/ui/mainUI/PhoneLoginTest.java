/*
 * Logs in a phone number without an account using an SMS code, from the game's request to the
 * sub-account screen. After the code is sent, the button turns into a disabled countdown. The
 * server's code, a ticked agreement and a login tap open the sub-account screen, which shows the
 * new account and a row for its sub-account.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Phone + SMS code login, from the game's login request to the sub-account screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    @Test
    public void smsCodeLogsInANewPhone() {
        GameRun run = toLogin();
        View p = page(run, 0);
        type(p, "et_phone", "13900139001");
        tap(run, p, "bt_vetify");
        run.waitUntil("code sent", () -> message().contains("验证码已发送"));
        TextView send = (TextView) view(p, "bt_vetify");
        // One second after sending, the button reads 5, a digit and s, such as 59s, and it stays
        // disabled while it counts.
        run.pass(1000);
        assertTrue(send.getText().toString(), send.getText().toString().matches("5\\ds"));
        assertFalse(send.isEnabled());
        type(p, "et_vetify", StandInServer.lastSmsCode("13900139001"));
        tick(p, true);
        tap(run, p, "btn_login");
        SubAccountActivity sub = screen(run, SubAccountActivity.class);
        // The new account's name is u followed by the phone number.
        assertEquals("u13900139001", ((TextView) view(sub, "account")).getText().toString());
        assertTrue(GameRun.texts(view(sub, "list")).contains("小号1"));
    }
}
