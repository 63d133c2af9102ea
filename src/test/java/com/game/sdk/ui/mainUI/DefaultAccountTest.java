/*
 * Checks that a sub-account ticked as default logs in on its own at the next login call, and that
 * switching account from the login animation undoes it. The flow is a phone login, ticking the
 * first row's box, picking that row and waiting for the login. The game then sends the
 * change-account and user-name requests. The new sub-account screen finishes hidden while the
 * animation dialog shows. Tapping the switch returns to LoginActivity, sets the stored default id
 * to -1, and keeps the SDK logged out.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.util.TokenKit;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sub-account ticked as default logs in by itself next time; the animation's switch goes back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class DefaultAccountTest {
    @Test
    public void defaultSubAccountLogsInByItselfUntilTheSwitch() {
        GameRun run = toLogin();
        SubAccountActivity sub = phoneLogin(run, "13800138000");
        View row = ((ListView) view(sub, "list")).getChildAt(0);
        // The click goes to the row's check_area rather than the checkbox itself; the next assert
        // shows that area toggles the box.
        view(row, "check_area").performClick();
        assertTrue(((CheckBox) view(row, "checkbox")).isChecked());
        pick(run, 0);
        run.waitUntil("logged in", () -> SDKAppService.isLogin);
        run.send("Req_apiChangeAccount", "");
        run.send("ReqGetUserName2", "");

        View anim = root(dialog(run, ShowLoginAnimDialog.class));
        // The newest entry in run.screens must be a second SubAccountActivity instance that is
        // already finishing, because it logged in without waiting for a pick.
        SubAccountActivity again = (SubAccountActivity) run.screens.get(run.screens.size() - 1);
        assertTrue(again != sub && again.isFinishing());
        assertEquals(View.INVISIBLE, view(again, "layout").getVisibility()); // logged in without a tap
        view(anim, "ll_login_anim1").performClick(); // switch account
        screen(run, LoginActivity.class);
        assertEquals(-1, TokenKit.getSubAccount(run.activity, "player01").optInt("default_account_id"));
        // Letting 6000 ms of app time pass gives any delayed login a chance to run; isLogin
        // staying false shows the switch stopped it.
        run.pass(6000);
        assertFalse(SDKAppService.isLogin);
    }
}
