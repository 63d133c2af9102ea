/*
 * Finds which permissions from Util.permissions are not granted and asks for them through
 * PermissonActivity, which receives the denied list under "needRequest". A flag in the
 * Constants.CONFIG preferences, true by default, records whether the system has been asked yet.
 * askSystem sets it to false, and the dialog path reads it to choose between asking again and
 * opening the app's settings page.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.game.sdk.ui.dialog.RequestPermissionDialog;
import com.game.sdk.ui.mainUI.PermissonActivity;

import java.util.ArrayList;

/**
 * Storage permission gate (Util.permissions). With withDialog the request is first explained by
 * RequestPermissionDialog: the first time "open" asks the system, later times it opens the app's
 * settings page (the system no longer asks once refused).
 */
public class PermissionHelper {
    /**
     * Fixed at construction; false sends the request straight to PermissonActivity without the
     * explaining dialog.
     */
    private final boolean withDialog;

    public PermissionHelper() {
        this(false);
    }

    public PermissionHelper(boolean withDialog) {
        this.withDialog = withDialog;
    }

    public boolean checkPermission(Activity activity) {
        // True only when every permission in Util.permissions is granted; an empty permission list
        // also gives true.
        return getDenied(activity).isEmpty();
    }

    public void requestPermission(final Activity activity, final RequestPermissionDialog.RequestPermissionCallback callback) {
        // The denied list is computed once here and reused inside the dialog callback, so it
        // reflects the state at the time of this call.
        final ArrayList<String> denied = getDenied(activity);
        if (!withDialog) {
            // Without the dialog, onOpen is reported right after the activity is started, before
            // the user has answered.
            askSystem(activity, denied);
            if (callback != null) {
                callback.onOpen();
            }
            return;
        }
        new RequestPermissionDialog(activity, new RequestPermissionDialog.RequestPermissionCallback() {
            @Override
            public void onOpen() {
                SharedPreferences sp = activity.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
                // The default true means the system has never been asked; once askSystem has run,
                // this reads false and the settings page opens instead.
                if (sp.getBoolean(Constants.PERMISSION_STATUS, true)) {
                    askSystem(activity, denied);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                }
                if (callback != null) {
                    callback.onOpen();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }, denied).show();
    }

    private void askSystem(Activity activity, ArrayList<String> denied) {
        // The flag is cleared before the activity starts, so the next request made through the
        // dialog goes to the settings page.
        activity.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.PERMISSION_STATUS, false).apply();
        Intent intent = new Intent(activity, PermissonActivity.class);
        intent.putStringArrayListExtra("needRequest", denied);
        activity.startActivity(intent);
    }

    private static ArrayList<String> getDenied(Activity activity) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : Util.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
