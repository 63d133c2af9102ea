/*
 * Base activity that, while alive, listens for the shared "custom.anjiu.finshActivity" broadcast
 * through ActivityFinishReceiver, and offers a check on whether the IM user is in the group.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.IntentFilter;

import com.game.sdk.brCustom.ActivityFinishReceiver;
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil;
import com.game.sdk.ui.nim.manager.NimManager;

public class WikipediaBaseActivity extends Activity {
    private boolean isFinishReceiverRegistered;

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("custom.anjiu.finshActivity");
        // onResume runs many times; the flag registers the shared receiver only once, and
        // onDestroy unregisters it only if registered.
        if (!isFinishReceiverRegistered) {
            registerReceiver(ActivityFinishReceiver.getInstance(), intentFilter);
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

    /**
     * 只有IM登录的不是游客、可自动进入、未被踢出且未退出群组时，才会返回TRUE
     * 游客是不能进入群组
     */
    protected  boolean userIsJoinGroup() {
         return NimManager.Companion.getINSTANCE().getIsNotVisitor() &&
                NimManager.Companion.getINSTANCE().isCanAutoEnter() &&
                 !ReceiverUtil.Companion.getINSTANCE().isKickOut() &&
                 !ReceiverUtil.Companion.getINSTANCE().isQuitGroup();
    }
}
