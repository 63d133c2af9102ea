/*
 * Finishes an activity when one of two custom broadcast actions arrives: one action closes a
 * WikipediaBaseActivity, the other a NimPortraitBaseActivity. One shared instance is handed out by
 * getInstance.
 */
package com.game.sdk.brCustom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.game.sdk.ui.mainUI.NimPortraitBaseActivity;
import com.game.sdk.ui.mainUI.WikipediaBaseActivity;

public class ActivityFinishReceiver extends BroadcastReceiver {

    /**
     * volatile lets the double-checked lock below publish a fully built instance to other threads.
     */
    private static volatile ActivityFinishReceiver mFinishReceiver;
    private ActivityFinishReceiver() {
    }
    public static ActivityFinishReceiver getInstance() {

        if (mFinishReceiver == null) {
            synchronized (ActivityFinishReceiver.class) {
                if (mFinishReceiver == null) {
                    mFinishReceiver = new ActivityFinishReceiver();
                }
            }
        }
        return mFinishReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts on the receiving context only when it is the matching activity type. A context of
        // any other type is left alone, and any other action does nothing.
        if (intent.getAction().equals("custom.anjiu.finshActivity")) {
            if (context instanceof WikipediaBaseActivity){
                ((WikipediaBaseActivity) context).finish();
            }
        }else if (intent.getAction().equals("custom.anjiu.nim.finshActivity")) {
            if (context instanceof NimPortraitBaseActivity){
                ((NimPortraitBaseActivity) context).finish();
            }
        }

    }
}
