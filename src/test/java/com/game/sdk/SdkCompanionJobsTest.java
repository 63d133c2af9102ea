package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SupportFunListener;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.download.DownloadM;
import com.game.sdk.ui.dialog.CommentTwoOptionDialog;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.dialog.ImgPushDialog;
import com.game.sdk.ui.dialog.RequestPermissionDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.Util;
import com.sh.GameRun;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import standin.StandInServer;

/** The companion app offered, downloaded and reported (K20 of shared/jobs.md). Alone in its class: it needs a fresh app. */
@RunWith(RobolectricTestRunner.class)
public class SdkCompanionJobsTest {

    @Test
    public void companionAppIsOfferedDownloadedAndReported() throws Exception {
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
        long id = DownloadM.getInstance(run.activity).getDownloadLists().get(0).getDownloadId();
        assertEquals("https://cdn.gamesdk.example/apk/companion.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        run.waitUntil("the jump and the download reported", () -> StandInServer.reports("spread:2") == 1 && StandInServer.reports("appDownload:1") == 1);
        assertEquals(1, new JSONObject(ix.checkDownloadStatus()).getInt("status"));

        run.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        run.idle();
        assertEquals("downloadProgress(100.0)", shadowOf(centre).getLastEvaluatedJavascript()); // the page sees it done
        run.waitUntil("done reported", () -> StandInServer.reports("appDownload:2") == 1 && StandInServer.reports("spread:1") == 1);

        ix.cancelApk();
        assertEquals(0, new JSONObject(ix.checkDownloadStatus()).getInt("status"));
    }
}
