package com.sh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sh.activity.main.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The host's part of a run: starts the stand-ins and MainActivity, plays the game's messages, follows the screens. */
public final class GameRun {
    public final MainActivity activity;
    public final ActivityController<MainActivity> controller;
    public final List<Activity> screens = new ArrayList<>();
    /** Started intents no screen of the app answers (browser, installer, other apps), in order. */
    public final List<Intent> outside = new ArrayList<>();

    private GameRun(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        screens.add(activity);
    }

    public static GameRun start() {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000; // the device has OpenGL ES 2.0, which the engine asks for
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        GameRun run = new GameRun(Robolectric.buildActivity(MainActivity.class).setup());
        run.idle();
        return run;
    }

    public EgretNativeAndroid engine() {
        return activity.nativeAndroid;
    }

    /** The game sends a message to the app. */
    public void send(String name, String data) {
        if (!engine().gameSends(name, data)) {
            throw new IllegalStateException("the game is not running or " + name + " is not registered");
        }
        idle();
    }

    /** Messages the app sent to the game, "name:data". */
    public List<String> sentToGame() {
        List<String> out = new ArrayList<>();
        for (String[] m : engine().sentToGame) {
            out.add(m[0] + ":" + m[1]);
        }
        return out;
    }

    /** Runs the main looper and opens each activity that was started, until nothing moves. */
    public void idle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                for (Activity a : screens) {
                    next = shadowOf(a).getNextStartedActivity();
                    if (next != null) {
                        break;
                    }
                }
            }
            if (next == null) {
                return;
            }
            open(next);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class) Class.forName(intent.getComponent().getClassName());
            screens.add(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException | NullPointerException e) {
            outside.add(intent); // an outside app (share, browser, install): nothing to open here
        }
    }

    /**
     * The system's part of a download that ends well: the file at the request's destination, which the package manager
     * reads as packageName, a package installer that opens APKs, and the completion broadcast.
     */
    public void finishDownload(long id, String packageName) throws Exception {
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{'P', 'K', 5, 6});
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        shadowOf(request).setTotalSize(apk.length());
        shadowOf(request).setBytesSoFar(apk.length());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addCategory(Intent.CATEGORY_DEFAULT);
        apks.addDataScheme("content");
        apks.addDataScheme("file");
        apks.addDataType("application/vnd.android.package-archive");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installer, apks);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    /** Waits until cond holds: network calls answer on other threads, and the app's clock moves 100 ms a step. */
    public void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pass(100);
        }
    }

    /** Lets the app run for ms of its own time (a little real time too, for the network). */
    public void pass(long ms) {
        for (long t = 0; t < ms; t += 100) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            idle();
        }
    }

    /** The newest screen that is not finished. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return activity;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The visible texts under a view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (h != null && h.length() > 0) {
                out.add("[" + h + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
