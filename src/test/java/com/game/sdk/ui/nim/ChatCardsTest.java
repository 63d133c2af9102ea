/*
 * Feeds the group a link card, a wiki card, a plain text, two member-change notices and three mute
 * changes, then checks that rows 1 to 7 render them in order as words. The kick notice is received
 * but has no row among them. Tapping the link card must start an outside activity whose data is a
 * companion-app link wrapping the card's URL. Tapping the wiki card must open
 * GameWikipediaWebActivity, whose web view loaded the wiki URL.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.sdk.bean.chart.LinkAttachment;
import com.game.sdk.bean.chart.WikiAttachment;
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Link and wiki cards, and the group's notices in words (kicks not shown). */
@RunWith(RobolectricTestRunner.class)
public class ChatCardsTest {
    @Test
    public void cardsAndNotices() {
        ChatRun c = ChatRun.login().open().join();
        String account = ChatRun.nim().getCurrentAccount();
        // The row shows the card's first two fields after the sender, as the expected "Alice 周末活动
        // 双倍经验" shows.
        StandIn.receive(ChatRun.TID, "im_alice", "Alice", null, new LinkAttachment("周末活动", "双倍经验", "", "https://h5.gameportal.example/act/1"));
        StandIn.receive(ChatRun.TID, "im_alice", "Alice", null, new WikiAttachment("新手入门", "", "0", "游戏百科",
                "https://h5.gameportal.example/game/encyclopedia/1001/1", "1"));
        StandIn.receive(ChatRun.TID, "im_bob", "Bob", "bye", null);
        StandIn.receive(ChatRun.TID, "im_alice", "Alice", null, new MemberChangeAttachment(NotificationType.AddTeamManager, new ArrayList<>(List.of("im_alice"))));
        // The expected rows go straight from the manager notice to the mute notices, so this kick
        // yields no row.
        StandIn.receive(ChatRun.TID, "im_alice", "Alice", null, new MemberChangeAttachment(NotificationType.KickMember, new ArrayList<>(List.of("im_bob"))));
        TeamService team = NIMClient.getService(TeamService.class);
        // Muting and then unmuting the current account, then muting everyone, gives two notices
        // about "你" and one about the whole group, in call order.
        team.muteTeamMember(ChatRun.TID, account, true);
        team.muteTeamMember(ChatRun.TID, account, false);
        team.muteAllTeamMember(ChatRun.TID, true);
        c.run.pass(300);
        // subList(1, 8) skips row 0 and covers exactly the seven expected rows.
        assertEquals(List.of("Alice 周末活动 双倍经验", "Alice 新手入门 游戏百科", "Bob bye", "Alice 被设为管理员", "你 被禁言",
                "你 被解除禁言", "群全员禁言"), c.rows().subList(1, 8));

        ChatRun.find(c.row("周末活动"), "a_sdk_fl_content").performClick(); // a link card opens in the companion app
        Intent link = shadowOf(c.run.activity).peekNextStartedActivity();
        // Only the prefix is checked: the wrapped URL is followed by "?", so further query text
        // may follow it.
        assertTrue(link.getDataString(), link.getDataString().startsWith("sampleapp://launcher.example/web?path=https://h5.gameportal.example/act/1?"));
        ChatRun.find(c.row("新手入门"), "a_sdk_fl_content").performClick(); // a wiki card in the SDK's wiki page
        // The pass lets the new activity start and its web view load before the top activity is
        // read.
        c.run.pass(300);
        assertTrue(c.run.top() instanceof GameWikipediaWebActivity);
        String url = shadowOf(ChatRun.web(c.run.top().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.gameportal.example/game/encyclopedia/1001/1"));
    }
}
