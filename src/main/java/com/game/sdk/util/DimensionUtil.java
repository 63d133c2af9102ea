/*
 * Converts between dp and px with the display density and reports the screen size in px. Metrics
 * come from the window manager's default display when that service exists, and from the context's
 * resources otherwise.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DimensionUtil {

    /**
     * Adding 0.5 before the int cast rounds non-negative values to the nearest whole number: 10 dp
     * at density 2.75 gives 27.5 + 0.5, so 28 px.
     */
    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in px, as the display is turned now.
     */
    public static int getWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The longer screen side in landscape, the shorter one in portrait.
     */
    public static int getWidthByOrientation(Context context) {
        DisplayMetrics dm = metrics(context);
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        int min = Math.min(dm.widthPixels, dm.heightPixels);
        // On a 1080x2340 display this gives 2340 in landscape and 1080 in portrait, whichever side
        // widthPixels and heightPixels report.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? max : min;
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            return dm;
        }
        return context.getResources().getDisplayMetrics();
    }
}
