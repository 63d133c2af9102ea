/*
 * Shows the exit confirmation dialog for an activity and reports the player's choice through an
 * optional exit callback. The static show() records an analytics event and builds the dialog, and
 * onCreate then wires everything up. When a user token exists and the exit ad is enabled, the
 * dialog shows an image panel instead of the text panel. That image is filled first from the
 * bitmap cached in GameSDKApi and then from a remote exit popup that, when clicked, can jump to a
 * link. Confirming either calls the callback with true after a short delay or, with no callback,
 * finishes the host activity.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.MainThread;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.ExitGameTask;
import com.game.sdk.ui.asyTask.PopBrowsTask;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

public class ChooseExitDialog extends Dialog {
    private Activity mActivity;
    private ImageView mImageView;
    private OnExitCallBack callBack;//为空退出全局
    /**
     * True only when a logged-in user with a non-empty token exists; together with the exit-ad
     * switch it decides whether the ad panel and the remote popup request are used.
     */
    boolean isNet;
    /**
     * Bound to the main looper so the delayed exit callback runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ChooseExitDialog(Activity context, OnExitCallBack mCallBack) {
        //自定义替换默认弹框
        super(context, MResource.getIdentifier(context, "style", "YXFcustomDialog"));
        mActivity = context;
        this.callBack = mCallBack;
    }

    /**
     * 显示
     */
    @MainThread
    public static void show(final Activity mContext, OnExitCallBack callBack) {
        // The event is recorded before the dialog is constructed, so it fires even if showing
        // later fails.
        CollectData.getInstance().collect(1008, 5, null);
        ChooseExitDialog dialog = new ChooseExitDialog(mContext, callBack);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = MResource.getLayoutID(mActivity, "a_sdk_dialog_choose_exit");
        View view = LayoutInflater.from(mActivity).inflate(id, null);
        setContentView(view);
        mImageView = (ImageView) view.findViewById(com.game.sdk.util.MResource.getIdentifier(mActivity, "id", "img"));
        if (SDKAppService.yxfUserInfo != null && !TextUtils.isEmpty(SDKAppService.yxfUserInfo.getToken())) {
            isNet = true;
        } else {
            isNet = false;
        }
        //发起请求,用同步图片样式
        boolean showExitAd = GameSDKApi.getShowExitAd();
        // Exactly one of the two panels is visible: ad when both conditions hold, text otherwise.
        if (isNet && showExitAd) {
            view.findViewById(com.game.sdk.util.MResource.getIdentifier(mActivity, "id", "yxf_show_txt")).setVisibility(View.GONE);
            view.findViewById(com.game.sdk.util.MResource.getIdentifier(mActivity, "id", "yxf_show_ad")).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(com.game.sdk.util.MResource.getIdentifier(mActivity, "id", "yxf_show_ad")).setVisibility(View.GONE);
            view.findViewById(com.game.sdk.util.MResource.getIdentifier(mActivity, "id", "yxf_show_txt")).setVisibility(View.VISIBLE);
        }
        view.findViewById(MResource.getIdentifier(mActivity, "id", "no")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third collect argument tags the choice: "0" cancel, "1" confirm, "2" ad
                // click.
                CollectData.getInstance().collect(1008, 6, "0");
                dismiss();
                if (callBack != null) {
                    callBack.exit(false);
                }
            }
        });
        view.findViewById(MResource.getIdentifier(mActivity, "id", "yes")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectData.getInstance().collect(1008, 6, "1");
                dismiss();
                if (callBack != null) {
                    // The dialog is dismissed first and the exit callback is deferred by 100 ms on
                    // the main handler, so exit(true) runs after the dismiss call rather than
                    // inside the click.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callBack.exit(true);
                        }
                    }, 100);
                } else {
                    // With no callback, confirming closes only the host activity, and only if it
                    // is not already finishing.
                    if (!mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                }
            }
        });
        GameSDKApi.getInstance(mActivity).getDialogWindow(this, 20);
        if (isNet && showExitAd) {
            // The cached bitmap is shown immediately so the ad area is not blank while the remote
            // popup loads.
            if (GameSDKApi.sBitmap != null) {
                mImageView.setImageBitmap(GameSDKApi.sBitmap);
            }
            ExitGameTask.getExitUrl(mActivity, new ExitGameTask.GetUrl() {
                @Override
                public void getUrl(final PushBean bean) {
                    // A non-zero popup status stops here, leaving the cached bitmap, if any, as
                    // the only ad image with no click action.
                    if (bean.getPopStatus() != 0) {
                        return;
                    }
                    // Only the first entry of bean.data is used for link type, id, URL and image.
                    final int linkType = bean.data.get(0).getLinkType();
                    int popupId = bean.data.get(0).getId();
                    PopBrowsTask pt = new PopBrowsTask(popupId);
                    pt.execute();
                    // View updates are posted to the UI thread because this callback may arrive on
                    // another thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String linkUrl = bean.data.get(0).getLinkUrl();
                            String popImg = bean.data.get(0).getPopImg();
                            ImgUtil.onNetAcition(mImageView, popImg, 0);
                            mImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View v) {
                                    // An empty link makes the ad image inert: no event, jump or
                                    // dismiss.
                                    if (TextUtils.isEmpty(linkUrl)) {
                                        return;
                                    }
                                    CollectData.getInstance().collect(1008, 6, "2");
                                    JumpKit.jump(mActivity, linkType, linkUrl, 11);
                                    dismiss();
                                    //点击弹窗
                                    SDKAppService.popup_id = bean.data.get(0).getId();
                                    new ClickPopupTask(mActivity).execute();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

}
