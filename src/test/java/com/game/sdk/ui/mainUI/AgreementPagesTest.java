/*
 * Taps the agreement and privacy links on each of the three login tabs and checks the web page's
 * last loaded URL for each. With the network cut, the first link shows the network message instead
 * and the login screen stays on top.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.ui.mainUI.LoginUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each tab's agreement and privacy links open their pages; offline they give the network message. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {
    @Test
    public void linksOpenTheAgreementAndPrivacyPages() {
        GameRun run = toLogin();
        // One row per tab; index 0 is the agreement link, index 1 the privacy link.
        String[][] links = {{"tv_phone_protocol", "tv_phone_private"}, {"tv_pwd_protocol", "tv_pwd_private"}, {"tv_protocol", "tv_private"}};
        for (int tab = 0; tab < 3; tab++) {
            for (int i = 0; i < 2; i++) {
                tap(run, page(run, tab), links[tab][i]);
                FloatWebActivity web = screen(run, FloatWebActivity.class);
                String url = shadowOf((WebView) view(web, "wx")).getLastLoadedUrl();
                // The agreement and privacy links end with different fixed record ids, the same on
                // every tab.
                assertTrue(url, url.endsWith(i == 0 ? "recordUuid=2649c298-da5e-484b-a77b-9fe69c6ffddc" : "recordUuid=94ee2511-765e-4b8c-a78a-8412ad67b16a"));
                // Finishing the page returns to the login screen before the next tap.
                web.finish();
            }
        }
        // With no active network the app sees itself offline.
        shadowOf((ConnectivityManager) run.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(run, page(run, 0), "tv_phone_protocol");
        assertEquals("网络异常，请确认网络是否正常", message());
        // No web page opened, so the login screen is still on top.
        assertTrue(run.top() instanceof LoginActivity);
    }
}
