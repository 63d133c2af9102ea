/*
 * Checks the login rules of the account and register tabs. On the account tab, a five-character
 * account or password keeps login disabled. Six characters enable it, but login stops at the
 * agreement message. An unknown account then gets the server's error. On the register tab, a
 * five-character password keeps login disabled, and six characters reach the agreement message.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account and register tabs enable login only for six or more characters and need the agreement. */
@RunWith(RobolectricTestRunner.class)
public class TabChecksTest {
    @Test
    public void accountAndRegisterChecks() {
        GameRun run = toLogin();
        View p = page(run, 1);
        // A five-character account keeps login disabled even with a long password; a
        // five-character password does the same.
        type(p, "et_account", "play0");
        type(p, "et_pwd", "pass1234");
        assertFalse(view(p, "btn_login").isEnabled());
        type(p, "et_account", "player01");
        type(p, "et_pwd", "pass1");
        assertFalse(view(p, "btn_login").isEnabled());
        type(p, "et_pwd", "pass12");
        // pass12 has six characters; tap asserts login is enabled, then the unticked agreement
        // stops it.
        tap(run, p, "btn_login");
        assertEquals("请先阅读并同意以下协议哦", message());
        tick(p, true);
        // With the agreement ticked, an account the server does not know gets its error message.
        type(p, "et_account", "nobody01");
        tap(run, p, "btn_login");
        run.waitUntil("server's answer", () -> message().contains("账号不存在"));

        View r = page(run, 2);
        // The register page needs its fetched name before the password rule can be checked.
        run.waitUntil("name", () -> text(r, "et_account").startsWith("yx"));
        type(r, "et_pwd", "secr1");
        assertFalse(view(r, "btn_login").isEnabled());
        type(r, "et_pwd", "secret");
        tap(run, r, "btn_login");
        assertEquals("请先阅读并同意以下协议哦", message());
    }
}
