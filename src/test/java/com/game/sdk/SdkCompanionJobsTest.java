/*
 * Drives the companion app's whole path in one Robolectric test, reusing the login, dialog and
 * centre helpers of SdkServicesJobsTest. A logged-in player asks the float centre's page for the
 * message centre, finds no companion and accepts the download tip. The test then follows the
 * DownloadManager request, its completion, the installer intent and the package-added broadcasts.
 * After each step it checks the status checkDownloadStatus answers and the report counts
 * StandInServer has received. It ends by giving the companion a link handler, so the same call
 * opens a soufushenqi link instead.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;
import com.game.sdk.download.DownloadM;
import com.game.sdk.ui.weight.IX;
import com.sh.GameRun;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** The companion app offered, downloaded, installed and reported. Alone in its class: it needs a fresh app. */
@RunWith(RobolectricTestRunner.class)
public class SdkCompanionJobsTest {

    @Test
    public void companionAppIsOfferedDownloadedInstalledAndReported() throws Exception {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, as a device would, so the companion's link cannot be opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app answers the companion's links
        GameRun run = SdkServicesJobsTest.logIn();
        WebView centre = SdkServicesJobsTest.openCentre(run).findViewById(R.id.wx);
        IX ix = SdkServicesJobsTest.bridge(centre);
        ix.jumpAppMessageCenter(); // needs the companion app, which is missing: the download tip
        run.idle();
        Dialog tip = SdkServicesJobsTest.shown("需要下载搜服神器手游APP才能使用该功能，是否立即下载？");
        assertNotNull(tip);
        tip.findViewById(R.id.tv_down).performClick();
        assertEquals("-[  开始下载  ]-", GameRun.lastToast());
        DownloadManager downloads = (DownloadManager) run.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The download list holds only this entry, so index 0 gives the id used next to look the
        // request up in the DownloadManager shadow.
        long id = DownloadM.getInstance(run.activity).getDownloadLists().get(0).getDownloadId();
        assertEquals("https://cdn.gamesdk.example/apk/companion.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        // Reports are sent in the background, hence the polling; each count must be exactly 1, so
        // neither the jump nor the download start is reported twice.
        run.waitUntil("the jump and the download reported", () -> StandInServer.reports("spread:2") == 1 && StandInServer.reports("appDownload:1") == 1);
        // Status 1 while downloading; the later checks show it moving to 2 once downloaded and to
        // 3 once the companion's package is installed.
        assertEquals(1, new JSONObject(ix.checkDownloadStatus()).getInt("status"));

        // From here the request counts as complete, and the page is told so through evaluated
        // JavaScript, not a second download.
        run.finishDownload(id, "com.yuewan.sfsq");
        assertEquals("downloadProgress(100.0)", shadowOf(centre).getLastEvaluatedJavascript()); // the page sees it done
        run.waitUntil("done reported", () -> StandInServer.reports("appDownload:2") == 1 && StandInServer.reports("spread:1") == 1);
        // Gives delayed work 600 ms to run, so a second download started by the completion
        // handling would show in the request count.
        run.pass(600);
        assertEquals("no second download", 1, shadowOf(downloads).getRequestCount());
        // The newest intent in run.outside is taken as the installer launch.
        assertFalse("the installer is started", run.outside.isEmpty());
        Intent install = run.outside.get(run.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI of the SDK's own authority, since a file URI
        // shared with another app is refused on newer Android.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.game.sdk.sdkinsapk", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith(".apk"));
        assertEquals(2, new JSONObject(ix.checkDownloadStatus()).getInt("status"));
        // Package-added broadcasts are matched on the package name: com.other.app leaves status 2,
        // and only the companion's package moves it to 3.
        run.activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
        run.idle(); // another app's install is not the companion's
        assertEquals(2, new JSONObject(ix.checkDownloadStatus()).getInt("status"));
        run.activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.yuewan.sfsq")));
        run.idle();
        assertEquals(3, new JSONObject(ix.checkDownloadStatus()).getInt("status"));
        run.waitUntil("the install reported", () -> StandInServer.reports("appDownload:3") == 1);

        // the companion is installed now: the message centre opens in it, for this game
        ComponentName companion = new ComponentName("com.yuewan.sfsq", "com.yuewan.sfsq.Main");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addDataScheme("soufushenqi");
        // An activity with a VIEW filter for the soufushenqi scheme now resolves the link, so the
        // second jump opens it instead of offering the download.
        shadowOf(run.activity.getPackageManager()).addActivityIfNotPresent(companion);
        shadowOf(run.activity.getPackageManager()).addIntentFilterForActivity(companion, links);
        ix.jumpAppMessageCenter();
        run.idle();
        String link = run.outside.get(run.outside.size() - 1).getDataString();
        // The link carries the game id 1001 and the user id, whose value varies, so only the
        // prefix is checked.
        assertTrue(link, link.startsWith("soufushenqi://sfyuewan/messageCenter?sdkfrom=sdk&sdkgameid=1001&sdkuserid="));
    }
}
