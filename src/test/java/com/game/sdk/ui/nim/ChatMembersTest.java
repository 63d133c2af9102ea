/*
 * Five members with Latin, Chinese and digit nicks each post once. The test then opens the
 * full-screen chat and its settings screen, checking one active member and a total of six. The
 * member dialog first lists online members ahead of the others. The sort pop-up switches to letter
 * groups with a side bar, where Chinese names file under their pinyin initial and a digit-led nick
 * goes under "#". Search filters the current list, and clearing it restores the letter order.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.StandIn;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The full-screen chat's active-members bar; the settings' member list: online first or by pinyin letter, searchable. */
@RunWith(RobolectricTestRunner.class)
public class ChatMembersTest {
    @Test
    public void memberListSortedAndSearchable() {
        ChatRun c = ChatRun.login().open().join();
        // Each member enters the list by posting, and the posting order differs from the sorted
        // order expected below.
        for (String[] m : new String[][] {{"im_z", "张三"}, {"im_b", "Bob"}, {"im_a", "Alice"}, {"im_l", "李四"}, {"im_n", "007"}}) {
            StandIn.receive(ChatRun.TID, m[0], m[1], "hi", null);
        }
        c.v("a_sdk_nim_change_screen").performClick();
        c.run.pass(1000);
        assertEquals(List.of("1人活跃"), GameRun.texts(ChatRun.window("a_sdk_chat_room_ll_active"))); // only player01 is in a game
        ChatRun.window("a_sdk_nim_room_more").performClick();
        c.run.pass(1000);
        View settings = c.run.top().getWindow().getDecorView();
        // Six counts the current player plus the five posters.
        assertEquals(List.of("共6人"), GameRun.texts(ChatRun.find(settings, "a_sdk_nim_setting_tv_member")));

        ChatRun.find(settings, "a_sdk_rv_jump_members").performClick();
        c.run.pass(500);
        View dialog = GameRun.lastDialog().getWindow().getDecorView();
        RecyclerView list = (RecyclerView) ChatRun.find(dialog, "rv");
        // Only player01 is online; the others follow Latin names first, then Chinese by pinyin (李四
        // before 张三), with the digit nick last.
        assertEquals(List.of("在线成员 (1)人", "player01 在线", "其他成员 (5)人", "Alice", "Bob", "李四", "张三", "007"), ChatRun.items(list));

        ChatRun.find(dialog, "a_sdk_member_list_iv_select").performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(List.of("在线优先", "默认排序"), GameRun.texts(sort.getContentView()));
        ChatRun.find(sort.getContentView(), "a_sdk_member_sort_default").performClick();
        c.run.idle();
        // 李四 files under L, 张三 under Z and player01 under P, and 007 falls under "#", which comes
        // after the letters.
        List<String> byLetter = List.of("A (1)人", "Alice", "B (1)人", "Bob", "L (1)人", "李四", "P (1)人", "player01 在线", "Z (1)人",
                "张三", "# (1)人", "007");
        assertEquals(byLetter, ChatRun.items(list));
        assertEquals(View.VISIBLE, ChatRun.find(dialog, "a_sdk_sidrbar").getVisibility());

        EditText search = (EditText) ChatRun.find(dialog, "search");
        search.setText("zh"); // pinyin
        // The prefix "zh" matches only 张三.
        assertEquals(List.of("张三"), ChatRun.items(list));
        search.setText("li");
        // "li" matches Alice by its letters and 李四 by its pinyin, kept in the list's current
        // order.
        assertEquals(List.of("Alice", "李四"), ChatRun.items(list));
        search.setText(""); // back to the chosen ordering
        assertEquals(byLetter, ChatRun.items(list));
    }
}
