/*
 * Colours the status bar on Lollipop and later by switching the window from a translucent bar to
 * drawn system bar backgrounds. On Marshmallow and later it then sets or clears the
 * light-status-bar flag. The two public methods differ only in that flag.
 */
package com.game.sdk.util.statusBarUtils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour; light mode also turns the status bar icons dark for light colours.
 */
public class Eyes {

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBar(activity, color, false);
    }

    public static void setStatusBarLightMode(Activity activity, int color) {
        setStatusBar(activity, color, true);
    }

    private static void setStatusBar(Activity activity, int color, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before API 21 the call does nothing.
            return;
        }
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS overrides setStatusBarColor, so it is cleared first;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the colour to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Other system UI flags are kept. Only the light bit is cleared, then set again in
            // light mode, so a non-light call undoes an earlier light one.
            int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
        }
    }
}
