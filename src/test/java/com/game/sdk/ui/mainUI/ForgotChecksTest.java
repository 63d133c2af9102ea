/*
 * Walks the forgot-password screens through their other branches and their rejections. On the
 * chooser, the account route opens a customer-service web page, and the password route leads to
 * the account and image-captcha step. That step rejects a missing captcha, a three-digit one and a
 * wrong one, then accepts the code of a refreshed image. On the phone step, a short password or a
 * short SMS code keeps the button disabled, and a wrong code brings the server's error message.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The chooser's other routes, the captcha checks and the phone code checks of forgot password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotChecksTest {
    @Test
    public void chooserCaptchaAndCodeChecks() throws Exception {
        GameRun run = toLogin();
        tap(run, page(run, 1), "bt_forget");
        View chose = root(screen(run, ForgetChoseActivity.class));
        tap(run, chose, "rl_forget_acc");
        FloatWebActivity web = screen(run, FloatWebActivity.class);
        String url = shadowOf((WebView) view(web, "wx")).getLastLoadedUrl();
        // The loaded URL must end with a G-numbered id, 1001, any segment and a final 2; the URL
        // is the assert message so a mismatch prints it.
        assertTrue(url, url.matches("http://hybrid.example/#/yy/customer/service/G\\d+/1001/.+/2"));
        // Finishing the web page brings the chooser back, so the same chose view can be tapped
        // again.
        web.finish();
        tap(run, chose, "rl_forget_pwd");

        ForgetPwdActivity account = screen(run, ForgetPwdActivity.class);
        View a = root(account);
        type(a, "username", "pl");
        // A two-letter name leaves submit disabled; after the full name, tap asserts that submit
        // is enabled.
        assertFalse(view(a, "submit").isEnabled());
        type(a, "username", "player01");
        tap(run, a, "submit");
        assertEquals("请输入验证码", message());
        type(a, "et_code", "123");
        tap(run, a, "submit");
        assertEquals("请输入4位验证码", message());
        // The wrong captcha is derived from the real one, 1111 when the image shows 0000 and 0000
        // otherwise, so it never matches.
        type(a, "et_code", captcha(run, account).equals("0000") ? "1111" : "0000");
        tap(run, a, "submit");
        run.waitUntil("wrong captcha", () -> message().contains("图片验证码错误"));
        tap(run, a, "tv_fresh"); // a new image, a new code
        type(a, "et_code", captcha(run, account));
        tap(run, a, "submit");

        View phone = root(screen(run, ForgetPwdPhoneActivity.class));
        tap(run, phone, "bt_vetify");
        // The code is not received as a text message; the test waits until the server has recorded
        // a code for the account's phone and reads it back.
        run.waitUntil("sms code", () -> StandInServer.lastSmsCode("13800138000") != null);
        String sms = StandInServer.lastSmsCode("13800138000");
        type(phone, "et_vetify", sms);
        type(phone, "et_pwd", "short");
        assertFalse(view(phone, "btn_login").isEnabled());
        type(phone, "et_pwd", "newpass99");
        // Dropping the first character of the real code keeps login disabled even though the
        // password is now long enough.
        type(phone, "et_vetify", sms.substring(1));
        assertFalse(view(phone, "btn_login").isEnabled());
        // Same trick as the captcha: a four-digit code that differs from the real one, which the
        // server must reject.
        type(phone, "et_vetify", sms.equals("0000") ? "1111" : "0000");
        tap(run, phone, "btn_login");
        run.waitUntil("wrong code", () -> message().contains("验证码错误或已失效"));
    }
}
