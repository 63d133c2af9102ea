/*
 * Shows a confirmation dialog that asks whether to hide the floating ball. It reuses the
 * a_sdk_dialog_vertify_voice layout and rewrites that layout's text and buttons in code. onCreate
 * picks a text size from the screen's pixel count, inflates the layout and walks its view tree to
 * hide the first row and set the message. It then sizes the window through DimensionUtil and wires
 * two buttons. One button turns the float status off, removes the float view and finishes the host
 * activity; the other turns the status on and shows the float view again.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.MResource;

public class ShowPickFloatViewDialog extends Dialog {
    /**
     * Host activity used for resources, window size and the float-view calls; on the hide choice
     * it is finished too.
     */
    private Activity activity;

    public ShowPickFloatViewDialog(@StyleRes int themeResId, Activity activity) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //根据尺寸大小显示
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Product of width and height, so this is the total pixel count. The threshold below is
        // 1280 × 1620 = 2,073,600. A 1080 × 1920 screen gives exactly 2,073,600 and gets size 44;
        // a 720 × 1280 screen gives 921,600 and keeps 30.
        int sWidth = (int) (dm.widthPixels * dm.heightPixels);
        int textSize = 30;

        if (sWidth >= ((1280) * (1620))) {
            textSize = 44;
        }

        final int textSize2 = textSize;


        int a_sdk_dialog_vertify_voice = MResource.getLayoutID(activity, "a_sdk_dialog_vertify_voice");

        ViewGroup dialogContent = (ViewGroup) LayoutInflater.from(activity).inflate(a_sdk_dialog_vertify_voice, null);

        dialogContent.setBackgroundColor(MResource.getColorInt(activity, "yxf_sdk_bg_tran"));

        // The message is rewritten only when the layout has a set shape: a LinearLayout root,
        // whose first child is a RelativeLayout, whose first child is a LinearLayout with at least
        // three children. Otherwise the layout's own text stays. A cast failure, such as a
        // non-TextView at index 1, is caught and only logged.
        try {
            if (dialogContent instanceof LinearLayout && dialogContent.getChildCount() > 0) {
                View child = dialogContent.getChildAt(0);
                if (child instanceof RelativeLayout && ((ViewGroup) child).getChildCount() > 0) {
                    child = ((ViewGroup) child).getChildAt(0);
                    if (child instanceof LinearLayout && ((ViewGroup) child).getChildCount() > 2) {
                        LinearLayout container = (LinearLayout) child;
                        container.getChildAt(0).setVisibility(View.GONE);

                        TextView textView = (TextView) container.getChildAt(1);
                        textView.setText("关闭悬浮球后，可以通过摇一摇重新显示悬浮球～");
                        textView.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_title"));
                        // The pixel size goes through DimensionUtil.px2dip before setTextSize,
                        // which reads its argument in scaled pixels.
                        textView.setTextSize(DimensionUtil.px2dip(activity, textSize2));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(dialogContent);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DimensionUtil.getWidth(activity);
        lp.height = DimensionUtil.getHeight(activity);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);


        // 隐藏三天
        Button btn = (Button) findViewById(MResource.getIdentifier(activity, "id", "btn_no"));
        btn.setTextSize(DimensionUtil.px2dip(activity, textSize2));
        btn.setText("隐藏三天");
        btn.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_result"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide choice: dismiss, store the off status, remove the ball, then close the host
                // activity as well.
                dismiss();
                JSUtils.setFloatStatus(activity, false);
                GameSDKApi.getInstance(activity).removeFloatView();

                if (activity != null) {
                    activity.finish();
                }
            }
        });


        // 暂不隐藏
        btn = (Button) findViewById(MResource.getIdentifier(activity, "id", "btn_yes"));
        btn.setTextSize(DimensionUtil.px2dip(activity, textSize2));
        btn.setText("暂不隐藏");
        btn.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_title"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keep choice: store the on status and show the ball again; the activity stays
                // open.
                dismiss();
                JSUtils.setFloatStatus(activity, true);
                GameSDKApi.getInstance(activity).showFloatView();
            }
        });


        // The back key closes the dialog without running either button handler, so the stored
        // float status is left as it was.
        setCancelable(true);
    }
}
