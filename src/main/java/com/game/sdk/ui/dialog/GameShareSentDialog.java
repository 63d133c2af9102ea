/*
 * Shows a dialog that asks the user to confirm sharing a wiki content card to their current group
 * chat. The constructor stores the content bean, link, card id and callback. onCreate sizes the
 * window, then initData copies the group name and id from NimManager's current group and the
 * card's title, video flag, image and site from the content bean. initView writes those fields
 * into the views and wires the input box, cancel and send clicks, each of which reports analytics
 * through CollectData. Send checks login and group membership, posts the card as a custom team
 * message, and then sends any typed text as a separate team text message.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.chart.NimGroupDetailBean;
import com.game.sdk.bean.chart.UriIdentifyBean;
import com.game.sdk.bean.chart.WikiAttachment;
import com.game.sdk.interfaces.GameWikipediaCallback;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.ui.weight.RoundImageView;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GAME SDK
 * @Description: 百科详情页 点击分享按钮后 跳出的分享确认弹窗
 */
public class GameShareSentDialog extends Dialog{

    /**
     * Set by both constructors; used to inflate the layout and as the Glide context, while view
     * ids are looked up against mActivity.
     */
    private Context mContext;
    private Activity mActivity;
    private UriIdentifyBean mUriIdentifyBean;
    private String mUrl;

    /**
     * Defaults that stay in place when there is no current group or no content data; initData
     * overwrites them and the click handlers read them for analytics and the outgoing message.
     */
    private String groupName = "";
    private String groupId = "";
    private String title = "";
    /**
     * Video flag kept as a string: only exactly "1" shows the video icon, and the value is passed
     * unchanged into the attachment.
     */
    private String video = "0";
    private String imageUrl = "";
    private String site = "";
    /**
     * Card id from the constructor; sent as contentcard_id in every analytics event and placed in
     * the attachment.
     */
    private String linkId = "";
    /**
     * Receives this dialog through cancel only after a successful send; the failure paths dismiss
     * the dialog themselves.
     */
    private GameWikipediaCallback mCallback;

    /**
     * Only reached through the public constructor, which supplies the theme id.
     */
    private GameShareSentDialog(@NonNull @NotNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }


    public GameShareSentDialog(Context context,
                               Activity activity,
                               UriIdentifyBean uriIdentifyBean,
                               String url,
                               String id,
                               GameWikipediaCallback callback) {
        // The theme is looked up by its style name through MResource rather than a compiled
        // resource constant.
        this(context, MResource.getIdentifier(context,"style","Theme.SDKTransparent"));
        this.mContext = context;
        this.mActivity = activity;
        this.mUriIdentifyBean = uriIdentifyBean;
        this.mUrl = url;
        this.linkId = id;
        this.mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(mContext,"a_sdk_dialog_share_sent"));
        // Outside touches do not close the dialog; setCancelable is not called, so the Dialog
        // default for the back key still applies.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null){
            // Full width and content height, centered on screen.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);
        }
        // initData must run before initView, because initView reads the fields that initData
        // fills.
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no current group, groupName and groupId stay empty, so the prompt shows empty
        // parentheses and analytics send empty ids.
        NimGroupDetailBean detailBean = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        if (detailBean != null && detailBean.getData() != null){
            groupName = detailBean.getData().getName();
            groupId = detailBean.getData().getId();
        }
        // mUriIdentifyBean itself must be non-null; only a null getData is handled, by keeping the
        // defaults.
        if (mUriIdentifyBean.getData() != null){
            title = mUriIdentifyBean.getData().getTitle();
            // Expects getTitle to return a non-null string; an empty title falls back to the
            // description.
            if (title.isEmpty()){
                title = mUriIdentifyBean.getData().getDesc();
            }
            // getHaveVideo must be non-null for the video.equals check in initView.
            video = mUriIdentifyBean.getData().getHaveVideo();
            imageUrl = mUriIdentifyBean.getData().getImg();
            site = mUriIdentifyBean.getData().getSite();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Each id is resolved by name; every view below is dereferenced without a null check, so
        // the layout must contain all of these ids.
        TextView titleView = findViewById(MResource.getIdentifier(mActivity,"id","share_title"));
        TextView detail = findViewById(MResource.getIdentifier(mActivity,"id","share_game_detail"));
        RoundImageView imageView = findViewById(MResource.getIdentifier(mActivity,"id","game_share_img"));
        ImageView videoView = findViewById(MResource.getIdentifier(mActivity,"id","a_sdk_wiki_video"));
        EditText editText = findViewById(MResource.getIdentifier(mActivity,"id","a_sdk_share_et_content"));

        TextView cancel = findViewById(MResource.getIdentifier(mActivity,"id","game_share_cancel"));
        TextView sent = findViewById(MResource.getIdentifier(mActivity,"id","game_share_sent"));

        titleView.setText("是否把链接分享至（" + groupName + "）群聊？");
        detail.setText(title);
        // The default "0" and any value other than "1" hide the icon.
        if (video.equals("1")){
            videoView.setVisibility(View.VISIBLE);
        }else {
            videoView.setVisibility(View.GONE);
        }

        //咨讯详情页分享：输入框点击时埋点
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same click is reported on two channels: a GrowIo event with named JSON
                // fields, and multiCollect with a positional array holding the same values in the
                // same order.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("contentcard_id", linkId);
                    jsonObject.put("contentcard_name", title);
                    jsonObject.put("game_ID", SDKAppService.gameid);
                    jsonObject.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_sharetc_message_click_count", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Outside the try, so this report is still sent when building the JSON fails.
                CollectData.getInstance().multiCollect(1017, 39, new String[]{
                        linkId, title, SDKAppService.gameid, Util.getAppName(ContextManager.getGlobalContext())
                });
            }
        });

        Glide.with(mContext)
             .load(imageUrl)
             .placeholder(MResource.getIdentifier(mContext,"drawable","a_sdk_nim_ic_loading_placeholder"))
             .into(imageView);

        // Cancel records share_result "0" on both channels, then dismisses without calling
        // mCallback.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("contentcard_id", linkId);
                    jsonObject.put("contentcard_name", title);
                    jsonObject.put("im_ID", groupId);
                    jsonObject.put("im_name", groupName);
                    jsonObject.put("game_ID", SDKAppService.gameid);
                    jsonObject.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    jsonObject.put("share_result", "0");
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_sharetc_cancel_click_count", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Shares the 1017/40 ids with the send button; the last array element tells them
                // apart, "0" here and "1" on send.
                CollectData.getInstance().multiCollect(1017, 40, new String[]{
                        linkId, title, groupId, groupName,  SDKAppService.gameid, Util.getAppName(ContextManager.getGlobalContext()), "0"
                });
                dismiss();
            }
        });
        sent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //咨讯详情页分享：分享按钮点击时埋点
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("contentcard_id", linkId);
                    jsonObject.put("contentcard_name", title);
                    jsonObject.put("im_ID", groupId);
                    jsonObject.put("im_name", groupName);
                    jsonObject.put("game_ID", SDKAppService.gameid);
                    jsonObject.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    jsonObject.put("share_result", "1");
                    // Uses the same event name as cancel; share_result "1" is what marks this as a
                    // send click.
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_sharetc_cancel_click_count", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both reports go out before the login and group checks, so a click rejected below
                // is still counted with share_result "1".
                CollectData.getInstance().multiCollect(1017, 40, new String[]{
                        linkId, title, groupId, groupName, SDKAppService.gameid, Util.getAppName(ContextManager.getGlobalContext()), "1"
                });

                // Not logged in: a toast is shown and the dialog stays open.
                if (!SDKAppService.isLogin){
                    ToastUtils.showToast(mActivity,"请先登陆");
                    return;//未登陆 不执行
                }
                // Current team id and account from NimManager; both are later passed to the mute
                // checks in onFailed.
                String tid = NimManager.Companion.getINSTANCE().getCurrentTid();
                String accId = NimManager.Companion.getINSTANCE().getCurrentAccount();

                WikiAttachment attachment = new WikiAttachment(title,imageUrl,video,site,mUrl,linkId);
                // A null or empty tid, or a null accId, stops here with a toast and leaves the
                // dialog open; an empty accId passes.
                if (tid == null || accId == null || tid.isEmpty()){
                    ToastUtils.showToast(mActivity,"请先加入群聊");
                    return;//未加入群聊 不执行
                }
                // The card goes to the team session identified by tid.
                IMMessage message = NimManager.Companion.getINSTANCE().createCustomerMessage(tid,
                        SessionTypeEnum.Team,attachment);
                // The send is asynchronous: the callbacks run later, while the code after this
                // call runs at once, so the text message below does not wait for this result.
                NimManager.Companion.getINSTANCE().sentCustomerMessage(message, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // The sent message is handed to ReceiverUtil; the toast prefers
                        // GameSDKApi's context and falls back to mActivity when it is null.
                        ReceiverUtil.Companion.getINSTANCE().updateMessage(message);
                        if (GameSDKApi.getAcontext() != null){
                            ToastUtils.showToast(GameSDKApi.getAcontext(),"分享成功");
                        }else {
                            ToastUtils.showToast(mActivity,"分享成功");
                        }
                        // Success closing is left to mCallback, which must be non-null.
                        mCallback.cancel(GameShareSentDialog.this);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failure reasons are checked in order, sender muted first, then whole
                        // team muted, then a generic message carrying the error code; every path
                        // dismisses.
                        if (ReceiverUtil.Companion.getINSTANCE().checkIsMute(tid,accId)){
                            ToastUtils.showToast(mActivity,"发送失败，您已被禁言");
                            dismiss();
                            return;
                        }
                        if (ReceiverUtil.Companion.getINSTANCE().checkIsTeamMute(tid)){
                            ToastUtils.showToast(mActivity,"发送失败，该群已禁言");
                            dismiss();
                            return;
                        }

                        ToastUtils.showToast(mActivity,"发送失败,请稍后再试-" + code);
                        dismiss();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // Exceptions are only logged under the NimManager tag, and the user sees a
                        // generic system-error toast.
                        LogUtil.getInstance("NimManager").d("发送失败 code:" + exception);
                        ToastUtils.showToast(mActivity,"发送失败-系统错误");
                        dismiss();
                    }
                });

                // Trimmed, so whitespace-only input sends nothing.
                String customerMsg = editText.getText().toString().trim();
                if (!customerMsg.isEmpty()){
                    // Sent to the same team as the card, through a separate text-message call.
                    IMMessage immMessage = NimManager.Companion.getINSTANCE().createImmMessage(tid,
                            SessionTypeEnum.Team,customerMsg);
                    // Success hands the message to ReceiverUtil; failures and exceptions are
                    // ignored without user feedback.
                    NimManager.Companion.getINSTANCE().sendTextMessage(immMessage, new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            ReceiverUtil.Companion.getINSTANCE().updateMessage(immMessage);
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
                }
            }
        });
    }
}
