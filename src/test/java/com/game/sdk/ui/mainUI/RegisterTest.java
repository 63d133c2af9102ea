/*
 * Checks registration from the register tab. The tab fills in a name fetched from the server,
 * starting with yx. A password and the agreement are entered and login is tapped. The sub-account
 * screen opens with a success toast, the same name and a row for the first sub-account.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The register tab fetches a name, the account is made and its sub-account screen opens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Test
    public void registerOpensTheSubAccountScreen() {
        GameRun run = toLogin();
        View r = page(run, 2);
        // The name arrives asynchronously, so the test waits until the field holds a name starting
        // with yx before reading it.
        run.waitUntil("name", () -> text(r, "et_account").startsWith("yx"));
        String name = text(r, "et_account");
        type(r, "et_pwd", "secret66");
        tick(r, true);
        tap(run, r, "btn_login");
        View sub = root(screen(run, SubAccountActivity.class));
        // The toast is the assert message, so a failure prints what was shown.
        assertTrue(GameRun.lastToast(), GameRun.lastToast().contains("注册成功"));
        assertEquals(name, text(sub, "account"));
        assertTrue(GameRun.texts(view(sub, "list")).contains("小号1"));
    }
}
