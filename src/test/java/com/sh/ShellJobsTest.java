/*
 * Drives MainActivity through GameRun and checks what it hands the game and how it reacts: the
 * start config, notch margins in that config, the back-key exit dialog and a refused pay sign. The
 * static helpers log in and read the last ResGetUserData config, and other Shell tests reuse login
 * and view. Exiting is observed by turning System.exit into an exception through a temporary
 * security manager.
 */
package com.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.game.sdk.util.MResource;
import com.sh.common.JSONConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The game shell jobs that need no login and the failed pay sign. Each method
 * starts its own MainActivity; the jobs that need a login are in the other Shell*Test classes (one JVM each).
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Looks a view up by its resource name, which MResource turns into an id.
     */
    static View view(Activity a, String id) {
        return a.findViewById(MResource.getIdentifier(a, "id", id));
    }

    /** The game asks for the username; the player logs in as player01 on the account tab and picks the sub-account. */
    static void login(GameRun run) {
        run.send("ReqGetUserName2", "");
        run.waitUntil("login screen", () -> run.top().getClass().getSimpleName().equals("LoginActivity"));
        Activity login = run.top();
        view(login, "login_topbar_ll2").performClick();
        // The account fields are searched only inside the rl_login_pwd page.
        View page = view(login, "rl_login_pwd");
        ((EditText) page.findViewById(MResource.getIdentifier(login, "id", "et_account"))).setText("player01");
        ((EditText) page.findViewById(MResource.getIdentifier(login, "id", "et_pwd"))).setText("pass1234");
        ((CheckBox) page.findViewById(MResource.getIdentifier(login, "id", "permission_checkBox"))).setChecked(true);
        page.findViewById(MResource.getIdentifier(login, "id", "btn_login")).performClick();
        run.waitUntil("sub-account screen", () -> run.top().getClass().getSimpleName().equals("SubAccountActivity"));
        ListView list = (ListView) view(run.top(), "list");
        list.performItemClick(list.getChildAt(0), 0, 0);
        // An empty ResReLoadGame message sent to the game marks the end of the login.
        run.waitUntil("ResReLoadGame", () -> run.sentToGame().contains("ResReLoadGame:"));
    }

    /** The last config the game got with ResGetUserData. */
    static JSONConfig configSent(GameRun run) {
        // Only the last ResGetUserData counts; if none was sent, null goes to JSONConfig.parse.
        String last = null;
        for (String m : run.sentToGame()) {
            if (m.startsWith("ResGetUserData:")) {
                last = m.substring("ResGetUserData:".length());
            }
        }
        return JSONConfig.parse(last);
    }

    @Test
    public void startShowsTheGameAndHandsItTheBaseConfig() {
        GameRun run = GameRun.start();
        // The engine's root frame must be the first child of the content view.
        assertSame(run.engine().getRootFrameLayout(),
                ((ViewGroup) run.activity.findViewById(android.R.id.content)).getChildAt(0));
        run.send("ReqGetUserData", "");
        JSONConfig cfg = configSent(run);
        assertEquals("ceshi", cfg.getString("username"));
        assertEquals("game.release.example", cfg.getString("ip"));
        assertEquals("https://game.release.example", cfg.getString("clientServer"));
    }

    @Test
    @Config(qualifiers = "w2272dp-h1080dp-mdpi")
    public void notchMarginsGoIntoTheConfigScaledTo1136() {
        GameRun run = GameRun.start();
        // a notch device: the system hands the window its cutout
        DisplayCutout cutout = new DisplayCutout(Insets.of(88, 75, 20, 10), new Rect(0, 500, 88, 580), null, null, null);
        run.activity.getWindow().getDecorView()
                .dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        run.send("ReqGetUserData", "");
        JSONConfig cfg = configSent(run);
        // Each inset is halved for 1136 of 2272: 88 to 44, 75 to 37.5 given as 38, 20 to 10, and
        // 10 to 5.
        assertEquals(44, cfg.getInt("screenleftMargin"));
        assertEquals(38, cfg.getInt("screenTopMargin"));
        assertEquals(10, cfg.getInt("screenrightMargin"));
        assertEquals(5, cfg.getInt("screenBottomMargin"));
    }

    @Test
    public void backKeyAsksFirstAndYesEndsTheGame() {
        GameRun run = GameRun.start();
        // The back key is consumed and only opens the confirmation; nothing ends yet.
        assertTrue(run.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        run.idle();
        Dialog dialog = GameRun.lastDialog();
        assertTrue(dialog.isShowing());
        // No closes the dialog and keeps the activity running.
        dialog.findViewById(MResource.getIdentifier(run.activity, "id", "no")).performClick();
        run.pass(300);
        assertFalse(dialog.isShowing());
        assertFalse(run.activity.isFinishing());

        run.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run.idle();
        GameRun.lastDialog().findViewById(MResource.getIdentifier(run.activity, "id", "yes")).performClick();
        SecurityManager before = System.getSecurityManager();
        // From here on, System.exit throws a SecurityException naming its status instead of ending
        // the JVM.
        System.setSecurityManager(new NoExit());
        try {
            // Passing time runs the exit; if this returns normally, no exit was requested.
            run.pass(300);
            throw new AssertionError("the game did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is put back even when an assertion fails, so later tests can
            // exit as usual.
            System.setSecurityManager(before);
        }
        // After yes, the activity is finishing as well.
        assertTrue(run.activity.isFinishing());
    }

    @Test
    public void failedPaySignStartsNoPayment() {
        GameRun run = GameRun.start();
        // the game server knows no such player, so verify.php refuses to sign
        run.send("1007", "{\"rechargeCfg\":{\"rmb\":6,\"id\":1,\"name\":\"60元宝\"},\"orderId\":\"G1\",\"uid\":\"999\","
                + "\"roleId\":\"r1\",\"sid\":1,\"level\":1,\"roleName\":\"r\",\"serverName\":\"s1\"}");
        // The wait ends on the GameShell log line that starts with 请求支付验签失败.
        run.waitUntil("the sign request to fail",
                () -> ShadowLog.getLogsForTag("GameShell").stream().anyMatch(l -> l.msg.startsWith("请求支付验签失败")));
        // The extra time lets any late pay call be logged before the check that none was.
        run.pass(500);
        assertFalse(ShadowLog.getLogsForTag("YXFPlatform").stream().anyMatch(l -> l.msg.startsWith("Method->pay")));
    }

    /** Blocks System.exit, which the exit confirmation calls. */
    static final class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            // The exit status goes into the message, so a normal exit shows as exit 0.
            throw new SecurityException("exit " + status);
        }

        /**
         * Every other permission check passes, so installing this manager changes nothing but
         * exit.
         */
        @Override
        public void checkPermission(java.security.Permission perm) {
        }
    }
}
