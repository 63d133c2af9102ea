package com.sh;

import android.app.Activity;
import android.app.Dialog;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches MainActivity under Robolectric with the stand-ins, plays the game's
 * messages given in -Dmessages ("name" or "name=data", separated by ";") and prints what the program shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        EgretNativeAndroid.gameListener = (name, message) -> System.out.println("app -> game: " + name + " " + message);
        if (Boolean.getBoolean("log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out; // the app's log too
        }
        GameRun run = GameRun.start();
        show(run);
        for (String m : System.getProperty("messages", "ReqGetUserData;ReqGetUserName2").split(";")) {
            if (m.isBlank()) {
                continue;
            }
            String[] nd = m.split("=", 2);
            System.out.println("game -> app: " + nd[0] + (nd.length > 1 ? " " + nd[1] : ""));
            run.send(nd[0].trim(), nd.length > 1 ? nd[1] : "");
            run.pass(Long.getLong("wait", 5000));
            show(run);
        }
    }

    private static void show(GameRun run) {
        Activity top = run.top();
        System.out.println("on top: " + top.getClass().getSimpleName() + " " + GameRun.texts(top.getWindow().getDecorView()));
        Dialog d = GameRun.lastDialog();
        if (d != null && d.isShowing()) {
            System.out.println("dialog: " + GameRun.texts(d.getWindow().getDecorView()));
        }
        if (GameRun.lastToast() != null) {
            System.out.println("toast: " + GameRun.lastToast());
        }
    }
}
