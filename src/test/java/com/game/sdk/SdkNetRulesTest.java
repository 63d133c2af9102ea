package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.bean.chart.CheckInRoomBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.CheckImRoomVisitorTask;
import com.game.sdk.task.GetSpreadChannelInfoTask;
import com.game.sdk.task.LoginUserNameTask;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Tip;
import com.sh.GameRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The request rules of the SDK core, against the stand-in server: task answers, common and user params. */
@RunWith(RobolectricTestRunner.class)
public class SdkNetRulesTest {

    /** Collects what a task hands its callback: "ok" + the bean, or "fail:" + the message. */
    static final class Answers<T extends BaseBean> implements IBaseCallBack<T> {
        final List<Object> got = new ArrayList<>();
        public void onSuccess(T bean) { got.add(bean); }
        public void onFail(String msg) { got.add("fail:" + msg); }
        Object next(GameRun run) {
            run.waitUntil("a task's answer", () -> !got.isEmpty());
            return got.remove(0);
        }
    }

    @Test
    public void tasksAnswerByServerCodeAndSendTheCommonAndUserParams() throws Exception {
        GameRun run = GameRun.start();

        // code 0 -> onSuccess with the parsed bean; code != 0 -> onFail with the server's message; non-200 -> NET_WORSE
        Answers<LoginUserBean> login = new Answers<>();
        new LoginUserNameTask(login, "player01", "pass1234").execute();
        LoginUserBean bean = (LoginUserBean) login.next(run);
        assertEquals("player01", bean.getUsername());
        assertFalse(bean.getToken().isEmpty());
        assertEquals(1, bean.gameUserList.size());
        new LoginUserNameTask(login, "player01", "wrong").execute();
        assertEquals("fail:密码错误", login.next(run));
        Answers<BaseBean> none = new Answers<>();
        new GetSpreadChannelInfoTask((IBaseCallBack) none, true, false, "ch1").execute(); // no such page on the server: 404
        assertEquals("fail:" + Tip.NET_WORSE, none.next(run));

        // a new player logs in by phone and stops at the anti-addiction page: logged in with the server, not yet in the game
        run.send("ReqGetUserName2", "");
        run.waitUntil("the login screen", () -> run.top().findViewById(R.id.et_phone) != null);
        Activity screen = run.top();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900000001");
        screen.findViewById(R.id.bt_vetify).performClick();
        run.waitUntil("the SMS code", () -> StandInServer.lastSmsCode("13900000001") != null);
        ((EditText) screen.findViewById(R.id.et_vetify)).setText(StandInServer.lastSmsCode("13900000001"));
        ((CheckBox) screen.findViewById(R.id.permission_checkBox)).setChecked(true);
        screen.findViewById(R.id.btn_login).performClick();
        run.waitUntil("the sub-accounts", () -> run.top().findViewById(R.id.list) != null);
        ListView subs = run.top().findViewById(R.id.list);
        subs.performItemClick(subs.getChildAt(0), 0, 0);
        run.waitUntil("the anti-addiction page", () -> run.top() instanceof FloatWebActivity);
        assertFalse(SDKAppService.isLogin); // so no token header: the user params travel in the body only

        Answers<CheckInRoomBean> room = new Answers<>();
        new CheckImRoomVisitorTask(room).execute();
        Object answer = room.next(run);
        assertTrue(String.valueOf(answer), answer instanceof CheckInRoomBean);
        assertEquals("im" + SDKAppService.logincallBack.userId, ((CheckInRoomBean) answer).getData().getAccid()); // the chosen sub-account

        JSONObject common = GetDataImpl.addCommonParam(new JSONObject());
        assertEquals("1001", common.get("gameid"));
        assertEquals("default", common.get("agent"));
        assertTrue(BffKit.getGuestId().matches("G\\d+")); // the device's guest id, as the server gave it
        assertEquals(BffKit.getGuestId(), common.get("imei"));
        assertEquals(BffKit.getGuestId(), common.get("guestid"));
    }
}
