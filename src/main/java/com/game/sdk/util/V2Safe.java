package com.game.sdk.util;

import android.app.Activity;

import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.dialog.SafeDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server safety notice: an answer with code 3 and a "popupWindow" object is shown as SafeDialog
 * on the activity on top.
 */
public class V2Safe {

    /**
     * @return true when the answer carried a safety notice
     */
    public static boolean handle(final String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code") != 3 || json.optJSONObject("popupWindow") == null) {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
        final Activity activity = GameSDKApi.currAct != null ? GameSDKApi.currAct : GameSDKApi.getAcontext();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SafeDialog.show(activity, response);
            }
        });
        return true;
    }
}
