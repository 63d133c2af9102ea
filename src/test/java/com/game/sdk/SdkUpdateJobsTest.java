package com.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.game.sdk.ui.dialog.ShowDowningDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.KeFuUtil;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

/**
 * The forced update accepted. Alone in its class: Constants.FILE_PATH_DOWN is fixed when the
 * class loads, inside the first test's app folders, which a later test's file provider does not serve.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkUpdateJobsTest {

    static final String APK = "https://cdn.gamesdk.example/apk/game-v2.apk";

    /** A newer version on the server stops the login at the download dialog. */
    static Dialog offered(GameRun run) {
        StandInServer.setLatestVersion(2, APK, "0"); // the app is version 1
        run.send("ReqGetUserName2", "");
        run.waitUntil("the update dialog", () -> GameRun.lastDialog() != null && GameRun.lastDialog().isShowing()
                && GameRun.texts(GameRun.lastDialog().getWindow().getDecorView()).contains("发现新版本"));
        // Returns only after the popup view has reached the server at least once, so the counts
        // checked later start from a reported dialog.
        run.waitUntil("the dialog counted", () -> StandInServer.reports("gio:sdk_update_popup_pageView_count") > 0);
        return GameRun.lastDialog();
    }

    @Test
    public void acceptingDownloadsTheNewVersionAndStartsItsInstall() throws Exception {
        GameRun run = GameRun.start();
        Dialog update = offered(run);
        update.findViewById(R.id.btn_yes).performClick();
        assertFalse(update.isShowing());
        // The download is saved under the MD5 of its URL plus ".apk", so this path is known before
        // the file exists.
        File apk = new File(Constants.FILE_PATH_DOWN + KeFuUtil.stringToMD5(APK) + ".apk");
        // run.outside collects intents sent out of the app; the first one marks the end of the
        // download.
        run.waitUntil("the installer", () -> !run.outside.isEmpty());
        // The progress dialog was shown during the download and has been dismissed by now.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShowDowningDialog && !d.isShowing()));
        assertArrayEquals(new byte[]{'P', 'K', 5, 6}, Arrays.copyOf(Files.readAllBytes(apk.toPath()), 4)); // the server's (empty) package
        Intent install = run.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content URI from the file provider's authority, not a file path, is what the installer
        // is given.
        assertTrue(install.getDataString().startsWith("content://com.game.sdk.sdkinsapk/"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(1, StandInServer.reports("gio:sdk_update_popup_update_click_count"));
        // The install report arrives after the download, so it is awaited, while the click count
        // is checked at once.
        run.waitUntil("the install counted", () -> StandInServer.reports("gio:sdk_update_startInstall_count") == 1);
    }
}
