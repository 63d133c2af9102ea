/*
 * Checks that logOut(false) tells the game and stops the float ball and the heartbeat. It logs in
 * by phone, picks the first sub-account and waits for the float ball. It then counts heartbeat log
 * lines before and after 301 s of app time. After logout it checks the message sent to the game,
 * the stored username and that the ball is gone. A further 601 s adds no heartbeat lines.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.sh.GameRun;
import com.sh.data.APPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** logOut(false) reaches the game's logout listener; the float ball goes and the heartbeat stops. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * Heartbeats are counted from Robolectric's captured log: lines under the GameSDKApi tag whose
     * message starts with xrunnable. The count only grows during a test, so checks compare counts
     * taken before and after.
     */
    static long heartbeats() {
        return ShadowLog.getLogsForTag("-----GameSDKApi-----").stream().filter(l -> l.msg.startsWith("xrunnable")).count();
    }

    @Test
    public void logoutStopsBallAndHeartbeat() {
        GameRun run = toLogin();
        phoneLogin(run, "13800138000");
        pick(run, 0);
        run.waitUntil("float ball", () -> view(run.activity, "a_sdk_float_ball") != null);
        long beats = heartbeats();
        // 301 s of looper time must produce at least one new heartbeat line while the user is
        // logged in.
        later(run, 301);
        assertTrue(heartbeats() > beats);
        // The number of messages sent to the game so far is the index where the logout's message
        // will appear.
        int sent = run.sentToGame().size();

        GameSDKApi.getInstance(run.activity).logOut(false);
        run.idle();
        assertFalse(SDKAppService.isLogin);
        assertEquals("ResReLoadGame:", run.sentToGame().get(sent)); // the game's logout listener
        // After logout, APPData's username is expected to read ceshi.
        assertEquals("ceshi", APPData.getInstance().getUsername());
        assertNull(view(run.activity, "a_sdk_float_ball"));
        beats = heartbeats();
        // 601 s of looper time with an unchanged count shows the heartbeat no longer runs.
        later(run, 601);
        assertEquals(beats, heartbeats());
    }
}
