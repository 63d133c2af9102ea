/*
 * Displays a full-screen popup described by a JSON string and routes its button presses to close,
 * web, browser, logout or web-activity actions. show() creates and shows the dialog, which runs
 * onCreate. onCreate keeps the dialog only when "code" is 3 and fills the title, the description
 * and one or two buttons from "popupWindow". show() then reads "popupWindowType" again to set
 * cancelability. Each button keeps its own "action" and "actionType" strings and hands them to
 * handClick, which decides what happens.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.MResource;

import org.json.JSONObject;

public class SafeDialog extends Dialog {
    private Activity mActivity;
    /**
     * Raw popup JSON, parsed separately by show() and by onCreate.
     */
    String json;
    /**
     * True when a user record with a non-empty token exists at the time onCreate runs.
     */
    boolean isNet;

    public static void show(Activity activity, String json) {
        SafeDialog safeDialog = new SafeDialog(activity, json);
        Window window = safeDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Dialog.show() runs onCreate on the first showing, so the layout is already built and the
        // early-dismiss check has already run when cancelability is set below.
        safeDialog.show();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int popupWindowType = jsonObject.optInt("popupWindowType");
            // 0 allows back-press cancel and 1 forbids it. Any other value, or a parse failure,
            // leaves the Dialog default unchanged.
            if (popupWindowType == 0) {
                safeDialog.setCancelable(true);
            } else if (popupWindowType == 1) {
                safeDialog.setCancelable(false);
            }
        } catch (Exception e) {
        }

    }

    private SafeDialog(Activity activity, String json) {
        super(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
        this.mActivity = activity;
        this.json = json;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutID = MResource.getLayoutID(mActivity, "a_sdk_dialog_safe_exit");
        View view = LayoutInflater.from(mActivity).inflate(layoutID, null);
        int width = DimensionUtil.getWidth(mActivity);
        int height = DimensionUtil.getHeight(mActivity);
        // The content is sized to DimensionUtil's width and height for the activity rather than
        // wrapping the layout.
        setContentView(view, new ViewGroup.LayoutParams(width, height));
        if (SDKAppService.yxfUserInfo != null && !TextUtils.isEmpty(SDKAppService.yxfUserInfo.getToken())) {
            isNet = true;
        } else {
            isNet = false;
        }
        TextView no = view.findViewById(MResource.getIdentifier(mActivity, "id", "no"));
        TextView yes = view.findViewById(MResource.getIdentifier(mActivity, "id", "yes"));
        TextView title = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_title"));
        TextView des = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_des"));
        View two = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_two"));
        Button bt_big = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_bt_big"));
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            // Any other code dismisses at once, including a missing code, which optInt reads as 0.
            // onCreate runs before the dialog counts as showing, so the dismiss is posted and the
            // dialog closes right after it opens.
            if (code != 3) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                return;
            }
            int popupWindowType = jsonObject.optInt("popupWindowType");
            // Type 0 also makes a tap anywhere on the root view close the dialog. This listener is
            // set only in that case.
            if (popupWindowType == 0) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            JSONObject popupWindow = jsonObject.optJSONObject("popupWindow");
            if (popupWindow != null) {
                String tit = popupWindow.optString("title");
                des.setText(popupWindow.optString("description"));
                title.setText(tit);
                JSONObject button2 = popupWindow.optJSONObject("button2");
                boolean isOne = false;
                // With button2 present the two-button row is used: button2 goes to "yes" and
                // button1 to "no". Without button2 the row is hidden and button1 drives the single
                // large button. For example, a popupWindow holding only button1 with actionType
                // "0" shows one large button that just closes the dialog.
                if (button2 != null) {
                    two.setVisibility(View.VISIBLE);
                    bt_big.setVisibility(View.GONE);
                    isOne = false;
                    String text = button2.optString("text");
                    final String action = button2.optString("action");
                    final String actionType = button2.optString("actionType");
                    yes.setText(text);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handClick(action, actionType);
                        }
                    });
                } else {
                    isOne = true;
                    two.setVisibility(View.GONE);
                    bt_big.setVisibility(View.VISIBLE);
                }
                // A missing button1 leaves the visible button with its layout text and no
                // listener.
                JSONObject button1 = popupWindow.optJSONObject("button1");
                if (button1 != null) {
                    String text = button1.optString("text");
                    final String action = button1.optString("action");
                    final String actionType = button1.optString("actionType");
                    if (isOne) {
                        bt_big.setText(text);
                        bt_big.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handClick(action, actionType);
                            }
                        });
                    } else {
                        no.setText(text);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handClick(action, actionType);
                            }
                        });
                    }
                }

            }
        } catch (Exception e) {
            // A JSON error is only printed. Whatever was set before the error stays, and the
            // dialog remains open.
            e.printStackTrace();
        }
    }

    /**
     * Converts the string actionType into 0 to 4 first. optString gives "" for a missing key, so a
     * missing or unknown type ends at -1 and reaches the default branch, where nothing is done and
     * the dialog stays open.
     */
    private void handClick(String action, String type) {
        int i = -1;
        switch (type) {
            case "0":
                i = 0;
                break;
            case "1":
                i = 1;
                break;
            case "2":
                i = 2;
                break;
            case "3":
                i = 3;
                break;
            case "4":
                i = 4;
                break;
        }
        switch (i) {
            case 0:
                dismiss();
                break;
            case 1:
                // Type 1 treats action as a URL for FloatWebDialog, shown on the activity from
                // GameSDKApi.getAcontext() rather than mActivity, and then closes this dialog.
                FloatWebDialog.showSDK(GameSDKApi.getAcontext(), action, Settings.create().isCenter("false"), true);
                dismiss();
                break;
            case 2:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(action));
                // If no app handles the URI, nothing opens and the dialog still closes.
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            case 3:
                // Type 3 logs out. It closes the dialog and clears the static user info first.
                // Then, only while mActivity is not finishing, it runs JSUtils.goHome on the
                // getAcontext() activity and finishes that activity and GameSDKApi.currAct,
                // skipping any that are already finishing.
                dismiss();
                SDKAppService.yxfUserInfo = null;
                if (!mActivity.isFinishing()) {
                    final Activity acontextLogin = GameSDKApi.currAct;
                    final Activity acontextActivity = GameSDKApi.getAcontext();
                    JSUtils.goHome(acontextActivity);
                    if (!acontextActivity.isFinishing()) {
                        acontextActivity.finish();
                    }
                    if (!acontextLogin.isFinishing()) {
                        acontextLogin.finish();
                    }

                }
                break;
            case 4:
                // Type 4 opens the action URL in FloatWebActivity with orientation setting "s",
                // then closes the dialog.
                FloatWebActivity.jump(GameSDKApi.getAcontext(), action, Settings.create().orientation("s"), false);
                dismiss();
                break;
            default:

        }
    }
}
