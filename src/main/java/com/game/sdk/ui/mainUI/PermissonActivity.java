/*
 * Requests the permissions listed in the needRequest extra and finishes once the user answers,
 * whatever the answer; with no list, or below API 23, it finishes at once.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Asks for the runtime permissions passed in the "needRequest" extra, then closes.
 */
public class PermissonActivity extends Activity {

    private static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra("needRequest");
        // Runtime permission requests exist only from API 23 (M); on older versions permissions
        // are granted at install.
        if (permissions == null || permissions.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
