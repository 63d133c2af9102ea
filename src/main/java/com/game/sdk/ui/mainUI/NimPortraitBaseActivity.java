/*
 * Base activity that registers the shared ActivityFinishReceiver for
 * "custom.anjiu.nim.finshActivity" on its first onResume. isFinishReceiverRegistered stops later
 * resumes from registering it again and lets onDestroy unregister it once.
 */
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
    private boolean isFinishReceiverRegistered;

    @Override
    protected void onResume() {
        super.onResume();
        // 注册关闭页面的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("custom.anjiu.nim.finshActivity");
        if (!isFinishReceiverRegistered) {
            registerReceiver(ActivityFinishReceiver.getInstance(), filter);
            isFinishReceiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishReceiverRegistered) {
            unregisterReceiver(ActivityFinishReceiver.getInstance());
            isFinishReceiverRegistered = false;
        }
        super.onDestroy();
    }
}
