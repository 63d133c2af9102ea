/*
 * Logs in with a saved password, switches account and sees the account and a masked password
 * restored with a token kept. A wrong password then shows the server's message and empties both
 * the field and the saved token, and the right one logs in as user 500001.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.util.TokenKit;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved account comes back after a switch; a wrong password gives the server's message and drops the saved token. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    @Test
    public void wrongPasswordClearsTheSavedOneThenTheRightOneLogsIn() throws Exception {
        GameRun run = toLogin();
        View p = page(run, 1);
        type(p, "et_account", "player01");
        type(p, "et_pwd", "pass1234");
        tick(p, true);
        tap(run, p, "btn_login");
        // Takes the first listed row, the same helper AddSubAccountTest uses with index 1 for its
        // second sub-account.
        pick(run, 0);
        view(root(dialog(run, ShowLoginAnimDialog.class)), "ll_login_anim1").performClick(); // switch account
        p = page(run, 1);
        assertEquals("player01", field(p, "et_account").getText().toString());
        // The saved password comes back as six asterisks, not as its text.
        assertEquals("******", field(p, "et_pwd").getText().toString());
        assertFalse(TokenKit.getShowInfo(run.activity, 1).getJSONObject(0).optString("token").isEmpty());

        type(p, "et_pwd", "pass9999");
        tick(p, true);
        tap(run, p, "btn_login");
        run.waitUntil("server's answer", () -> message().contains("密码错误"));
        // The rejected login empties the password field.
        assertEquals("", field(p, "et_pwd").getText().toString());
        assertEquals("", TokenKit.getShowInfo(run.activity, 1).getJSONObject(0).optString("token"));

        type(p, "et_pwd", "pass1234");
        tap(run, p, "btn_login");
        pick(run, 0);
        run.waitUntil("logged in", () -> SDKAppService.isLogin);
        assertEquals("500001", SDKAppService.logincallBack.userId);
        // Checks every screen the run opened; none may be the web page.
        for (Activity a : run.screens) {
            assertFalse(a instanceof FloatWebActivity); // real-name account: no anti-addiction page
        }
    }
}
