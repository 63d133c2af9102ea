/*
 * Process-wide receiver that waits for this app's own package to be added or replaced. getInstance
 * keeps one instance bound to the application context, and the registered flag makes
 * registerReceiver idempotent. The first matching broadcast reports the install event and
 * unregisters, so registerReceiver must be called again to listen for the next update.
 */
package com.game.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.game.sdk.util.GIOReportEvent;
import com.game.sdk.util.LogUtil;

/**
 * 描述：监听游戏更新包安装完成，上报安装成功
 */
public class GameUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = "-------GameUpdateReceiver---------";
    private static GameUpdateReceiver sReceiver;
    private Context mContext;
    private boolean registered;

    public static synchronized GameUpdateReceiver getInstance(Context context) {
        if (sReceiver == null) {
            // The application context outlives any activity, so the singleton keeps no activity
            // alive.
            sReceiver = new GameUpdateReceiver(context.getApplicationContext());
        }
        return sReceiver;
    }

    private GameUpdateReceiver(Context context) {
        mContext = context;
    }

    public void registerReceiver() {
        if (registered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, and the filter matches them only when this
        // scheme is declared.
        intentFilter.addDataScheme("package");
        mContext.registerReceiver(this, intentFilter);
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        // For a package: URI the scheme-specific part is the package name; broadcasts for other
        // apps are ignored.
        String packName = intent.getData().getSchemeSpecificPart();
        if (mContext.getPackageName().equals(packName)) {
            LogUtil.getInstance(TAG).e("游戏更新包安装完成");
            GIOReportEvent.InstallGameSuccess();
            mContext.unregisterReceiver(this);
            registered = false;
        }
    }
}
