package com.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.sdk.SDKAppService;
import com.sh.data.APPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login from the game, then a switch of account (own JVM: the login lives in the SDK's statics). */
@RunWith(RobolectricTestRunner.class)
public class ShellLoginTest {

    @Test
    public void loginGivesTheGameTheUserThenSwitchAccountReloadsAsGuest() {
        GameRun run = GameRun.start();
        ShellJobsTest.login(run);
        // the game server validated the session: the username is the sub-account's user id
        assertEquals("500001", APPData.getInstance().getUsername());
        assertTrue(SDKAppService.isLogin);
        run.send("ReqGetUserData", "");
        assertEquals("500001", ShellJobsTest.configSent(run).getString("username"));

        int sent = run.sentToGame().size();
        run.send("Req_apiChangeAccount", "");
        assertEquals("ResReLoadGame:", run.sentToGame().get(sent));
        assertEquals("ceshi", APPData.getInstance().getUsername());
        assertFalse(SDKAppService.isLogin);
    }
}
