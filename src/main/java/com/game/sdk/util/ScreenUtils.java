/*
 * Reads navigation bar facts from the platform's own "android" resources by name. Both methods
 * give a neutral result, false or 0, when the resource is not defined.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

    /**
     * Whether the device shows a software navigation bar.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns pixels; the value comes from the dimen alone and does not depend on whether the
        // bar is shown.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
