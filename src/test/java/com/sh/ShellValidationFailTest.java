package com.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.sdk.SDKAppService;
import com.sh.config.APPConfig;
import com.sh.data.APPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Login failing: the game server's second validation fails → SDK logout → guest "ceshi" + ResReLoadGame. */
@RunWith(RobolectricTestRunner.class)
public class ShellValidationFailTest {

    @Test
    public void failedValidationLogsOutAndReloadsAsGuest() {
        GameRun run = GameRun.start();
        // the game server is down (a host name that resolves nowhere)
        APPConfig.getInstance().getBaseConfig().add(APPConfig.APPConfigKey.clientServer.Value(), "https://down.release.example");
        ShellJobsTest.login(run);
        assertTrue(ShadowLog.getLogsForTag("GameShell").stream().anyMatch(l -> l.msg.startsWith("请求验签失败")));
        assertEquals("ceshi", APPData.getInstance().getUsername());
        assertFalse(SDKAppService.isLogin);
        assertEquals(1, run.sentToGame().stream().filter("ResReLoadGame:"::equals).count());
    }
}
