/*
 * After a login, asks checkSupportFunc about "vip" and "nothing" and invokeRedPoint about
 * "community", then waits for three answers. It then calls invokeSupportFunc for "vip" and checks
 * both the answer and the URL the opened page loaded.
 */
package com.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dralato.release.YYReleaseSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The platform's support functions and red point, called the way the game's host calls them. */
@RunWith(RobolectricTestRunner.class)
public class ShellSupportFuncTest {

    @Test
    public void checkOpenAndRedPointAnswerTheListener() {
        GameRun run = GameRun.start();
        ShellJobsTest.login(run);
        List<String> got = new ArrayList<>();
        YYReleaseSDK sdk = YYReleaseSDK.getInstance();
        sdk.checkSupportFunc(run.activity, "vip", (code, msg, ok) -> got.add("vip " + code + " " + ok));
        sdk.checkSupportFunc(run.activity, "nothing", (code, msg, ok) -> got.add("nothing " + code + " " + ok));
        // The red point's third value is a time, expected as 1700000000.
        sdk.invokeRedPoint(run.activity, "community", (code, msg, time) -> got.add("community " + code + " " + time));
        // The three answers may come in any order, so the test waits for the count and then
        // compares with containsAll.
        run.waitUntil("three answers", () -> got.size() == 3);
        assertTrue(got.toString(), got.containsAll(Arrays.asList("vip 0 true", "nothing 0 false", "community 0 1700000000")));

        got.clear();
        sdk.invokeSupportFunc(run.activity, "vip", (code, msg, ok) -> got.add(code + " " + msg + " " + ok));
        // Here idle is enough: the answer comes with the work posted to the main looper.
        run.idle();
        assertEquals(Arrays.asList("0 跳转成功 true"), got);
        assertEquals("https://web.gamesdk.example/vip",
                shadowOf(ShellPayTest.webView(run.top().getWindow().getDecorView())).getLastLoadedUrl());
    }
}
