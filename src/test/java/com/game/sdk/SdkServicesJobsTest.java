/*
 * Plays the SDK's services end to end from the game's main activity under Robolectric, with
 * StandInServer answering requests and counting reports. Shared helpers log player01 in by the
 * shortest path, find shown dialogs by their text, open the float centre and fetch the object a
 * web view registers as its ix JavaScript interface; SdkCompanionJobsTest and SdkUpdateJobsTest
 * share these entry points. Each test drives one service by clicking views, sending game messages
 * and calling page interfaces. It asserts on screens, toasts, evaluated JavaScript and report
 * counts. endTheRun resets the SDK's statics and StandInServer's settings after every test, so the
 * next one starts clean.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SupportFunListener;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.download.DownloadM;
import com.game.sdk.ui.dialog.CommentTwoOptionDialog;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.dialog.ImgPushDialog;
import com.game.sdk.ui.dialog.RequestPermissionDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.Util;
import com.sh.GameRun;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import standin.StandInServer;

/** The SDK's services after login, played from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesJobsTest {

    /** The game starts and asks for the username; player01 signs in and picks its sub-account: the shortest login. */
    static GameRun logIn() {
        GameRun run = GameRun.start();
        signIn(run);
        // The count from pickSubAccount is taken before the pick, so gameGetsTheUser looks only at
        // messages sent after it.
        gameGetsTheUser(run, pickSubAccount(run));
        return run;
    }

    /** The game asks for the username; player01 signs in with its password on the account tab. */
    static void signIn(GameRun run) {
        run.send("ReqGetUserName2", "");
        run.waitUntil("the login screen", () -> run.top().findViewById(R.id.rl_login_pwd) != null);
        Activity login = run.top();
        // Switches to the account tab before filling it in, since the phone form is the one the
        // screen opens on, as the phone-login tests find et_phone without a click.
        login.findViewById(R.id.login_topbar_ll2).performClick();
        View page = login.findViewById(R.id.rl_login_pwd);
        ((EditText) page.findViewById(R.id.et_account)).setText("player01");
        ((EditText) page.findViewById(R.id.et_pwd)).setText("pass1234");
        ((CheckBox) page.findViewById(R.id.permission_checkBox)).setChecked(true);
        page.findViewById(R.id.btn_login).performClick();
    }

    /** On the sub-account screen the player picks the first one; gives how many messages the game had then. */
    static int pickSubAccount(GameRun run) {
        run.waitUntil("the sub-accounts", () -> run.top().findViewById(R.id.list) != null);
        ListView list = run.top().findViewById(R.id.list);
        // Counted before the click, so the caller can separate messages caused by the pick from
        // earlier ones.
        int sent = run.sentToGame().size();
        list.performItemClick(list.getChildAt(0), 0, 0);
        return sent;
    }

    static void gameGetsTheUser(GameRun run, int sent) {
        // The sublist starts at the count taken before the pick, so a ResReLoadGame left by an
        // earlier login in the same run cannot satisfy the wait.
        run.waitUntil("the game has the user", () -> SDKAppService.isLogin
                && run.sentToGame().subList(sent, run.sentToGame().size()).contains("ResReLoadGame:"));
    }

    /** The newest dialog on screen that shows text. */
    static Dialog shown(String text) {
        // Walks from the newest shown dialog back and skips closed ones, so a dismissed dialog
        // with the same text is never returned.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && GameRun.texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        // null when no showing dialog has the text, which lets callers both find a dialog and
        // assert that it has gone.
        return null;
    }

    /** The player taps the float ball: the float centre opens. */
    static FloatWebDialog openCentre(GameRun run) {
        View decor = run.activity.getWindow().getDecorView();
        // The ball is added after the login work finishes, so the test waits for it before
        // clicking.
        run.waitUntil("the ball", () -> decor.findViewById(R.id.a_sdk_float_ball) != null);
        decor.findViewById(R.id.a_sdk_float_ball).performClick();
        // The centre is taken to be the last dialog shown, so nothing else may show a dialog
        // between the click and this read.
        return (FloatWebDialog) GameRun.lastDialog();
    }

    /** The ix bridge a web view gives its page. */
    static IX bridge(View webView) {
        // The cast fails if the interface registered under ix is not an IX.
        return (IX) shadowOf((WebView) webView).getJavascriptInterface("ix");
    }

    /**
     * Builds one login popup as JSON, varying id, popType, styleType and pushFrequency; title and
     * content follow the id, so id 32 gives 公告32 and 内容32. Every popup is closeable and has no
     * link or image.
     */
    static String popup(int id, int popType, int styleType, int frequency) {
        return "{\"id\":" + id + ",\"popType\":" + popType + ",\"styleType\":" + styleType + ",\"popTitle\":\"公告" + id
                + "\",\"popContent\":\"内容" + id + "\",\"linkUrl\":\"\",\"popImg\":\"\",\"newPopImg\":\"\",\"closeable\":1,"
                + "\"pushFrequency\":" + frequency + ",\"linkType\":0}";
    }

    /** The SDK keeps its instance and user in statics: the next test's game must start without them. */
    @After
    public void endTheRun() {
        // A logged-in SDK is logged out through logOut(false); otherwise the instance is cleared
        // directly, so the next GameRun.start builds a fresh one.
        GameSDKApi api = GameSDKApi.getInstance(GameSDKApi.getAcontext());
        if (SDKAppService.isLogin) {
            api.logOut(false);
        } else {
            api.cleanInstance();
        }
        // The server settings a test may change are put back to the values the other tests expect:
        // no login popups, online status 1 with no text, and no newer version.
        StandInServer.setLoginPopups(null);
        StandInServer.setOnlineStatus(1, "");
        StandInServer.setLatestVersion(0, null, null);
        // left by pages and dialogs a test leaves open (finished screens are not destroyed here); a new process starts so
        SDKAppService.isDoingJob = true;
        SDKAppService.isOpenDialog = false;
        SDKAppService.isDialogLock = false;
        JSUtils.isExit = false;
    }

    @Test
    public void floatBallOpensTheCentreShowsTheBadgeHidesForThreeDaysAndComesBackOnShake() {
        // An accelerometer is registered before login, so the shake detector the SDK sets up has a
        // sensor to listen to.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        StandInServer.setLoginPopups("[" + popup(21, 2, 0, 3) + "," + popup(22, 2, 0, 3) + "]"); // one shows, one stays unread
        GameRun run = logIn();
        View decor = run.activity.getWindow().getDecorView();
        run.waitUntil("the ball", () -> decor.findViewById(R.id.a_sdk_float_ball) != null);
        // Waiting for popup 21's browse report makes sure the login popups have been handled
        // before the ball is clicked.
        run.waitUntil("the popup seen", () -> StandInServer.reports("popupBrowse:21") == 1);

        decor.findViewById(R.id.a_sdk_float_ball).performClick(); // the centre opens, the ball steps aside
        FloatWebDialog centre = (FloatWebDialog) GameRun.lastDialog();
        assertTrue(centre.isShowing());
        // The centre's web view loads WEBVIEWURL as its first page.
        assertEquals(Constants.WEBVIEWURL, shadowOf((WebView) centre.findViewById(R.id.wx)).getLastLoadedUrl());
        run.idle();
        // After idling, the ball is gone from the decor view while the centre is open.
        assertNull(decor.findViewById(R.id.a_sdk_float_ball));
        centre.findViewById(R.id.iv_wx).performClick(); // closing it asks redPointShow: one notice unread
        // Waits for both the view and its text, since the count arrives with the server's answer
        // after the close.
        run.waitUntil("the badge", () -> decor.findViewById(R.id.a_sdk_float_red_point) != null
                && "1".equals(((TextView) decor.findViewById(R.id.a_sdk_float_red_point)).getText().toString()));
        bridge(centre.findViewById(R.id.wx)).hideRedPoint();
        run.idle();
        // hideRedPoint leaves the badge in place but GONE, so findViewById still finds it.
        assertEquals(View.GONE, decor.findViewById(R.id.a_sdk_float_red_point).getVisibility());

        // a full page of the centre offers to hide the ball for three days
        centre = openCentre(run);
        // A full page opened from the centre starts FloatWebActivity on top of the game.
        bridge(centre.findViewById(R.id.wx)).jumpNewFullWebView("https://web.gamesdk.example/setting", "s");
        run.idle();
        Activity page = run.top();
        assertTrue(page instanceof FloatWebActivity);
        bridge(page.findViewById(R.id.wx)).setFloatBallShowStatus();
        run.idle();
        Dialog ask = shown("关闭悬浮球后，可以通过摇一摇重新显示悬浮球～");
        assertNotNull(ask);
        ask.findViewById(R.id.btn_no).performClick(); // 隐藏三天
        // Choosing to hide finishes the page at once; the centre underneath is closed by hand
        // next.
        assertTrue(page.isFinishing());
        centre.findViewById(R.id.iv_wx).performClick();
        // After 1.5 s the stored status reads hidden and no ball has been added back.
        run.pass(1500);
        assertFalse(JSUtils.getFloatStatus(run.activity));
        assertNull(decor.findViewById(R.id.a_sdk_float_ball));

        // a shake brings it back
        Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The first event sets the detector's baseline at rest; the second, 300 ms later, jumps by
        // 30 on each axis, which the asserts show is enough for a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0, 0, 0}).build());
        run.pass(300); // the detector reads the clock: 70 ms apart at least
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{30, 30, 30}).build());
        run.idle();
        assertTrue(JSUtils.getFloatStatus(run.activity));
        assertNotNull(decor.findViewById(R.id.a_sdk_float_ball));

        run.send("Req_apiChangeAccount", ""); // logged out: the ball goes
        assertNull(decor.findViewById(R.id.a_sdk_float_ball));
    }

    @Test
    public void heartbeatWarnsEndsPlayTimeAndCatchesALostSession() {
        // A running task topped by MainActivity is set on the ActivityManager shadow, so the
        // game's screen is reported as the one in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), "com.sh.activity.main.MainActivity");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // Online status 3 with a text makes the first beat show that text in a warning banner.
        StandInServer.setOnlineStatus(3, "您今天已游戏3小时，请注意休息");
        GameRun run = logIn(); // the first beat goes at once
        run.waitUntil("the warning banner", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("您今天已游戏3小时，请注意休息", ((TextView) banner.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.INVISIBLE, banner.findViewById(R.id.img_right).getVisibility());

        StandInServer.setOnlineStatus(2, ""); // time is over: the next beat, 300 s later, opens the closing page
        // Advancing the main looper by 300 s fires the next scheduled beat, which now reads status
        // 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        run.waitUntil("the time-over page", () -> run.top() instanceof FloatWebActivity);
        assertEquals(Constants.WEBVIEWURL + "/anti/addiction/time/over",
                shadowOf((WebView) run.top().findViewById(R.id.wx)).getLastLoadedUrl());

        bridge(run.top().findViewById(R.id.wx)).clear_token(); // the server no longer knows the session: 1001
        // Another 300 s brings the beat that meets the cleared session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        run.waitUntil("the session-expired dialog", () -> shown("登录失效") != null);
        assertTrue(GameRun.texts(shown("登录失效").getWindow().getDecorView()).containsAll(List.of("请退出游戏重新登录", "我知道了")));
    }

    @Test
    public void loginPopupsFollowTheirFrequencyAndReportViewsAndReads() {
        // Popup 31 has popType 1 and frequency 1, popup 32 popType 2 and frequency 2, and popup 33
        // popType 2, styleType 1 and frequency 3. The login comments below tie frequency 1 to once
        // ever, 2 to daily and 3 to every login.
        StandInServer.setLoginPopups("[" + popup(31, 1, 0, 1) + "," + popup(32, 2, 0, 2) + "," + popup(33, 2, 1, 3) + "]");
        GameRun run = logIn(); // 31, once ever: the banner
        run.waitUntil("the banner", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("公告31", ((TextView) banner.getContentView().findViewById(R.id.tv_content)).getText().toString());
        // Tapping the banner both closes it and counts as a read, so the browse and the read are
        // each reported once.
        banner.getContentView().performClick();
        assertFalse(banner.isShowing());
        run.waitUntil("seen and read", () -> StandInServer.reports("popupBrowse:31") == 1 && StandInServer.reports("popupRead:31") == 1);

        run.send("Req_apiChangeAccount", ""); // next login the same day: 31 is spent, 32 (daily) shows as a text dialog
        run.send("ReqGetUserName2", "");
        gameGetsTheUser(run, pickSubAccount(run));
        run.waitUntil("the text dialog", () -> shown("公告32") != null);
        assertTrue(GameRun.texts(shown("公告32").getWindow().getDecorView()).contains("内容32"));
        // Tapping the content area is the read for a text dialog, and it closes the dialog.
        shown("公告32").findViewById(R.id.ll_scroll_content).performClick();
        run.waitUntil("seen and read", () -> StandInServer.reports("popupBrowse:32") == 1 && StandInServer.reports("popupRead:32") == 1);
        assertNull(shown("公告32"));

        run.send("Req_apiChangeAccount", ""); // and again: only 33 (always) is left, an image dialog
        run.send("ReqGetUserName2", "");
        gameGetsTheUser(run, pickSubAccount(run));
        // styleType 1 gives the image dialog, which is found by its class since it has no text to
        // search.
        run.waitUntil("the image dialog", () -> GameRun.lastDialog() instanceof ImgPushDialog && GameRun.lastDialog().isShowing());
        Dialog image = GameRun.lastDialog();
        // Every popup built here has closeable 1, so the close button is visible.
        assertEquals(View.VISIBLE, image.findViewById(R.id.a_sdk_iv_close).getVisibility());
        image.findViewById(R.id.a_sdk_iv_close).performClick();
        assertFalse(image.isShowing());
        run.waitUntil("seen", () -> StandInServer.reports("popupBrowse:33") == 1);
        // Popups 31 and 32 still have one browse report each: spent popups are not shown or
        // counted again.
        assertEquals(1, StandInServer.reports("popupBrowse:31"));
        assertEquals(1, StandInServer.reports("popupBrowse:32"));
    }

    @Test
    public void antiAddictionPageHoldsANewPlayerUntilThePageLetsHimIn() {
        GameRun run = GameRun.start();
        run.send("ReqGetUserName2", "");
        // A fresh install opens on the phone form, so et_phone is present without a tab click.
        run.waitUntil("the login screen", () -> run.top().findViewById(R.id.et_phone) != null);
        Activity screen = run.top();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900000002");
        screen.findViewById(R.id.bt_vetify).performClick();
        run.waitUntil("the SMS code", () -> StandInServer.lastSmsCode("13900000002") != null);
        ((EditText) screen.findViewById(R.id.et_vetify)).setText(StandInServer.lastSmsCode("13900000002"));
        ((CheckBox) screen.findViewById(R.id.permission_checkBox)).setChecked(true);
        screen.findViewById(R.id.btn_login).performClick();
        int sent = pickSubAccount(run); // a new account is not verified: popupStatus 1
        run.waitUntil("the anti-addiction page", () -> run.top() instanceof FloatWebActivity);
        WebView page = run.top().findViewById(R.id.wx);
        assertEquals(Constants.WEBVIEWURL + "/anti/addiction", shadowOf(page).getLastLoadedUrl());
        // A second passes with the page open, and there is still no login flag and no new message
        // to the game.
        run.pass(1000);
        assertFalse(SDKAppService.isLogin);
        assertEquals(sent, run.sentToGame().size());
        bridge(page).antiAddiction(); // the page has verified the player
        gameGetsTheUser(run, sent);

        // the change page's answers reach the caller; a bad answer is "未知错误"
        List<String> got = new ArrayList<>();
        // changeAntiAddiction opens the change page over the game, and its answers go to this
        // callback.
        GameSDKApi.getInstance(run.activity).changeAntiAddiction(run.activity, new IBaseCallBack<String>() {
            public void onSuccess(String cpToken) { got.add("ok:" + cpToken); }
            public void onFail(String msg) { got.add("fail:" + msg); }
        });
        run.idle();
        IX change = bridge(run.top().findViewById(R.id.wx));
        assertEquals(Constants.WEBVIEWURL + "/anti/addiction/change", shadowOf((WebView) run.top().findViewById(R.id.wx)).getLastLoadedUrl());
        // Code 1 passes the server's message on as the failure; text that cannot be parsed has no
        // message, so the fixed fallback is used.
        change.changeAntiAddiction("{\"code\":1,\"message\":\"认证信息有误\"}");
        change.changeAntiAddiction("not json");
        assertEquals(List.of("fail:认证信息有误", "fail:未知错误"), got);
    }

    @Test
    public void floatCentreBridgeGivesTheUserCopiesClosesAndSwitchesAccount() throws Exception {
        GameRun run = logIn();
        FloatWebDialog centre = openCentre(run);
        IX ix = bridge(centre.findViewById(R.id.wx));
        // getBaseData answers JSON whose values are all strings: the logged-in user's name, game
        // user id and token, and the game id 1001.
        JSONObject base = new JSONObject(ix.getBaseData());
        assertEquals("player01", base.getString("username"));
        assertEquals("500001", base.getString("gameUserid"));
        assertEquals(SDKAppService.yxfUserInfo.getToken(), base.getString("token"));
        assertEquals("1001", base.getString("gameid"));

        // onClipboard writes the text to the system clipboard and confirms with a toast.
        ix.onClipboard("GIFT8888");
        ClipboardManager clip = (ClipboardManager) run.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT8888", clip.getText().toString());
        assertEquals("-[  复制成功  ]-", GameRun.lastToast());
        ix.onCloseView();
        // The close is checked after a second of looper time has passed.
        run.pass(1000);
        assertFalse(centre.isShowing());

        // switching to a sub-account from the centre logs out and makes it the default: the next login goes straight in
        centre = openCentre(run);
        // loginOut with sub-account 500001 logs the player out, closes the centre and sends
        // ResReLoadGame, as the next asserts show.
        bridge(centre.findViewById(R.id.wx)).loginOut(500001);
        run.idle();
        assertFalse(SDKAppService.isLogin);
        assertFalse(centre.isShowing());
        assertEquals("ResReLoadGame:", run.sentToGame().get(run.sentToGame().size() - 1));
        int sent = run.sentToGame().size();
        run.send("ReqGetUserName2", "");
        // No sub-account is picked this time: the default set by loginOut lets ReqGetUserName2 log
        // straight in.
        gameGetsTheUser(run, sent);
        // The newest screen in run.screens keeps its layout INVISIBLE, as the automatic login
        // needs no form.
        assertEquals(View.INVISIBLE, run.screens.get(run.screens.size() - 1).findViewById(R.id.layout).getVisibility());
    }

    @Test
    public void customerServiceLinksGetTheWorkOrderTokenAndSupportPagesNeedTheirKey() {
        GameRun run = logIn();
        Activity game = run.activity;
        GameSDKApi api = GameSDKApi.getInstance(game);
        List<String> got = new ArrayList<>();
        // Each answer is flattened to code:msg:ok, so the whole sequence can be compared in one
        // assert.
        SupportFunListener listener = (code, msg, ok) -> got.add(code + ":" + msg + ":" + ok);
        api.invokeSupportFunc(game, "gift", listener); // not checked yet: no page
        api.checkSupportFunc("nothing", listener);
        run.waitUntil("the check", () -> got.size() == 2);
        api.invokeSupportFunc(game, "nothing", listener);
        // The check itself answers 0 成功, yet invoking nothing afterwards still answers code 1, so
        // that key has no page.
        assertEquals(List.of("1:webView链接为空,请输入对应的key:false", "0:成功:false", "1:webView链接为空,请输入对应的key:false"), got);
        // No page was started: the game is still on top.
        assertSame(game, run.top());

        IX centre = bridge(openCentre(run).findViewById(R.id.wx)); // its customer-service page, full screen
        centre.jumpNewFullWebView("https://web.gamesdk.example/kefu", "s");
        run.idle();
        WebView page = run.top().findViewById(R.id.wx);
        String link = "https://web.gamesdk.example/kefu/order?anjiu_kefu_action=1";
        // The client takes over this work-order link on the SDK's web host and returns true.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        run.waitUntil("the work-order link", () -> shadowOf(page).getLastLoadedUrl().startsWith(link));
        // The loaded link is the original with platformId=11 and a 32-character lowercase hex
        // token appended; the token varies, so only its form is checked.
        assertTrue(shadowOf(page).getLastLoadedUrl().matches(Pattern.quote(link) + "&platformId=11&token=[0-9a-f]{32}"));
        assertFalse("no token for another host",
                shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/order?anjiu_kefu_action=1"));
        // A link in an app scheme is taken over as well, and with no app installed for it a prompt
        // dialog is shown.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/chat"));
        assertNotNull(shown("请先安装手机微信"));

        run.send("Req_apiChangeAccount", ""); // logged out: neither works any more
        // After logout the same link only toasts a login prompt.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        assertEquals("-[  请先登陆~  ]-", GameRun.lastToast());
        got.clear();
        api.invokeSupportFunc(game, "vip", listener);
        // Logged out, invoking any key fails with its own message before a page is looked up.
        assertEquals(List.of("1:请先登录！:false"), got);
    }

    @Test
    public void roleReportsAnswerTheRoleListener() {
        GameRun run = logIn();
        GameSDKApi api = GameSDKApi.getInstance(run.activity);
        RoleInfo role = new RoleInfo();
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setServerID("s1");
        role.setServerName("一区");
        role.setRoleLevel("10");
        role.setRoleVIP("2");
        List<String> got = new ArrayList<>();
        onRoleListener listener = new onRoleListener() {
            public void onSuccess(RolecallBack r) { got.add("ok:" + r.code + ":" + r.msg); }
            public void onError(RolecallBack r) { got.add("error:" + r.code + ":" + r.msg); }
        };
        // Tracking id 3 is accepted; the answer arrives through the listener later, hence the
        // wait.
        api.getRoleInfo(run.activity, role, 3, listener);
        run.waitUntil("the report", () -> got.size() == 1);
        api.getRoleInfo(run.activity, role, 9, listener); // no such tracking id
        run.waitUntil("the refusal", () -> got.size() == 2);
        // Success comes through onSuccess with code 0, and the refusal through onError with code 1
        // and the server's message.
        assertEquals(List.of("ok:0:角色信息上报成功", "error:1:trackingId错误"), got);

        run.send("Req_apiChangeAccount", ""); // logged out: nothing is sent, nobody is called
        api.getRoleInfo(run.activity, role, 3, listener);
        run.pass(1000);
        assertEquals(2, got.size());
    }

    @Test
    public void exitDialogShowsTheExitAdOnlyToALoggedInPlayer() {
        GameRun run = logIn();
        // The exit ad is fetched after login; the test waits for getShowExitAd to turn true before
        // pressing back.
        run.waitUntil("the exit ad fetched", GameSDKApi::getShowExitAd);
        run.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run.idle();
        Dialog exit = GameRun.lastDialog();
        // When logged in with an ad, the ad area shows and the text area is GONE; after logout the
        // two swap.
        assertEquals(View.VISIBLE, exit.findViewById(R.id.yxf_show_ad).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.yxf_show_txt).getVisibility());
        run.waitUntil("the ad image", () -> ((ImageView) exit.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
        // Showing the ad reports one browse for it.
        run.waitUntil("the ad seen", () -> StandInServer.reports("popupBrowse:9") == 1);
        exit.findViewById(R.id.img).performClick(); // the ad has no link: nothing happens
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());

        run.send("Req_apiChangeAccount", "");
        run.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run.idle();
        assertEquals(View.GONE, GameRun.lastDialog().findViewById(R.id.yxf_show_ad).getVisibility());
        assertEquals(View.VISIBLE, GameRun.lastDialog().findViewById(R.id.yxf_show_txt).getVisibility());
    }

    @Test
    public void safetyNoticeLeadsToCustomerServiceWhereSharingNeedsTheApps() {
        GameRun run = GameRun.start();
        // The notice is tied to player01's next login: button1 has actionType 0, and button2 has
        // actionType 4 with a link.
        StandInServer.setSafetyNotice("player01", "{\"title\":\"账号安全提醒\",\"description\":\"检测到异地登录\","
                + "\"button1\":{\"text\":\"我知道了\",\"actionType\":\"0\"},"
                + "\"button2\":{\"text\":\"联系客服\",\"actionType\":\"4\",\"action\":\"https://web.gamesdk.example/kefu\"}}");
        try {
            signIn(run); // the server answers the login with code 3 and the notice
            run.waitUntil("the safety notice", () -> shown("账号安全提醒") != null);
        } finally {
            // Cleared in finally, so a failed wait does not leave the notice for the tests that
            // follow.
            StandInServer.setSafetyNotice("player01", null);
        }
        Dialog notice = shown("账号安全提醒");
        assertTrue(GameRun.texts(notice.getWindow().getDecorView()).containsAll(List.of("检测到异地登录", "我知道了", "联系客服")));
        // A second dialog with 账号存在安全风险 shows alongside the notice.
        assertNotNull(shown("账号存在安全风险"));
        // Here yes takes button2's action: the notice closes and the link opens full screen.
        notice.findViewById(R.id.yes).performClick();
        assertFalse(notice.isShowing());
        run.idle();
        WebView page = run.top().findViewById(R.id.wx);
        assertEquals("https://web.gamesdk.example/kefu", shadowOf(page).getLastLoadedUrl());

        // the page's share buttons: neither QQ nor WeChat is installed
        bridge(page).callShareQQ();
        run.idle();
        assertEquals("-[  您还没有安装QQ，请先安装QQ客户端  ]-", GameRun.lastToast());
        // The page is told of the failed share through window.shareCallback(false).
        assertEquals("window.shareCallback(false)", shadowOf(page).getLastEvaluatedJavascript());
        bridge(page).callShareWX();
        run.idle();
        assertEquals("-[  您还没有安装微信，请先安装微信客户端  ]-", GameRun.lastToast());

        // a page's notice without code 3 closes at once; a link button that no app opens still closes it
        bridge(page).showSafetyDialog("{\"code\":0}");
        run.idle();
        assertFalse(GameRun.lastDialog().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge(page).showSafetyDialog("{\"code\":3,\"popupWindow\":{\"title\":\"提醒\","
                + "\"button1\":{\"text\":\"去看看\",\"actionType\":\"2\",\"action\":\"nowhere://page\"}}}");
        run.idle();
        Dialog link = shown("去看看");
        // A notice with only button1 shows it as the single large button.
        link.findViewById(R.id.yxf_safe_bt_big).performClick();
        assertFalse(link.isShowing());

        // the confirm dialog the SDK asks with: title, optional text, both answers close it
        List<String> got = new ArrayList<>();
        CommentTwoOptionDialog confirm = new CommentTwoOptionDialog(run.top(), "是否清空聊天记录?", null, null,
                new CommentTwoOptionDialog.ClickListen() {
                    public void onYes(Dialog d) { got.add("yes"); }
                    public void onCancel(Dialog d) { got.add("cancel"); }
                }, null, null);
        confirm.show();
        // Passing null as the text leaves the content view GONE.
        assertEquals(View.GONE, confirm.findViewById(R.id.a_sdk_tv_content).getVisibility());
        confirm.findViewById(R.id.tv_yes).performClick();
        assertFalse(confirm.isShowing());
        // The second dialog reuses the first one's listener through getListen and adds a content
        // text.
        confirm = new CommentTwoOptionDialog(run.top(), "是否清空聊天记录?", null, null, confirm.getListen(), "记录将无法恢复", null);
        confirm.show();
        assertEquals("记录将无法恢复", ((TextView) confirm.findViewById(R.id.a_sdk_tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertEquals(List.of("yes", "cancel"), got);
    }

    @Test
    public void wikiPagesOpenTheDetailAndThenTheHome() {
        GameRun run = logIn();
        IX ix = bridge(openCentre(run).findViewById(R.id.wx));
        String detail = "https://h5.gameportal.example/game/encyclopedia/1001/1";
        // The detail is opened with a content card's id and name, and starts
        // GameWikipediaWebActivity.
        ix.jumpWikipediaWebActivity(detail, "2", "s", "{\"contentcard_id\":\"1\",\"contentcard_name\":\"新手入门\"}");
        run.idle();
        Activity page = run.top();
        assertTrue(page instanceof GameWikipediaWebActivity);
        assertEquals(detail, shadowOf((WebView) page.findViewById(R.id.a_sdk_wikipedia_webView)).getLastLoadedUrl());
        // Opening the detail reports one view event.
        run.waitUntil("the page counted", () -> StandInServer.reports("gio:baike_contentPage_view") == 1);

        page.findViewById(R.id.a_sdk_wikipedia_back).performClick(); // opened on a detail: back goes to the wiki home
        run.idle();
        assertTrue(page.isFinishing());
        Activity home = run.top();
        assertTrue(home instanceof GameWikipediaWebActivity);
        // The home URL is WEBVIEW_WIKI_HOME_URL followed by the game id 1001.
        assertEquals(Constants.WEBVIEW_WIKI_HOME_URL + "1001",
                shadowOf((WebView) home.findViewById(R.id.a_sdk_wikipedia_webView)).getLastLoadedUrl());
        home.findViewById(R.id.a_sdk_wikipedia_back).performClick();
        // Back on the home page only finishes it; no further page opens.
        assertTrue(home.isFinishing());
    }

    @Test
    public void eventsAreQueuedAndPostedWhenAScreenPauses() {
        // Taken before login, so only this run's increase is checked.
        int startups = StandInServer.reports("gio:sdk_startUp_getGuestid_result");
        GameRun run = logIn();
        assertTrue(StandInServer.reports("gio:sdk_startUp_getGuestid_result") > startups); // growingio: posted at once
        // Login itself posts events; the wait and the extra second let them settle, so posted is a
        // stable baseline.
        run.waitUntil("the login's events posted", () -> StandInServer.reports("buriedPoint") > 0);
        run.pass(1000);
        int posted = StandInServer.reports("buriedPoint");
        IX ix = new IX(run.activity);
        // Two events are collected on the game activity, and neither is posted yet.
        ix.collectUserEventWithJson("{\"module\":1009,\"event\":1}");
        ix.collectUserEventWithJson("{\"module\":1009,\"event\":2}");
        run.pass(1000);
        assertEquals(posted, StandInServer.reports("buriedPoint")); // kept until a screen pauses
        // Pausing a screen posts the queue, giving exactly two more reports.
        run.controller.pause();
        run.waitUntil("the queue posted", () -> StandInServer.reports("buriedPoint") == posted + 2);
        run.controller.resume();
        run.controller.pause(); // the queue was emptied
        run.pass(1000);
        // A pause with nothing collected since the last one leaves the count at posted + 2.
        assertEquals(posted + 2, StandInServer.reports("buriedPoint"));
        // Resumed, so the activity is running again when the test ends.
        run.controller.resume();
    }

    @Test
    public void storagePermissionIsExplainedAskedOnceThenLeftToTheSettings() throws Exception {
        GameRun run = GameRun.start();
        List<String> got = new ArrayList<>();
        RequestPermissionDialog.OpenPermissionCallback callback = new RequestPermissionDialog.OpenPermissionCallback() {
            public void agreePermission() { got.add("agree"); }
            public void rejectPermission() { got.add("reject"); }
        };
        // Storage is neither granted nor refused yet, so the dialog explains the permission and
        // offers to grant it.
        Util.requestPermissionDialog(callback);
        Dialog ask = GameRun.lastDialog();
        assertEquals(List.of("权限申请", "为了正常下载和安装游戏更新，需要您授予以下权限：", "存储权限：用于下载并保存游戏更新安装包", "暂不", "同意授权"),
                GameRun.texts(ask.getWindow().getDecorView()));
        ask.findViewById(R.id.tv_open).performClick(); // the system asks, in the permission screen
        run.idle();
        Activity asking = run.top();
        assertTrue(asking instanceof PermissonActivity);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(request.requestedPermissions));
        // Feeding a denial back finishes the permission screen.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(asking.isFinishing());

        Util.requestPermissionDialog(callback); // refused once: the system would not ask again, the dialog offers the settings
        ask = GameRun.lastDialog();
        assertEquals(List.of("权限申请", "存储权限未开启，下载和安装将无法进行，请前往设置开启存储权限", "暂不", "前往设置"),
                GameRun.texts(ask.getWindow().getDecorView()));
        ask.findViewById(R.id.tv_open).performClick();
        run.idle();
        Intent settings = run.outside.get(run.outside.size() - 1);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens this app's details page through a package: URI.
        assertEquals("package:com.game.sdk", settings.getDataString());
        Util.requestPermissionDialog(callback);
        GameRun.lastDialog().findViewById(R.id.tv_cancel).performClick();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Util.requestPermissionDialog(callback); // granted: no question
        // Open counts as agree on both dialogs and cancel as reject, and a granted permission
        // agrees without any dialog, giving agree, agree, reject, agree.
        assertEquals(List.of("agree", "agree", "reject", "agree"), got);
        // newHasPermission reports the granted storage permission as status true.
        assertEquals("{\"status\":true}", new IX(run.activity).newHasPermission());
    }

    @Test
    public void refusingTheUpdateEndsTheGame() {
        GameRun run = GameRun.start();
        // offered comes from SdkUpdateJobsTest and leaves the update dialog shown.
        Dialog update = SdkUpdateJobsTest.offered(run);
        SecurityManager before = System.getSecurityManager();
        // System.exit would end the test JVM, so checkExit throws with the status instead; every
        // other permission check is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            update.findViewById(R.id.btn_no).performClick();
            // Reached only if the click did not try to exit.
            fail("the game went on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests run without the throwing manager.
            System.setSecurityManager(before);
        }
        // Before exiting, the activity was finished and the dialog closed.
        assertTrue(run.activity.isFinishing());
        assertFalse(update.isShowing());
        // The cancel click is reported exactly once.
        run.waitUntil("the refusal counted", () -> StandInServer.reports("gio:sdk_update_popup_cancel_click_count") == 1);
    }
}
