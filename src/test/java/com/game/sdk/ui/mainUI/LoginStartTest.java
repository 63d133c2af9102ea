/*
 * Checks the order of the game's login request: network check, then init, then the login screen.
 * With no active network, the request only shows the network error and the game's activity stays
 * on top. With the network restored, the same request opens LoginActivity. The values the init
 * calls store are then in place: the guest id, the online time and the companion APK URL, and no
 * download dialog.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.util.ApkInfoUtil;
import com.game.sdk.util.BffKit;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login call checks the network, then the pre-login init runs and the login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {
    @Test
    public void checksThenInitsThenShowsTheLoginScreen() {
        GameRun run = GameRun.start();
        ConnectivityManager cm = (ConnectivityManager) run.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be put back after the offline case.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        run.send("ReqGetUserName2", "");
        // One second of app time is enough for the request to be handled; run.top() still being
        // the game's activity shows no login screen opened.
        run.pass(1000);
        assertEquals("网络异常，请确认网络是否正常", message());
        assertSame(run.activity, run.top());

        shadowOf(cm).setActiveNetworkInfo(net);
        run.send("ReqGetUserName2", "");
        // The values asserted below are read only after LoginActivity is up, so the init calls
        // have finished by then.
        screen(run, LoginActivity.class);
        assertEquals("G100001", BffKit.getGuestId()); // appdevice/init
        assertEquals(300, SDKAppService.onlineTime); // user/init
        assertEquals("https://cdn.gamesdk.example/apk/companion.apk", ApkInfoUtil.getInstance(run.activity).getUrl());
        assertFalse(GameRun.lastDialog() instanceof ShowDownApkDialog); // the update check found none
    }
}
