/*
 * Checks how the quick-login screen handles each answer from the installed companion app, and a
 * tap after the app is removed. The app is installed before the login call, so the quick screen
 * opens. Each round taps login, checks the started intent's component and gameid, feeds back one
 * answer, and compares the message shown. Once the package is removed, a tap gives the
 * not-installed message.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The installed companion app found from the package list, its answers to a quick login, and the message once it is gone. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginResultsTest {
    @Test
    public void answersOfTheCompanionApp() {
        GameRun run = GameRun.start();
        companionApp(run, "com.anjiu.guardian", true); // second in the server's package list
        run.send("ReqGetUserName2", "");
        LoginQuickActivity quick = screen(run, LoginQuickActivity.class);
        Intent cancel = new Intent().putExtra("code", 1);
        Intent refused = new Intent().putExtra("code", 1001).putExtra("message", "账号已冻结");
        Intent other = new Intent().putExtra("code", 2); // no code that the page knows
        // Each row is result code, data intent and expected message. A cancelled result and code 1
        // both give the cancel message. Code 1001 shows the app's own message. Code 2 and an OK
        // without data both give the unknown-error message.
        Object[][] answers = {{Activity.RESULT_CANCELED, null, "登录取消"}, {Activity.RESULT_OK, cancel, "登录取消"},
                {Activity.RESULT_OK, refused, "账号已冻结"}, {Activity.RESULT_OK, other, "未知错误"},
                {Activity.RESULT_OK, null, "未知错误"}};
        for (Object[] a : answers) {
            tap(run, root(quick), "login");
            // Robolectric records the startActivityForResult call, so the request intent can be
            // inspected without a real app.
            ShadowActivity.IntentForResult asked = shadowOf(quick).getNextStartedActivityForResult();
            assertEquals(new ComponentName("com.anjiu.guardian", "com.anjiu.yiyuan.sdklogin.SdkLoginActivity"), asked.intent.getComponent());
            assertEquals(1001, asked.intent.getIntExtra("gameid", 0));
            // receiveResult hands the answer to the screen as if the companion app had returned
            // it.
            shadowOf(quick).receiveResult(asked.intent, (Integer) a[0], (Intent) a[1]);
            assertEquals(a[2], message());
            // The login button must be enabled again after every answer, or the next round's tap
            // would fail its enabled check.
            assertTrue(view(quick, "login").isEnabled());
        }
        companionApp(run, "com.anjiu.guardian", false);
        tap(run, root(quick), "login");
        assertEquals("登录失败，未安装搜服神器App", message());
    }
}
