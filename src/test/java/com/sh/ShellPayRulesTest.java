/*
 * Plays two pay flows through YYReleaseSDK.doPay after a login, with one ICallback that records
 * each onError and paySuccess call as a string in got. First a money of "650" is refused before
 * any page opens. Then "600" opens the recharge page, and the page's statuses 1, 2 and 3 are fed
 * in through its JS bridge. It reuses ShellPayTest's ORDER, bridge and onBridgeThread, and the
 * login helper of ShellJobsTest.
 */
package com.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralato.release.ICallback;
import com.dralato.release.YYReleaseSDK;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.game.sdk.ui.weight.IX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pay rules: money must be whole units (else onError(8)), and the page's fail/cancel/other come back as such. */
@RunWith(RobolectricTestRunner.class)
public class ShellPayRulesTest {

    @Test
    public void brokenMoneyIsRefusedAndFailCancelOtherReachTheGame() throws Exception {
        GameRun run = GameRun.start();
        ShellJobsTest.login(run);
        List<String> got = new ArrayList<>();
        ICallback game = new ICallback() {
            public void initSuccess() { }
            public void onError(int code, String msg) { got.add(code + ":" + msg); }
            public void loginSuccess(UserInfoModel user) { }
            public void setGameInfoSuccess(String message) { }
            public void createRoleSuccess() { }
            public void paySuccess(String orderId) { got.add("paid:" + orderId); }
            public void exitSuccess() { }
            public void logoutSuccess() { }
        };
        // Both calls share this game info (order G2); each GamePayInfo carries its own cpOrderId.
        String json = String.format(ShellPayTest.ORDER, "G2");
        YYReleaseSDK.getInstance().doPay(run.activity, run.activity.getGameInfo(json), pay("650", "G1"), game);
        run.idle();
        // The refusal shows a toast, reaches the game as code 3 and logs its line under tag GHZ;
        // the onError(8) of the trailing comment is not what the game receives.
        assertTrue(GameRun.lastToast().contains("不支持小数金额"));
        assertEquals(Arrays.asList("3:不支持小数金额"), got);
        assertTrue(ShadowLog.getLogsForTag("GHZ").stream().anyMatch(l -> l.msg.equals("支付完成，无关支付结果"))); // onError(8)

        // Cleared so that only the second order's answers are compared.
        got.clear();
        YYReleaseSDK.getInstance().doPay(run.activity, run.activity.getGameInfo(json), pay("600", "G2"), game);
        // The page opens asynchronously, so the test waits for FloatWebActivity to be on top.
        run.waitUntil("recharge page", () -> run.top().getClass().getSimpleName().equals("FloatWebActivity"));
        IX ix = ShellPayTest.bridge(run.top());
        // onBridgeThread joins each call before the next starts, so the statuses arrive in the
        // order 1, 2, 3.
        for (String status : new String[] {"1", "2", "3"}) {
            ShellPayTest.onBridgeThread(() -> ix.onPayStatusChange("G2", status));
        }
        run.idle();
        // No paid entry is expected: none of 1, 2 or 3 counts as a payment.
        assertEquals(Arrays.asList("3:PAY_FAIL", "3:PAY_CANCEL", "3:PAY_OTHER"), got);
    }

    /**
     * The product id 101 matches rechargeCfg.id in ORDER, and the sign is a fixed string.
     */
    static GamePayInfo pay(String money, String orderId) {
        GamePayInfo p = new GamePayInfo();
        p.setMoney(money);
        p.setCpOrderId(orderId);
        p.setProductId("101");
        p.setProductName("60元宝");
        p.setExtInfo("");
        p.setSign("sign-from-the-game-server");
        return p;
    }
}
