/*
 * Shows one shared loading dialog at a time, built from the "a_sdk_dialog_loading" layout and a
 * style resource, with a message line and helpers to close it now or after a delay. Every show
 * call goes through init, which first dismisses any open dialog and then builds a fresh one, so
 * only one dialog is tracked in the dialog field. delayDismiss and toast rely on that field: a
 * delayed close acts only if the same dialog is still current. rotaAnimation is a separate factory
 * for a spinner animation.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogUtil {


    /**
     * Points to the message TextView of the most recently inflated layout. Only init sets it, so
     * setText must not run before the first init.
     */
    private WeakReference<TextView> tv_msg;
    public static boolean flag;
    private static final String TAG = "-----DialogUtil-----";

    private static DialogUtil mInstance = null;
    private Dialog dialog;


    /**
     * Creates the single shared instance on first use and takes the lock only while none exists
     * yet.
     */
    public static DialogUtil getInstance() {

        if (mInstance == null) {
            synchronized (DialogUtil.class) {
                if (mInstance == null) {
                    mInstance = new DialogUtil();
                }
            }
        }
        return mInstance;
    }

    private void init(Context mContext) {
    	
    	View mView;
        dismissDialog();
        // dismissDialog just above has closed any showing dialog, so replacing the reference here
        // never leaves an open dialog untracked.
        dialog = new Dialog(mContext,MResource.getIdentifier(mContext, "style","YXFcustomDialog"));
        mView = LayoutInflater.from(mContext).inflate(MResource.getLayoutID(mContext, "a_sdk_dialog_loading"), null);
        // Both showDialog methods set cancelable again before showing, so this default is always
        // replaced.
        dialog.setCancelable(true);
        tv_msg = new WeakReference<>(mView.findViewById(MResource.getIdentifier(mContext, "id", "tv_msg")));
        dialog.setContentView(mView);

    }


    public void showDialog(Context mContext, String dialogText) {
        try {
            // If building or showing fails, the field is set to null, so isShowing then reports
            // false.
            init(mContext);
            setText(dialogText);
            if (dialog != null && !dialog.isShowing()) {
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) {
            dialog = null;
            LogUtil.getInstance(TAG).business("显示加载条崩溃");
        }
    }

    /**
     * Unlike the two-argument form, this one lets failures propagate to the caller.
     */
    public void showDialog(Context mContext, boolean cancelable, String dialogText) {
        init(mContext);
        setText(dialogText);
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCancelable(cancelable);
            dialog.show();
        }

    }
    
    /**
     * dismiss the progress bar
     */
    public void dismissDialog() {
        try {
            // A dialog that exists but is not showing is kept rather than cleared.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            dialog = null;
            LogUtil.getInstance(TAG).business("关闭加载条崩溃");
        }
    }
    /**
     * dismiss after the given delay in milliseconds
     */
    public void delayDismiss(int microsecond) {
        // Captures the current dialog so the delayed task can tell whether a newer one replaced
        // it. For example, toast at t=0 followed by showDialog at t=1000 ms means the task at 1500
        // ms sees a different dialog and leaves it open.
        final Dialog target = dialog;
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. The delay is in milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog == target) dismissDialog();
            }
        }, microsecond);
    }

    /**
     * show toast
     */
    public void toast(Context mContext, String dialogText) {
        dismissDialog();
        // The result is a non-cancelable message that closes itself after 1500 ms unless another
        // dialog replaces it first.
        showDialog(mContext, dialogText);
        delayDismiss(1500);
    }

    //设置提示语
    private void setText(String str) {
        TextView mTextView = tv_msg.get();
        if (mTextView != null) {
            mTextView.setText(str);
        }

    }

    /**
     * 转圈动画
     */
    public static Animation rotaAnimation() {
        // Rotates from 0 to 355 degrees around the view's own centre (0.5f of its width and
        // height), at constant speed, one pass per 888 ms, restarting forever.
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 355,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        mRotateAnimation.setInterpolator(lin);
        mRotateAnimation.setDuration(888);//设置动画持续时间
        mRotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        mRotateAnimation.setStartOffset(0);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        return mRotateAnimation;
    }


    /**
     * Returns false when no dialog has been built, or when the last one was dismissed or failed.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }





}
