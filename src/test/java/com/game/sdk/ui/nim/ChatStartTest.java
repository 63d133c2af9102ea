package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat's start and auto-enter: the SDK login brings the room detail and a chat login, a logout ends it, a member's next login enters the room by itself. */
@RunWith(RobolectricTestRunner.class)
public class ChatStartTest {
    @Test
    public void chatFollowsTheSdkLogin() {
        ChatRun c = ChatRun.login();
        assertEquals(ChatRun.TID, ChatRun.nim().getCurrentTid());
        assertEquals("官方交流群", ChatRun.nim().getCurrentGroupName());
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertFalse("not a member yet: read-only", ChatRun.nim().getCurrentLoginState());

        c.open().join();
        c.dialog.dismiss();
        c.run.send("Req_apiChangeAccount", "");
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertFalse(ChatRun.nim().getCurrentLoginState());

        c.run.pass(5000);
        c.signIn();
        assertTrue("a member enters by itself", ChatRun.nim().getCurrentLoginState());
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
    }
}
