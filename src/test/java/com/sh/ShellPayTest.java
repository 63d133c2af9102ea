/*
 * Sends message 1007 with an order, waits for the recharge page, checks the URL it loaded and the
 * SDK's payParams, then reports status 0 for the order through the page's JS interface and checks
 * the success toast. Its static members are shared by the other pay, role and support-function
 * tests of the package.
 */
package com.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.weight.IX;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay: message 1007 → verify.php sign → doPay → recharge page → the page reports paid → toast with the order id. */
@RunWith(RobolectricTestRunner.class)
public class ShellPayTest {

    /**
     * The %s is the order id; ShellRoleReportTest fills it with "", and its role fields (roleId
     * r1, level 12) are what that test expects in each report.
     */
    static final String ORDER = "{\"rechargeCfg\":{\"rmb\":6,\"id\":101,\"name\":\"60元宝\"},\"orderId\":\"%s\",\"uid\":\"500001\","
            + "\"roleId\":\"r1\",\"sid\":3,\"level\":12,\"roleName\":\"勇者\",\"serverName\":\"三服\",\"vip\":1,\"power\":900,"
            + "\"nowMoney\":0,\"createTime\":1700000000,\"unionName\":\"\"}";

    /**
     * Depth-first search in child order; gives the first WebView found, or null when the tree has
     * none.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The JS bridge the open page has. */
    static IX bridge(Activity page) {
        // "ix" must match the name under which the page registers its interface; no WebView in the
        // window would hand null to shadowOf.
        return (IX) shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("ix");
    }

    /** Runs a call of the page's JS the way the WebView does: on its own bridge thread. */
    static void onBridgeThread(Runnable call) throws InterruptedException {
        // An array so that the handler lambda can store the exception; join makes that write
        // visible here.
        Throwable[] failed = new Throwable[1];
        // The call runs off the main looper, as a real page's JS call does, and join waits until
        // it ends.
        Thread js = new Thread(call, "JavaBridge");
        js.setUncaughtExceptionHandler((t, e) -> failed[0] = e);
        js.start();
        js.join();
        if (failed[0] != null) {
            // Rethrown so that a failure on the bridge thread fails the test itself.
            throw new AssertionError("the bridge call failed", failed[0]);
        }
    }

    @Test
    public void payOpensTheRechargePageAndAPaidOrderIsToldWithItsId() throws Exception {
        GameRun run = GameRun.start();
        ShellJobsTest.login(run);
        run.send("1007", String.format(ORDER, "G20240001"));
        run.waitUntil("recharge page", () -> run.top().getClass().getSimpleName().equals("FloatWebActivity"));
        Activity page = run.top();
        assertTrue(shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl().endsWith("/cp/recharge"));
        JSONObject params = new JSONObject(SDKAppService.payParams);
        // rechargeCfg.rmb 6 becomes money "6", and the order id travels as attach.
        assertEquals("6", params.getString("money"));
        assertEquals("G20240001", params.getString("attach"));
        // 32 characters is the length of an MD5 digest written in hex.
        assertEquals(32, params.getString("payCpSign").length()); // the game server's md5 sign

        IX ix = bridge(page);
        onBridgeThread(() -> ix.onPayStatusChange("G20240001", "0"));
        // Runs the work the bridge call posted to the main looper, which shows the toast.
        run.idle();
        assertEquals("支付成功，订单号为：G20240001", GameRun.lastToast());
    }
}
