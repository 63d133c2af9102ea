/*
 * Shows a permission prompt that cannot be cancelled; a boolean in shared preferences picks its
 * subtitle, its button text and whether the storage line is shown. It then dismisses itself and
 * reports the user's choice through RequestPermissionCallback. onCreate builds the content view,
 * then initView fills in the texts and initListener wires the two buttons.
 */
package com.game.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.game.sdk.util.MResource;

import java.util.ArrayList;

public class RequestPermissionDialog extends Dialog {

    private RequestPermissionCallback callback;
    /**
     * Filled from the constructor's list with addAll, so later changes to the caller's list do not
     * reach it. A null list throws NullPointerException.
     */
    private ArrayList<String> permissions = new ArrayList<>();

    public RequestPermissionDialog(@NonNull Context context, RequestPermissionCallback requestPermissionCallback, ArrayList<String> permission) {
        // The dialog theme is looked up by name through MResource at construction rather than by a
        // compiled resource id.
        super(context, MResource.getIdentifier(context, "style", "Theme.SDKTransparent"));
        callback = requestPermissionCallback;
        permissions.addAll(permission);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutID = MResource.getLayoutID(getContext(), "a_sdk_dialog_request_permission");
        View view = LayoutInflater.from(getContext()).inflate(layoutID, null);
        setContentView(view);
        initView(view);
        initListener(view);
        // Back presses and outside taps are both blocked, so the dialog closes only through one of
        // the two buttons, and each of those also fires a callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    private void initView(View view) {
        TextView title2 = view.findViewById(MResource.getIdentifier(getContext(), "id", "a_sdk_youxiaofu_sub_title"));
        TextView storage = view.findViewById(MResource.getIdentifier(getContext(), "id", "tv_phone_storage"));
        TextView open = view.findViewById(MResource.getIdentifier(getContext(), "id", "tv_open"));

        // true selects the first-request subtitle and confirm text and shows the storage line;
        // true is also the default when nothing is stored. false selects the "_again" subtitle and
        // the "_goto" button text and hides the storage line.
        if (checkPermissionStatus(getContext())) {
            title2.setText(getContext().getString(getStringID("a_sdk_youxiaofu_permission_dialog_sub_title")));
            open.setText(getContext().getString(getStringID("a_sdk_youxiaofu_permission_confirm")));
            storage.setVisibility(View.VISIBLE);
            title2.setVisibility(View.VISIBLE);
        } else {
            title2.setText(getContext().getString(getStringID("a_sdk_youxiaofu_permission_dialog_sub_title_again")));
            open.setText(getContext().getString(getStringID("a_sdk_youxiaofu_permission_goto")));
            storage.setVisibility(View.GONE);
            title2.setVisibility(View.VISIBLE);
        }
    }

    private int getStringID(String key) {
        return MResource.getIdentifier(getContext(), "string", key);
    }

    /**
     * dismiss runs before each callback, so a callback that opens another dialog or screen does so
     * while this one is already closing. With a null callback the buttons only close the dialog.
     */
    private void initListener(View view) {
        view.findViewById(MResource.getIdentifier(getContext(), "id", "tv_open")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onOpen();
                }
            }
        });
        view.findViewById(MResource.getIdentifier(getContext(), "id", "tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    private boolean checkPermissionStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        // Defaults to true when the key is missing, so a device with nothing stored gets the
        // first-request layout.
        boolean flag = preferences.getBoolean("permission_status", true);
        return flag;
    }

    public interface RequestPermissionCallback {

        void onOpen();

        void onCancel();

    }

    public interface OpenPermissionCallback{
        void agreePermission();
        void rejectPermission();
    }
}
