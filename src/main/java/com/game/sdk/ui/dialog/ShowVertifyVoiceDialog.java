/*
 * Shows a voice-verification prompt in the a_sdk_dialog_vertify_voice layout, with the background
 * dimmed to half strength. The confirm button reports to the SendVerifyListener and then closes
 * the dialog; the other button only closes it. The shut value passed in decides whether a touch
 * outside the dialog may close it.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class ShowVertifyVoiceDialog extends Dialog {
    private static final String TAG = "-----ShowVertifyVoiceDialog-----";
    /**
     * 0 keeps the dialog open on outside touches; any other value leaves the dialog's default
     * behaviour.
     */
    public int shut = 0;
    Context mContext;
    Activity mAcontext;
    Button btn_no;
    Button btn_yes;
    SendVerifyListener sendVerifyListener;

    /**
     * Sets only the context: shut stays 0, and mAcontext and sendVerifyListener are left unset.
     */
    public ShowVertifyVoiceDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public ShowVertifyVoiceDialog(@NonNull Context context, @StyleRes int themeResId, int shut, Activity activity, SendVerifyListener sendVerifyListener) {
        super(context, themeResId);
        this.mContext = context;
        this.shut = shut;
        this.mAcontext = activity;
        this.sendVerifyListener = sendVerifyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a context it logs and returns before any content view is set.
        if (mContext == null) {
            LogUtil.getInstance(TAG).d("onCreate" + TAG + "========= ");
            return;
        }

        setContentView(MResource.getLayoutID(mContext, "a_sdk_dialog_vertify_voice"));


        if (shut == 0) {
            this.setCanceledOnTouchOutside(false);
        }

        Window dialogWindow = getWindow();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(0.5f);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Size is taken from the activity passed in, not from mContext.
        lp.width = DimensionUtil.getWidth(mAcontext);
        lp.height = DimensionUtil.getHeight(mAcontext);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        btn_no = (Button) findViewById(MResource.getIdentifier(mContext, "id", "btn_no"));

        btn_yes = (Button) findViewById(MResource.getIdentifier(mContext, "id", "btn_yes"));

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is notified before dismiss, so it runs while the dialog is still
                // showing.
                sendVerifyListener.yesVoice();
                dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Declining only dismisses; the listener hears nothing.
                dismiss();
            }
        });


    }
}
