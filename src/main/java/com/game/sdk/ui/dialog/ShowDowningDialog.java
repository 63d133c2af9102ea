/*
 * Shows download progress as percentage text and a progress bar in a window sized to the activity.
 * Callers push values through setProgress after the dialog has been created.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 下载中弹窗
 */
public class ShowDowningDialog extends Dialog {

    private static final String TAG = "-----ShowVertifyDialog-----";
    /**
     * 0 blocks dismissal by outside taps; any other value keeps the Dialog default.
     */
    public int shut = 0;

    Context mContext;
    TextView tv_tip_content;
    ProgressBar progressBar;
    Activity mAcontext;

    public ShowDowningDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public ShowDowningDialog(@NonNull Context context, @StyleRes int themeResId, int shut, Activity activity) {
        super(context, themeResId);
        this.mContext = context;
        this.shut = shut;
        this.mAcontext = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            LogUtil.getInstance(TAG).d("onCreate-----ShowVertifyDialog========= ");
            return;
        }
        setContentView(MResource.getLayoutID(mContext, "a_sdk_dialog_downing"));

        if (shut == 0) {
            setCanceledOnTouchOutside(false);//点击外部无操作
        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DimensionUtil.getWidth(mAcontext); // 设置宽度
        lp.height = DimensionUtil.getHeight(mAcontext); // 设置高度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);


        tv_tip_content = (TextView) findViewById(MResource.getIdentifier(mContext, "id", "tv_tip_content"));
        progressBar = (ProgressBar) findViewById(MResource.getIdentifier(mContext, "id", "progressBar"));
    }

    /**
     * Needs onCreate to have run, since the views are null before that. The percentage is
     * progress*100 divided by the bar's max, using integer division. With max 200 and progress 50
     * the text shows 25%, while the bar itself gets the raw 50. A max of 0 throws
     * ArithmeticException.
     */
    public void setProgress(int progress) {
        int p = progress * 100 / progressBar.getMax();
        tv_tip_content.setText(p + "%");
        progressBar.setProgress(progress);
    }
}
