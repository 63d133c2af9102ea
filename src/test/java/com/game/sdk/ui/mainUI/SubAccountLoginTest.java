/*
 * Checks the steps after a new player picks a sub-account. The login animation shows the account
 * and moves to its second panel. It then gives way to the anti-addiction web page, and the SDK is
 * not yet logged in. After the page reports a real name, the game gets the reload message. The SDK
 * is then logged in with the callback's user id as the stored username and a token, and a quick
 * second login call opens no login screen.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.weight.IX;
import com.sh.GameRun;
import com.sh.data.APPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new player picks a sub-account, sees the login animation and the anti-addiction page, and the game gets the login. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountLoginTest {
    @Test
    public void pickAnimationAntiAddictionThenTheGameLogsIn() {
        GameRun run = toLogin();
        phoneLogin(run, "13900139009");
        pick(run, 0);
        Dialog anim = dialog(run, ShowLoginAnimDialog.class);
        assertEquals("u13900139009", text(root(anim), "account"));
        // 3600 ms of app time moves the animation to its second panel; the anti-addiction page
        // then opens and the dialog closes.
        run.pass(3600);
        assertTrue(view(root(anim), "ll_login_anim2").isShown());
        FloatWebActivity page = screen(run, FloatWebActivity.class);
        assertFalse(anim.isShowing());
        WebView web = (WebView) view(page, "wx");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/anti/addiction"));
        // The login is held back until the page reports a real name.
        assertFalse(SDKAppService.isLogin);
        ((IX) shadowOf(web).getJavascriptInterface("ix")).antiAddiction(); // the page: real name given
        // The reload message sent to the game marks the end of the login.
        run.waitUntil("second validation", () -> run.sentToGame().contains("ResReLoadGame:"));
        assertTrue(SDKAppService.isLogin);
        // The game's callback gets the same user id the SDK stores and a token that is not empty.
        assertEquals(SDKAppService.logincallBack.userId, APPData.getInstance().getUsername());
        assertFalse(SDKAppService.logincallBack.cpToken.isEmpty());
        run.send("ReqGetUserName2", ""); // a second login call within 5 s is ignored
        assertFalse(run.top() instanceof LoginActivity);
    }
}
