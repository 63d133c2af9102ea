/*
 * Shows a modal message about sub-accounts using the a_sdk_dialog_message layout, over a
 * background dimmed to half strength. Its theme is looked up by name. The back key and outside
 * touches are both disabled, so the btn_yes button is the only way to dismiss it; the message text
 * comes from the layout.
 */
package com.game.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.game.sdk.util.MResource;

public class SubAccountExplainDialog extends Dialog implements View.OnClickListener{

    private Context context;

    private View content;

    private Button yes;

    public SubAccountExplainDialog(@NonNull Context context) {
        // The theme id is resolved at runtime from the style named YXFcustomDialog through
        // MResource.
        super(context, MResource.getIdentifier(context, "style", "YXFcustomDialog"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_message"), null);

        setContentView(content);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount((float) 0.5);

        yes = (Button) content.findViewById(MResource.getIdentifier(context, "id", "btn_yes"));
        yes.setOnClickListener(this);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void onClick(View view) {
        // Only the yes button is registered with this listener, so this is the sole path to
        // dismiss.
        if (view == yes) {
            dismiss();
        }
    }
}
