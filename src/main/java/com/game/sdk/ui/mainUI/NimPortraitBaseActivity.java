package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.IntentFilter;

import com.game.sdk.brCustom.ActivityFinishReceiver;

/**
 * <pre>
 *     desc   : 竖屏Activity公共类
 * </pre>
 */
public class NimPortraitBaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        // 注册关闭页面的广播
        IntentFilter filter = new IntentFilter();
        // The action must match the sender's string exactly, spelling included, or no broadcast
        // arrives.
        filter.addAction("custom.anjiu.nim.finshActivity");
        registerReceiver(ActivityFinishReceiver.getInstance(), filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(ActivityFinishReceiver.getInstance());
        super.onDestroy();
    }
}
