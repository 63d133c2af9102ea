/*
 * Checks login with the token saved by a phone login. After a login and a change-account request,
 * the next user-name request logs in without showing the login screen. That LoginActivity is
 * finishing, its layout invisible, and the sub-account screen follows. Switching account shows the
 * phone tab filled with the masked phone and a four-star code. That login still needs the
 * agreement and then opens a new sub-account screen.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a phone login the next login goes by the saved token, by itself, and by hand after a switch of account. */
@RunWith(RobolectricTestRunner.class)
public class TokenLoginTest {
    @Test
    public void savedPhoneLogsInByItselfAndByHand() {
        GameRun run = toLogin();
        phoneLogin(run, "13800138000");
        pick(run, 0);
        run.waitUntil("logged in", () -> SDKAppService.isLogin);
        // Changing account and asking for the user name again is what starts the token login.
        run.send("Req_apiChangeAccount", "");
        run.send("ReqGetUserName2", "");
        SubAccountActivity sub = screen(run, SubAccountActivity.class);
        assertEquals("player01", ((TextView) view(sub, "account")).getText().toString());
        // The screen just before the newest one is the LoginActivity that did the token login and
        // is already finishing.
        Activity auto = run.screens.get(run.screens.size() - 2);
        assertTrue(auto instanceof LoginActivity && auto.isFinishing());
        assertEquals(View.INVISIBLE, view(auto, "layout").getVisibility()); // logged in without being shown

        tap(run, sub.getWindow().getDecorView(), "tv_switch_account");
        View p = page(run, 0);
        // The saved phone shows masked, and the code field holds four stars, so login needs no new
        // SMS code.
        assertEquals("138****8000", field(p, "et_phone").getText().toString());
        assertEquals("****", field(p, "et_vetify").getText().toString());
        tap(run, p, "btn_login");
        assertEquals("请先阅读并同意以下协议哦", message());
        tick(p, true);
        tap(run, p, "btn_login");
        // A new sub-account screen instance shows the token login ran again.
        assertFalse(screen(run, SubAccountActivity.class) == sub);
    }
}
