/*
 * Keeps a static, process-wide log text. setInfo appends a line and redraws it if the screen is
 * open, while onCreate shows everything gathered so far and registers the activity as current
 * until onDestroy.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.game.sdk.domain.RoleResult;
import com.game.sdk.util.MResource;

/**
 * Debug screen listing the role-report requests and results collected so far.
 */
public class GetInfoActivity extends Activity {

    /**
     * Static, so lines gathered before the screen opens are shown when it does open.
     */
    private static final StringBuilder info = new StringBuilder();
    private static GetInfoActivity current;
    private TextView tvInfo;

    public static void setInfo(String text) {
        info.append(text).append('\n');
        if (current != null) {
            current.tvInfo.setText(info);
        }
    }

    public static void setInfo(RoleResult result) {
        setInfo("提交用户角色信息结果-----code = " + result.getCode() + ", msg = " + result.getMsg());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_getinfo"));
        tvInfo = findViewById(MResource.getIdentifier(this, "id", "tv_info"));
        tvInfo.setText(info);
        current = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if no newer instance has registered itself since.
        if (current == this) {
            current = null;
        }
    }
}
