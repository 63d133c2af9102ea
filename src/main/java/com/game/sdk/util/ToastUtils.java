/*
 * Provides two toast helpers. showToast logs the message, then shows a short system toast with the
 * text wrapped in markers. showToastInNimGroup inflates a custom layout and offsets the toast from
 * the screen centre so it lines up with a given dialog. For the offset it combines the screen size
 * from DimensionUtil, the dialog's window layout params, the side tab width from FloatManager and
 * the orientation from GameSDKApi. That method does nothing off the main thread or when any input
 * is missing.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.floatView.FloatManager;

import java.lang.ref.WeakReference;

public class ToastUtils {

    private static String TAG = "-----ToastUtil-----";

    public static void showToast(Context mContext, String msg) {
        // Logs before the null checks; a null msg logs as "null" because of the string
        // concatenation.
        Log.e(TAG, msg + "");
        if (mContext == null) {
            return;
        }

        if (msg == null) {
            return;
        }

        // For msg "ok" the toast text is "-[  ok  ]-".
        Toast.makeText(mContext, "-[  " + msg + "  ]-", Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示toast
     * @param activity 当前activity
     * @param nimRoomDialog 当前房间三方dialog
     * @param message 显示消息
     * @param alignCenter 是否对齐到dialog区域的中心显示
     */

    public static void showToastInNimGroup (Activity activity, Dialog nimRoomDialog, String message, boolean alignCenter) {
        // get() right after construction returns the same activity, because the parameter still
        // holds it, so the check below rejects only a null argument.
        WeakReference<Activity> pileActivity = new WeakReference<>(activity);
        Activity finalActivity = pileActivity.get();
        if (finalActivity == null || nimRoomDialog == null || nimRoomDialog.getWindow() == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Returns silently off the main thread; nothing is posted to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        //显示的内容布局
        View toastContentView = LayoutInflater.from(finalActivity).inflate(MResource.getLayoutID(finalActivity, "a_sdk_nim_toast_text_layout"), null);
        // The TextView id is resolved by name at runtime through MResource.
        TextView textContent = toastContentView.findViewById(MResource.getIdentifier(finalActivity, "id", "a_sdk_toast_text"));
        textContent.setText(String.valueOf(message));
        //在当前dialog限制的区域显示
        Toast baseToast = new Toast(finalActivity);
        //当前dialog
        WindowManager.LayoutParams dialogWindow = nimRoomDialog.getWindow().getAttributes();
        //设备总尺寸
        int maxHeight = DimensionUtil.getHeight(finalActivity);
        int maxWidth = DimensionUtil.getWidth(finalActivity);
        //当前dialog尺寸
        int dialogHeight = dialogWindow.height;
        // A width or height of MATCH_PARENT (-1) or WRAP_CONTENT (-2) enters the arithmetic below
        // as that negative number.
        int dialogWidth = dialogWindow.width;
        //计算当前弹窗显示的中心点
        int gravityHeightPos;
        int gravityWidthPos;
        int h5SideTapWidth = FloatManager.getH5SideTapWidth(finalActivity);
        //横屏
        if (GameSDKApi.getInstance(finalActivity).isLandscape()) {
            // Example: maxHeight 1080 and dialogHeight 800 give 140; as the gravity y offset, this
            // moves the toast 140 px below the screen centre.
            gravityHeightPos = (maxHeight - dialogHeight) / 2;
            // Example: maxWidth 2340, dialogWidth 1200, side tab 100 give 1170 - (100 + 550) =
            // 520. Negated below, this puts the toast centre 650 px from the left, the middle of
            // the dialog area beside the tab.
            gravityWidthPos = maxWidth / 2 - (h5SideTapWidth + (dialogWidth - h5SideTapWidth) / 2);
        } else {
            //竖屏
            gravityHeightPos = (maxHeight / 2) - dialogHeight / 2;
            // Same formula as the landscape branch; the portrait height above differs only in
            // rounding from halving each term.
            gravityWidthPos = maxWidth / 2 - (h5SideTapWidth + (dialogWidth - h5SideTapWidth) / 2);
        }
        //相对屏幕中心的偏移
        baseToast.setGravity(Gravity.CENTER, alignCenter ? -gravityWidthPos : 0, gravityHeightPos);
        baseToast.setDuration(Toast.LENGTH_SHORT);
        baseToast.setView(toastContentView);
        // Shown with the custom view set above.
        baseToast.show();
    }
}
