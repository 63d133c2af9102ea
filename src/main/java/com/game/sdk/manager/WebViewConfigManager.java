/*
 * Singleton that applies one fixed set of WebView settings; call setConfig on each WebView before
 * loading its page.
 */
package com.game.sdk.manager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Common settings of the SDK's web pages (the ix bridge needs JavaScript and DOM storage).
 */
public class WebViewConfigManager {
    public static final WebViewConfigManager INSTANCE = new WebViewConfigManager();

    private WebViewConfigManager() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Every load goes to the network rather than to the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A fixed 100 percent text zoom keeps the system font size from scaling the page text.
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content modes exist only from API 21, so the call is skipped on older
            // versions.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
