/*
 * Resets a password end to end and then uses it. It goes through the chooser and the account step
 * with the image code, then asks for an SMS code on the phone step. It sets a new password there
 * and waits for the success message. Logging in on the account tab with that password reaches the
 * sub-account screen.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Forgot password: account + image captcha, then a phone code sets a new password that logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    @Test
    public void resetByPhoneThenLogInWithTheNewPassword() throws Exception {
        GameRun run = toLogin();
        tap(run, page(run, 1), "bt_forget");
        tap(run, root(screen(run, ForgetChoseActivity.class)), "rl_forget_pwd");
        ForgetPwdActivity account = screen(run, ForgetPwdActivity.class);
        type(root(account), "username", "player01");
        type(root(account), "et_code", captcha(run, account));
        tap(run, root(account), "submit");
        View phone = root(screen(run, ForgetPwdPhoneActivity.class));
        // The title masks the phone that gets the code: the first three digits, four stars, then
        // the last four.
        assertEquals("已向138****8000发送验证码，请注意查收", text(phone, "tv_pwd_phone_title"));
        tap(run, phone, "bt_vetify");
        run.waitUntil("sms code", () -> StandInServer.lastSmsCode("13800138000") != null);
        type(phone, "et_vetify", StandInServer.lastSmsCode("13800138000"));
        type(phone, "et_pwd", "newpass99");
        tap(run, phone, "btn_login");
        run.waitUntil("reset", () -> message().contains("密码修改成功，请重新登录!"));

        View p = page(run, 1);
        type(p, "et_account", "player01");
        type(p, "et_pwd", "newpass99");
        // The agreement box must be ticked, or login stops at the agreement message.
        tick(p, true);
        tap(run, p, "btn_login");
        // Reaching the sub-account screen with the new password shows the reset took effect on the
        // server.
        assertEquals("player01", text(root(screen(run, SubAccountActivity.class)), "account"));
    }
}
