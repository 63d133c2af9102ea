package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.game.sdk.util.MResource;
import com.sh.GameRun;

import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The user's steps on the SDK screens, shared by the login job tests. */
final class LoginUi {
    private LoginUi() {
    }

    static View view(View root, String id) {
        return root.findViewById(MResource.getIdentifier(root.getContext(), "id", id));
    }

    static View view(Activity a, String id) {
        return view(a.getWindow().getDecorView(), id);
    }

    static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    static EditText field(View root, String id) {
        return (EditText) view(root, id);
    }

    static void type(View root, String id, String text) {
        EditText e = field(root, id);
        e.requestFocus();
        e.setText(text);
    }

    static void tick(View root, boolean on) {
        ((CheckBox) view(root, "permission_checkBox")).setChecked(on);
    }

    /** Taps a control; a user can only tap what is enabled. */
    static void tap(GameRun run, View root, String id) {
        View v = view(root, id);
        assertTrue(id + " enabled", v.isEnabled());
        v.performClick();
        run.idle();
    }

    /** The text of the SDK's message box (DialogUtil) that is showing, "" when none. */
    static String message() {
        Dialog d = GameRun.lastDialog();
        return d != null && d.isShowing() ? String.join(" ", GameRun.texts(d.getWindow().getDecorView())) : "";
    }

    static <T extends Activity> T screen(GameRun run, Class<T> type) {
        run.waitUntil(type.getSimpleName(), () -> type.isInstance(run.top()));
        return type.cast(run.top());
    }

    /** The page of a login screen tab (0 phone, 1 account, 2 register), shown. */
    static View page(GameRun run, int tab) {
        LoginActivity login = screen(run, LoginActivity.class);
        view(login, "login_topbar_ll" + (tab + 1)).performClick();
        run.idle();
        Class<?> type = tab == 0 ? LoginPhoneFragment.class : tab == 1 ? LoginPwdFragment.class : LoginRegisterFragment.class;
        for (Fragment f : ((FragmentActivity) login).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + tab);
    }

    /** The game asks for the user name: the SDK's login screen opens. */
    static GameRun toLogin() {
        GameRun run = GameRun.start();
        run.send("ReqGetUserName2", "");
        screen(run, LoginActivity.class);
        return run;
    }

    /** The code in the captcha image the forgot-password screen shows. */
    static String captcha(GameRun run, ForgetPwdActivity screen) throws ReflectiveOperationException {
        Field key = ForgetPwdActivity.class.getDeclaredField("commitKey");
        key.setAccessible(true);
        String commitKey = String.valueOf(key.getLong(screen));
        run.waitUntil("captcha image", () -> StandInServer.lastCaptcha(commitKey) != null);
        return StandInServer.lastCaptcha(commitKey);
    }

    /** A companion app package is on the device or not. */
    static void companionApp(GameRun run, String name, boolean installed) {
        ShadowPackageManager pm = shadowOf(run.activity.getPackageManager());
        if (installed) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            pm.installPackage(app);
        } else {
            pm.removePackage(name);
        }
    }

    /** Phone + SMS code login on the phone page, up to the sub-account screen. */
    static SubAccountActivity phoneLogin(GameRun run, String mobile) {
        View p = page(run, 0);
        type(p, "et_phone", mobile);
        tap(run, p, "bt_vetify");
        run.waitUntil("sms code", () -> StandInServer.lastSmsCode(mobile) != null);
        type(p, "et_vetify", StandInServer.lastSmsCode(mobile));
        tick(p, true);
        tap(run, p, "btn_login");
        return screen(run, SubAccountActivity.class);
    }

    /** Lets app time pass at once (timers, countdowns), without waiting for the network. */
    static void later(GameRun run, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        run.idle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** The shown dialog of the type, once it is up. */
    static Dialog dialog(GameRun run, Class<? extends Dialog> type) {
        run.waitUntil(type.getSimpleName(), () -> type.isInstance(GameRun.lastDialog()) && GameRun.lastDialog().isShowing());
        return GameRun.lastDialog();
    }

    /** The names on the sub-account rows. */
    static List<String> rows(Activity sub) {
        ListView list = (ListView) view(sub, "list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) { // the last row is the footer
            names.add(text(list.getChildAt(i), "account"));
        }
        return names;
    }

    /** Taps a sub-account row. */
    static void pick(GameRun run, int row) {
        ListView list = (ListView) view(screen(run, SubAccountActivity.class), "list");
        list.performItemClick(list.getChildAt(row), row, row);
        run.idle();
    }
}
