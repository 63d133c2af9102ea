/*
 * Checks the voice-code route when no SMS arrives. After a code is sent, the voice link is hidden
 * and shows once 40 s of app time have passed. Tapping it opens a dialog, and confirming restarts
 * the countdown. The code the server recorded for the phone then logs in to the sub-account
 * screen.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** No SMS came: the voice code link asks for a voice code, and that code logs in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCodeTest {
    @Test
    public void voiceCodeLogsIn() {
        GameRun run = toLogin();
        View p = page(run, 0);
        type(p, "et_phone", "13900139004");
        tap(run, p, "bt_vetify");
        run.waitUntil("code sent", () -> message().contains("验证码已发送"));
        // The voice-code link stays hidden right after the code is sent.
        assertEquals(View.GONE, view(p, "ll_protocol").getVisibility());
        later(run, 40);
        assertTrue(view(p, "ll_protocol").isShown());
        tap(run, p, "tv_protocol");
        Dialog ask = dialog(run, ShowVertifyVoiceDialog.class);
        tap(run, root(ask), "btn_yes");
        // Confirming restarts the countdown; it may read 60s or 59s depending on when the check
        // runs.
        run.waitUntil("the countdown starts again", () -> text(p, "bt_vetify").matches("(60|59)s"));
        // The voice code is read from the same server record as an SMS code.
        type(p, "et_vetify", StandInServer.lastSmsCode("13900139004"));
        tick(p, true);
        tap(run, p, "btn_login");
        assertEquals("u13900139004", text(root(screen(run, SubAccountActivity.class)), "account"));
    }
}
