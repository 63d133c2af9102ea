/*
 * Logs in, calls the platform's anti-addiction change hook and plays the SDK page's answers
 * through its JavaScript bridge. A refusal reaches the callback's onFail with the page's message.
 * A success with the current cpToken comes back, after a trade with the server, as JSON with code
 * 0 and a 32-character token.
 */
package com.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dralato.release.inter.StringCallBack;
import com.dralato.release.platform.RealInfoHand;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.weight.IX;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Anti-addiction change: the platform's hook opens the SDK page; its new token is traded at account/getuid. */
@RunWith(RobolectricTestRunner.class)
public class ShellAntiAddictionTest {

    @Test
    public void thePagesNewTokenIsTradedForAPlatformToken() throws Exception {
        GameRun run = GameRun.start();
        ShellJobsTest.login(run);
        List<String> got = new ArrayList<>();
        // Each outcome is kept as a string in the order it arrives, failures prefixed with fail,
        // so both answers can be checked by index.
        RealInfoHand.change(run.activity, new StringCallBack() {
            public void onSuccess(String result) { got.add(result); }
            public void onFail(String msg) { got.add("fail " + msg); }
        });
        run.waitUntil("anti-addiction page", () -> run.top().getClass().getSimpleName().equals("FloatWebActivity"));
        assertTrue(shadowOf(ShellPayTest.webView(run.top().getWindow().getDecorView())).getLastLoadedUrl()
                .endsWith("/anti/addiction/change"));
        IX ix = ShellPayTest.bridge(run.top());
        ShellPayTest.onBridgeThread(() -> ix.changeAntiAddiction("{\"code\":1,\"message\":\"身份信息不符\"}"));
        assertEquals("fail 身份信息不符", got.get(0));

        String cpToken = SDKAppService.logincallBack.cpToken;
        ShellPayTest.onBridgeThread(() -> ix.changeAntiAddiction("{\"code\":0,\"cpToken\":\"" + cpToken + "\"}"));
        // The success answer comes only after a network exchange, hence the wait instead of an
        // immediate check.
        run.waitUntil("the new token", () -> got.size() == 2);
        JSONObject answer = new JSONObject(got.get(1));
        assertEquals("0", answer.getString("code"));
        assertEquals(32, answer.getString("token").length());
    }
}
