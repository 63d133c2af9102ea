package com.sh;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The float ball follows the game's activity once logged in: gone on stop, back on resume. */
@RunWith(RobolectricTestRunner.class)
public class ShellFloatBallTest {

    @Test
    public void ballLeavesOnStopAndComesBackOnResume() {
        GameRun run = GameRun.start();
        run.controller.pause().resume();
        run.idle();
        assertNull(ball(run)); // not before a login
        ShellJobsTest.login(run);
        run.waitUntil("the ball", () -> ball(run) != null);
        run.controller.pause().stop();
        run.idle();
        assertNull(ball(run));
        run.controller.restart().resume();
        run.idle();
        assertNotNull(ball(run));
    }

    static View ball(GameRun run) {
        return ShellJobsTest.view(run.activity, "a_sdk_float_ball");
    }
}
