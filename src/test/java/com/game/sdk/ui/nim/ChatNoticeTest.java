/*
 * After the three first-entry floats are closed, the banner must show the newest notice's title
 * and text. Tapping the banner opens NimNoticeDialog, which lists both notices newest first with
 * their times and ends with "没有更多了". The second half sets a 5 second mute on the server side and
 * signals it through the team service. It then checks that a countdown replaces the input row and
 * that both views return once the time is up.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.sdk.ui.nim.chat.dialog.NimNoticeDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

/** The newest notice as a banner on entry, opening the notice list; a server-side mute shows its countdown instead of the input. */
@RunWith(RobolectricTestRunner.class)
public class ChatNoticeTest {
    @Test
    public void noticeBannerListAndMuteCountdown() {
        ChatRun c = ChatRun.login().open().join();
        c.v("a_sdk_tv_confirm").performClick(); // the floats before the notice: guide, gift code, wiki pop-up
        c.v("a_sdk_nim_dialog_enter_close").performClick();
        c.run.idle();
        // The close button is looked up inside the parent of the wiki list, which limits the id
        // search to that pop-up.
        ChatRun.find((View) c.v("a_sdk_rv_bk").getParent(), "a_sdk_iv_close").performClick();
        c.run.idle();
        assertEquals(List.of("维护公告", "周三 6:00-8:00 停服维护"), GameRun.texts(c.v("clw_root")));
        c.v("clw_root").performClick();
        c.run.pass(500);
        Dialog notices = GameRun.lastDialog();
        assertTrue(notices instanceof NimNoticeDialog);
        // The expected times are built from each notice's epoch milliseconds with this pattern and
        // the default time zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
        assertEquals(List.of("维护公告 周三 6:00-8:00 停服维护 " + day.format(new Date(1700100000_000L)),
                "开服公告 新服今日开启 " + day.format(new Date(1700000000_000L)), "没有更多了"),
                ChatRun.items((RecyclerView) ChatRun.find(notices.getWindow().getDecorView(), "rv")));
        notices.dismiss();

        String account = ChatRun.nim().getCurrentAccount();
        // The server side is given the 5 second length, and the team service call raises the mute
        // change before the pass.
        StandInServer.mute(ChatRun.TID, account, 5);
        NIMClient.getService(TeamService.class).muteTeamMember(ChatRun.TID, account, true);
        c.run.pass(1500);
        String left = ((TextView) c.v("a_sdk_tv_mute_time")).getText().toString();
        // After 1.5 s of a 5 s mute about 3.5 s remain, and the pattern accepts 1 to 4 to allow
        // for timing.
        assertTrue(left, left.matches("00:00:0[1-4]"));
        assertEquals(View.GONE, c.v("a_sdk_ll_et_input").getVisibility());
        c.run.pass(5000); // the countdown runs out
        // Both views swap back: the countdown hides and the input row shows again.
        assertEquals(View.GONE, c.v("a_sdk_tv_mute_time").getVisibility());
        assertEquals(View.VISIBLE, c.v("a_sdk_ll_et_input").getVisibility());
    }
}
