/*
 * Checks SDK rules under Robolectric with no game or login running. These cover how the pay page's
 * status strings map to pay result codes and how pay parameters are validated. They also cover how
 * MResource resolves resource ids by name, and the phone and sub-account-name input rules. Further
 * tests check how TokenKit keeps saved logins, how ResultCode and NumberUtils read server answers,
 * and when a hidden float ball returns. Each test builds only the context or activity it needs.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.mainUI.AddSubAccountActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NumberUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Rules of the SDK core that need no running game: pay codes, resource lookups, input checks, parsers. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Test
    public void payPageStatusMapsToPayResultCodes() {
        List<Integer> codes = new ArrayList<>();
        // The listener records each reported code in order, so the list shows both which statuses
        // were reported and their sequence.
        GameSDKApi.setOnPayStatusChanged(r -> codes.add(r.getResultCode()));
        IX ix = new IX(Robolectric.buildActivity(Activity.class).get());
        for (String status : new String[]{"0", "1", "2", "3", "9"}) {
            ix.onPayStatusChange("order1", status);
        }
        // Statuses 0, 1, 2 and 3 give 1, 2, 3 and 5; status 9 adds nothing, which is why five
        // calls give four codes.
        assertEquals(List.of(1, 2, 3, 5), codes); // success, fail, cancel, other; an unknown status is not reported

        // pay params: all required, blank counts as missing, the first missing one is named
        Activity a = Robolectric.buildActivity(Activity.class).get();
        // money is passed as a single space here, so the check fails and the toast names money.
        assertFalse(Util.checkPayParam(a, "r1", " ", "s1", "gem", "60 gems", "o1", "sign", "u1"));
        assertEquals("-[  money不能为空  ]-", ShadowToast.getTextOfLatestToast());
        // Here payCpSign is null and the value after it is empty; the toast names payCpSign alone.
        assertFalse(Util.checkPayParam(a, "r1", "6", "s1", "gem", "60 gems", "o1", null, ""));
        assertEquals("-[  payCpSign不能为空  ]-", ShadowToast.getTextOfLatestToast());
        assertTrue(Util.checkPayParam(a, "r1", "6", "s1", "gem", "60 gems", "o1", "sign", "u1"));
    }

    @Test
    public void mResourceFindsTheAppsResourcesByName() {
        Context c = RuntimeEnvironment.getApplication();
        // Each lookup must agree with the generated constant, so renaming a resource breaks every
        // lookup by its old name.
        assertEquals(R.layout.a_sdk_dialog_loading, MResource.getLayoutID(c, "a_sdk_dialog_loading"));
        assertEquals(R.id.input_nick_name, MResource.getIdentifier(c, "id", "input_nick_name"));
        assertEquals("您还没有加入群聊", c.getString(MResource.getIdentifier(c, "string", "a_sdk_youxiaofu_no_join_chat")));
        assertEquals(R.style.YXFcustomDialog, MResource.getIdentifier(c, "style", "YXFcustomDialog"));
        // For styleable the bare attribute name is enough: a_sdk_maxLine finds the entry prefixed
        // with its declare-styleable's name, and a_sdk_defaultStatus likewise.
        assertEquals(R.styleable.a_sdk_OrderDirectionLayout_a_sdk_maxLine, MResource.getIdentifier(c, "styleable", "a_sdk_maxLine"));
        assertEquals(R.styleable.a_sdk_custom_switchButton_a_sdk_defaultStatus, MResource.getIdentifier(c, "styleable", "a_sdk_defaultStatus"));
        // An unknown name gives 0 rather than an exception, so callers must treat 0 as not found.
        assertEquals(0, MResource.getIdentifier(c, "layout", "no_such_layout"));
    }

    @Test
    public void loginInputChecks() {
        // A valid number has 11 digits and starts with 1: a leading 2, 10 or 12 digits, or a
        // letter are each refused.
        assertTrue(Util.isPhoneRule("13800138000"));
        assertFalse(Util.isPhoneRule("23800138000"));
        assertFalse(Util.isPhoneRule("1380013800"));
        assertFalse(Util.isPhoneRule("138001380001"));
        assertFalse(Util.isPhoneRule("1380013800a"));
        // The middle four of the 11 digits are masked.
        assertEquals("138****8000", Util.SpiltPhone("13800138000"));

        // the sub-account name: Chinese, letters and digits only; a Chinese character weighs 2, at most 24 in all
        Activity add = Robolectric.buildActivity(AddSubAccountActivity.class).setup().get();
        EditText nick = add.findViewById(R.id.input_nick_name);
        nick.append("小号a1");
        // The whole append is refused, not trimmed, because it holds an underscore and a mark:
        // neither b nor 2 gets in.
        nick.append("b_2!");
        assertEquals("小号a1", nick.getText().toString());
        nick.setText("");
        nick.append("一二三四五六七八九十");
        nick.append("ab12");
        // Ten Chinese characters weigh 20, and four letters or digits at 1 each bring the total to
        // exactly 24.
        assertEquals("一二三四五六七八九十ab12", nick.getText().toString()); // 24
        nick.append("c");
        // One more letter would make 25, so the append is dropped.
        assertEquals("一二三四五六七八九十ab12", nick.getText().toString());
    }

    @Test
    public void savedLoginsKeepOneEntryPerAccountNewestLast() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Fresh preferences hold no saved login, so the last type is TYPE_NONE.
        assertEquals(TokenKit.TYPE_NONE, TokenKit.getLastType(c));
        TokenKit.saveLoginInfo(c, TokenKit.TYPE_USERNAME, "alice", null, 1, 500001, "t1");
        TokenKit.saveLoginInfo(c, TokenKit.TYPE_USERNAME, "bob", null, 0, 500002, "t2");
        // Saving alice again replaces her entry and moves it to the end: two entries remain, bob
        // first and alice last with her new token t3.
        TokenKit.saveLoginInfo(c, TokenKit.TYPE_USERNAME, "alice", null, 1, 500001, "t3");
        JSONArray names = TokenKit.getShowInfo(c, TokenKit.TYPE_USERNAME);
        assertEquals(2, names.length());
        assertEquals("bob", names.getJSONObject(0).getString("username"));
        assertEquals("t3", names.getJSONObject(1).getString("token"));
        TokenKit.saveLoginInfo(c, TokenKit.TYPE_PHONE, "u139", "13900000001", 1, 500003, "t4");
        // The last type follows the most recent save, whichever list it went into.
        assertEquals(TokenKit.TYPE_PHONE, TokenKit.getLastType(c));
        assertEquals("13900000001", TokenKit.getShowInfo(c, TokenKit.TYPE_PHONE).getJSONObject(0).getString("phone"));

        TokenKit.cleanShowInfo(c, TokenKit.TYPE_USERNAME, null, "alice"); // logged out: kept, without its token
        names = TokenKit.getShowInfo(c, TokenKit.TYPE_USERNAME);
        assertEquals(2, names.length());
        assertEquals("", names.getJSONObject(1).getString("token"));
        // getSubAccount still answers t3 after the shown list's token was blanked, so the
        // sub-account record and the shown list are stored apart.
        TokenKit.setSubAccountDefault(c, "alice", 500009);
        assertEquals(500009, TokenKit.getSubAccount(c, "alice").getInt("default_account_id"));
        assertEquals("t3", TokenKit.getSubAccount(c, "alice").getString("token"));
        TokenKit.cleanSubAccountDefault(c, "alice");
        // Clearing the default leaves -1 under the key rather than removing it; getInt would throw
        // on a missing key.
        assertEquals(-1, TokenKit.getSubAccount(c, "alice").getInt("default_account_id"));
    }

    @Test
    public void serverAnswerParsing() throws Exception {
        ResultCode rc = new ResultCode();
        // getRedPoint fills code, status and redPointText from the answer's keys of the same
        // names.
        rc.getRedPoint(new JSONObject("{\"code\":0,\"message\":\"成功\",\"status\":\"3\",\"redPointText\":\"新活动\"}"));
        assertEquals(0, rc.code);
        assertEquals("3", rc.status);
        assertEquals("新活动", rc.redPointText);
        // With every key missing, code falls back to 1 and both strings to empty, so an empty
        // answer reads as a failure.
        rc.getRedPoint(new JSONObject("{}"));
        assertEquals(1, rc.code);
        assertEquals("", rc.status);
        assertEquals("", rc.redPointText);
        assertEquals(12, NumberUtils.INSTANCE.toInt("12"));
        // toInt gives 0 for text that is not a whole number, such as 12.5, instead of rounding it
        // or throwing.
        assertEquals(0, NumberUtils.INSTANCE.toInt("12.5"));
    }

    @Test
    public void hiddenFloatBallComesBackAfterThreeDays() {
        // the float ball hidden by the player comes back by itself after 3 days
        Context c = RuntimeEnvironment.getApplication();
        JSUtils.setFloatStatus(c, false);
        assertFalse(JSUtils.getFloatStatus(c));
        // Backdating float_time by three days and one second puts the hide just past its limit;
        // the extra 1000 ms keeps the check off the exact boundary.
        c.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE).edit()
                .putLong("float_time", System.currentTimeMillis() - 3L * 24 * 3600 * 1000 - 1000).commit();
        // The first read after the time has passed reports the ball shown again.
        assertTrue(JSUtils.getFloatStatus(c));
        // Read a second time, the status stays true.
        assertTrue(JSUtils.getFloatStatus(c));
    }
}
