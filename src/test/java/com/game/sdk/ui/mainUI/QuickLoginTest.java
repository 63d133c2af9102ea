/*
 * Checks that the token returned by the companion app logs the player in. With the app installed,
 * the quick-login screen opens first. Its other-login route and a phone login produce an account
 * and its token. Switching account returns to the quick screen. An OK answer carrying that account
 * and token reaches the sub-account screen for the same account.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** With the companion app installed the login offers the quick login; the app's token logs in. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {
    @Test
    public void companionAppTokenLogsIn() {
        GameRun run = GameRun.start();
        companionApp(run, "com.yuewan.sfsq", true);
        run.send("ReqGetUserName2", "");
        // other_login leaves the quick screen for the regular login screen, where the phone tab is
        // used.
        tap(run, root(screen(run, LoginQuickActivity.class)), "other_login");
        SubAccountActivity sub = phoneLogin(run, "13900139008"); // the player has an account the app knows
        // The token the sub-account screen received becomes the yytoken in the app's answer, so
        // the server knows it.
        String token = sub.getIntent().getStringExtra("token");
        tap(run, root(sub), "tv_switch_account");
        LoginQuickActivity quick = screen(run, LoginQuickActivity.class);
        tap(run, root(quick), "login");
        ShadowActivity.IntentForResult asked = shadowOf(quick).getNextStartedActivityForResult();
        // Code 0 means success; data carries the account name and yytoken the token.
        Intent answer = new Intent().putExtra("code", 0).putExtra("data", "u13900139008").putExtra("yytoken", token);
        shadowOf(quick).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        assertEquals("u13900139008", text(root(screen(run, SubAccountActivity.class)), "account"));
    }
}
