package com.game.sdk.util;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the login top bar: the containers "login_topbar_ll1", "login_topbar_ll2", ... of the
 * current content view.
 */
public class LoginTopBar {

    /**
     * Returns the tab containers numbered from {@code first} upwards, stopping at the first number
     * the layout does not hold.
     */
    public static View[] top_bar(Activity activity, int first) {
        List<View> views = new ArrayList<>();
        for (int i = first; ; i++) {
            int id = MResource.getIdentifier(activity, "id", "login_topbar_ll" + i);
            View view = id == 0 ? null : activity.findViewById(id);
            if (view == null) {
                break;
            }
            views.add(view);
        }
        return views.toArray(new View[0]);
    }
}
