/*
 * Sends messages 1001, 1004 and 1005 with a role built from ShellPayTest.ORDER, waiting each time
 * for its success line in the log. It then calls exit, waits for the exit report and clicks "yes"
 * on the dialog that follows. Finally it reads the request bodies logged by GetDataImpl and checks
 * the tracking id, role id and level of each report, in order.
 */
package com.sh;

import static org.junit.Assert.assertEquals;

import com.dralato.release.ICallback;
import com.dralato.release.YYReleaseSDK;
import com.dralato.release.model.UserInfoModel;
import com.game.sdk.util.MResource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Role reports: 1001 enter game, 1004 create role, 1005 level up → addRoleInfo with tracking ids 3/1/4 → success;
 *  the exit hook reports 5 when logged in, and its "yes" answers exitSuccess. */
@RunWith(RobolectricTestRunner.class)
public class ShellRoleReportTest {

    @Test
    public void enterCreateLevelUpAndExitAreReportedWithTheirTrackingIds() throws Exception {
        GameRun run = GameRun.start();
        ShellJobsTest.login(run);
        String role = String.format(ShellPayTest.ORDER, "");
        List<String> results = new ArrayList<>();
        // Each step gives the message, the log tag to watch and the log text that marks its
        // success; level up is watched on a tag of its own.
        String[][] steps = {{"1001", "GHZ", "上报角色成功"}, {"1004", "GHZ", "创建角色成功"}, {"1005", "YYReleaseSDK", "LevelUpdateSuccess"}};
        for (String[] step : steps) {
            run.send(step[0], role);
            // Waiting before the next send keeps the four reports in the order that the final
            // assertion expects.
            run.waitUntil(step[2], () -> ShadowLog.getLogsForTag(step[1]).stream().anyMatch(l -> l.msg.equals(step[2])));
        }
        List<String> exits = new ArrayList<>();
        YYReleaseSDK.getInstance().exit(run.activity, run.activity.getGameInfo(role), new ICallback() {
            public void initSuccess() { }
            public void onError(int code, String msg) { }
            public void loginSuccess(UserInfoModel user) { }
            public void setGameInfoSuccess(String message) { }
            public void createRoleSuccess() { }
            public void paySuccess(String orderId) { }
            public void exitSuccess() { exits.add("exit"); }
            public void logoutSuccess() { }
        });
        run.waitUntil("exit report", () -> ShadowLog.getLogsForTag("YXFPlatform").stream().anyMatch(l -> l.msg.equals("Method->exit succ")));
        // The dialog's button is found by its resource name through MResource.
        GameRun.lastDialog().findViewById(MResource.getIdentifier(run.activity, "id", "yes")).performClick();
        run.pass(300);
        assertEquals(Arrays.asList("exit"), exits);
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("-----GetDataImpl-----")) {
            // Only bodies that carry a trackingId are reports; the JSON starts right after the log
            // prefix.
            if (l.msg.startsWith("doRequest Body : ") && l.msg.contains("\"trackingId\"")) {
                JSONObject body = new JSONObject(l.msg.substring("doRequest Body : ".length()));
                results.add(body.getString("trackingId") + "/" + body.getString("roleid") + "/" + body.getString("level"));
            }
        }
        // Enter, create and level up give 3, 1 and 4, and exit gives 5, each with r1 and 12 from
        // ORDER.
        assertEquals(Arrays.asList("3/r1/12", "1/r1/12", "4/r1/12", "5/r1/12"), results);
    }
}
