/*
 * Opens the sub-account list after a phone login, adds a sub-account by nickname, and checks the
 * list now holds the existing one and the new one in that order. Picking the new row logs in as
 * user 500002.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.game.sdk.SDKAppService;
import com.sh.GameRun;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new sub-account is made on its screen, listed, and logs in. */
@RunWith(RobolectricTestRunner.class)
public class AddSubAccountTest {
    @Test
    public void addedSubAccountIsListedAndLogsIn() {
        GameRun run = toLogin();
        tap(run, root(phoneLogin(run, "13800138000")), "tv_add");
        View add = root(screen(run, AddSubAccountActivity.class));
        assertEquals("添加小号", text(add, "title"));
        type(add, "input_nick_name", "法师2号");
        tap(run, add, "add");
        assertEquals(Arrays.asList("小号1", "法师2号"), rows(screen(run, SubAccountActivity.class)));
        // Index 1 is the sub-account just added.
        pick(run, 1);
        run.waitUntil("logged in", () -> SDKAppService.isLogin);
        assertEquals("500002", SDKAppService.logincallBack.userId);
    }
}
