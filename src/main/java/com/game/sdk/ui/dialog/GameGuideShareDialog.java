/*
 * Shows a bottom sheet for sharing a guide URL: open it in a browser, copy it, or forward it
 * through a follow-up send dialog. When created, it first starts an async UriIdentifyTask on the
 * URL, and that task's callbacks fill uriIdentifyBean or set isFail. The share button waits until
 * one of those two has happened, then opens GameShareSentDialog with whatever bean is present and
 * closes itself. The header icon and name come from the current group held by NimManager, if there
 * is one. dismissDialog closes the send dialog as well as this one.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.game.sdk.bean.chart.NimGroupDetailBean;
import com.game.sdk.bean.chart.UriIdentifyBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.interfaces.GameWikipediaCallback;
import com.game.sdk.task.UriIdentifyTask;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.ui.weight.CircleImageView;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import org.jetbrains.annotations.NotNull;

public class GameGuideShareDialog extends Dialog {
    private Context mContext;
    private Activity mActivity;
    private String mUrl;
    private GameWikipediaCallback mCallback;
    private UriIdentifyBean uriIdentifyBean;
    /**
     * Kept so dismissDialog can also close the send dialog after this sheet has gone.
     */
    private GameShareSentDialog mGameShareSentDialog;
    /**
     * Set by the identify task's failure callback; lets the share button proceed even though no
     * bean arrived.
     */
    private boolean isFail = false;

    private GameGuideShareDialog(@NonNull @NotNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public GameGuideShareDialog(Context context, Activity activity, String url, GameWikipediaCallback callback) {
        // The theme is looked up by name at runtime, as are all layout, id and drawable resources
        // here.
        this(context, MResource.getIdentifier(context, "style", "Theme.SDKTransparent"));
        mContext = context;
        mActivity = activity;
        mUrl = url;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The identify request starts before the layout is built, giving it as much time as
        // possible before the user can press share.
        getUrlMessage();
        setContentView(MResource.getLayoutID(mContext, "a_sdk_dialog_wikipedia_share"));
        if (getWindow() != null) {
            // Full width, wrap-content height and bottom gravity make the dialog sit as a sheet
            // along the bottom edge.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(lp);
        }
        CircleImageView iv = findViewById(MResource.getIdentifier(mActivity, "id", "share_game_img"));
        TextView shareGameName = findViewById(MResource.getIdentifier(mActivity, "id", "share_game_name"));
        LinearLayout shareForBrowser = findViewById(MResource.getIdentifier(mActivity, "id", "share_for_browser"));
        LinearLayout shareCopyLink = findViewById(MResource.getIdentifier(mActivity, "id", "share_copy_link"));
        LinearLayout llShare = findViewById(MResource.getIdentifier(mActivity, "id", "share_ll"));
        TextView shareCancel = findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_yxf_share_cancel"));
        NimGroupDetailBean currentGroupDetailBean = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        // With no current group the icon and name views keep their layout defaults.
        if (currentGroupDetailBean != null) {
            String gameName = currentGroupDetailBean.getData().getName();
            Glide.with(mContext).load(currentGroupDetailBean.getData().getIcon()).placeholder(MResource.getIdentifier(mContext, "drawable", "a_sdk_yiyuan_dialog_popup")).into(iv);
            shareGameName.setText(gameName);
        }
        //其他浏览器打开
        shareForBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is handed to the system as an ACTION_VIEW intent; whichever app handles
                // it opens the page.
                Uri uri = Uri.parse(mUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
        });
        //复制链接
        shareCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard API is picked by SDK level; in both branches the URL goes in as
                // plain text before the toast and dismiss.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(mUrl);
                } else {
                    android.content.ClipboardManager cm = (android.content.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText(null, mUrl);
                    cm.setPrimaryClip(mClipData);
                }
                ToastUtils.showToast(mActivity, Tip.COPY_SUCC);
                GameGuideShareDialog.this.dismiss();
            }
        });

        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameGuideShareDialog.this.dismiss();
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three states: neither result nor failure yet means wait with a toast; success or
                // failure both let the send dialog open, on failure with a null bean.
                if (uriIdentifyBean == null && !isFail) {
                    ToastUtils.showToast(mActivity, "正在获取数据,请稍等......");
                    return;
                }
                showSentDialog();
            }
        });

    }

    private void showSentDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The send dialog is built on the UI thread. If the activity is finishing it is
                // created but not shown, and this sheet stays open.
                mGameShareSentDialog = new GameShareSentDialog(mActivity, mActivity, uriIdentifyBean, mUrl, "", mCallback);
                if (mActivity.isFinishing()) return;
                mGameShareSentDialog.show();
                // This sheet closes only after the send dialog has been shown, so
                // mGameShareSentDialog stays referenced for dismissDialog.
                GameGuideShareDialog.this.dismiss();
            }
        });
    }

    private void getUrlMessage() {
        new UriIdentifyTask(mUrl, new IBaseCallBack<UriIdentifyBean>() {
            @Override
            public void onSuccess(UriIdentifyBean uriIdentifyBean1) {
                // Only stores the result; the share button reads it when pressed, so nothing on
                // screen changes here.
                uriIdentifyBean = uriIdentifyBean1;
            }

            @Override
            public void onFail(final String msg) {
                isFail = true;
                // The failure message is shown on the UI thread because the callback may come from
                // a background thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(mActivity, msg);
                    }
                });
            }
        }).execute();
    }

    public void dismissDialog() {
        // The send dialog is closed only if it was created and is still showing; this sheet is
        // dismissed either way.
        if (mGameShareSentDialog != null) {
            if (mGameShareSentDialog.isShowing()) {
                mGameShareSentDialog.dismiss();
            }
        }
        this.dismiss();
    }

}
