/*
 * Shows a pushed announcement as a modal dialog built from a PushBean.DataBean. The constructor
 * reports a view of the popup through PopBrowsTask. onCreate inflates the layout and then calls
 * bindingView, bindingData and settings, in that order. A bean whose closeable value is 0 hides
 * the exit button and the float view and raises the static isLock and SDKAppService.isDialogLock
 * flags, which keep the dialog open after a content click. A content click jumps to the link and
 * marks the popup read. Only the first click across all PushDialog instances reports the click,
 * because isRecord is static.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.task.LoginPopupTask;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.PopBrowsTask;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

/**
 * 推送公告弹窗
 */
public class PushDialog extends Dialog {

    public static final String FREQUENCY_ONCE = "_once";
    public static final String FREQUENCY_DAY = "_day";
    public static final String NO_URL= "_no_url";

    private ViewGroup mView;
    private TextView mTitle, mContent;
    private ImageButton mExit;
    private ImageView mImageView;
    public Activity mActivity;
    private PushBean.DataBean mPushBean;
    /**
     * Public and static, so it is shared by all instances; this class only ever sets it to true.
     */
    public static boolean isLock;
    /**
     * Static guard so ClickPopupTask runs for the first content click across all instances;
     * nothing here clears it.
     */
    private static boolean isRecord;

    public PushDialog(Activity context, PushBean.DataBean pushBean) {
        super(context, MResource.getIdentifier(context,"style", "YXFcustomDialog"));

        this.mActivity = context;
        this.mPushBean = pushBean;

        // The view report runs at construction, before and regardless of whether the dialog is
        // shown.
        new PopBrowsTask(pushBean.getId()).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(MResource.getLayoutID(mActivity,"a_sdk_dialog_popup"), null);
        setContentView(mView);
        // bindingView must run first, because bindingData and settings use the view fields it
        // assigns.
        bindingView();
        bindingData();
        settings();
    }

    public void settings()
    {
        // Assumes the dialog window exists here, since onCreate has already set the content view.
        getWindow().setWindowAnimations(MResource.getIdentifier(mActivity, "style", "SDKAnimation"));
        //不可取消
        this.setCancelable(false);
        //不可点击空白区取消
        this.setCanceledOnTouchOutside(false);

        // 不可取消， 隐藏退出按钮
        if (mPushBean.getCloseable() == 0) {
            // Only a value of 0 locks the dialog; any other value keeps the exit button visible.
            mExit.setVisibility(View.GONE);

            //隐藏悬浮球
            GameSDKApi.getInstance(mActivity).removeFloatView();

            //锁定弹窗
            isLock = true;
            //屏蔽悬浮球的展示
            SDKAppService.isDialogLock = true;
        }
    }

    public void bindingView()
    {
        mTitle = (TextView) mView.findViewById(MResource.getIdentifier(mActivity,"id","title"));
        mExit = mView.findViewById(MResource.getIdentifier(mActivity,"id", "exit"));
        mContent = mView.findViewById(MResource.getIdentifier(mActivity,"id", "content"));
        mImageView = mView.findViewById(MResource.getIdentifier(mActivity,"id", "img"));
        LinearLayout ll_scroll_content = mView.findViewById(MResource.getIdentifier(mActivity,"id", "ll_scroll_content"));


        // Tapping anywhere in the scrolling content area runs the jump-and-record logic.
        ll_scroll_content.setOnClickListener(readLogic());
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void bindingData() {

        // getPopContent and getPopImg must be non-null; when empty, the views keep their layout
        // visibility.
        if (!mPushBean.getPopContent().isEmpty()) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(mPushBean.getPopContent());
        }

        if (!mPushBean.getPopImg().isEmpty()) {
            mImageView.setVisibility(View.VISIBLE);

            String url = mPushBean.getPopImg();
            // The bitmap arrives through a callback, and the view changes are posted through
            // mTitle.post so that they run on the UI thread.
            ImgUtil.getBitmap4UrlCon(url, new ShowLoginAnimDialog.OnGetBitmapCallBack() {
                @Override
                public void getBitmap(final Bitmap bitmap) {
                    float width = bitmap.getWidth();
                    float height = bitmap.getHeight();

                    final ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();

                    // 306 为 dip单位
                    layoutParams.height = DimensionUtil.dip2px(mActivity, (int) ((height / width) * 306));

                    mTitle.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageView.setLayoutParams(layoutParams);
                            mImageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }, mActivity, 0);
        }
        mTitle.setText(mPushBean.getPopTitle());
    }

    public View.OnClickListener readLogic()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Jump source value is 10 here and 9 in PushMessage; both are passed to JumpKit as
                // is.
                JumpKit.jump(mActivity, mPushBean.getLinkType(), mPushBean.getLinkUrl(), 10);
                LoginPopupTask.addReadFlag(mActivity, mPushBean);

                if (!isRecord) {
                    isRecord = true;
                    SDKAppService.popup_id = mPushBean.getId();
                    new ClickPopupTask(mActivity).execute();
                }

                // A locked dialog stays open after the jump; there is no exit button in that case.
                if (!isLock) {dismiss();}
            }
        };
    }
}
