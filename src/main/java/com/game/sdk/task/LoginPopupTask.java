/*
 * Fetches the popups to show after a successful login and offers helpers to mark and show them.
 * The task sends no body and parses the reply into PushBean. addReadFlag records a flag in
 * per-user SharedPreferences, and showDialog chooses the view for an item from its pop value.
 */
package com.game.sdk.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.ui.dialog.ImgPushDialog;
import com.game.sdk.ui.dialog.PushDialog;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.Constants;

import org.json.JSONException;

/**
 * 登录成功弹窗
 */
public class LoginPopupTask extends BaseNetTask<Void, Void, PushBean> {
    public static final String POPUP = "normal";
    public static final String MESSAGE = "message";
    public LoginPopupTask(IBaseCallBack<PushBean> callBack) {
        super(callBack);
    }

    @Override
    public String getParams() {
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.LOGIN_SUCCESS_POPUP();
    }

    @Override
    public PushBean parse(String data) throws JSONException {
        return PushBean.parse(data);
    }

    /**
     * The preference file is named after SDKAppService.logincallBack.userId, so a logged-in user
     * is required. The key is message for pop type 1 and normal for any other type, followed by
     * the popup id and _no_url, for example message_7_no_url. The flag is written only when the
     * item's link URL is not empty.
     */
    public static void addReadFlag(Activity context , PushBean.DataBean item){
        SharedPreferences sp = context.getSharedPreferences(
                "yiyuan_popup_" + SDKAppService.logincallBack.userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String key ;
        switch (item.getPopType()){
            case 1 :
                key = MESSAGE;
                break ;
            default:
                key = POPUP ;
        }
        if (!item.getLinkUrl().isEmpty()){
            editor.putBoolean(key+"_"+SDKAppService.popup_id+"_no_url",true);
            editor.apply() ;
        }
    }

    public static void showDialog(int pop,PushBean.DataBean push){
        // Pop 1 opens PushMessage, the message centre. Pop 2 shows a PushDialog for style type 0
        // and an ImgPushDialog for any other style. Any other pop value shows nothing.
        switch (pop) {
            case 1:
                //站内信中心
                PushMessage.show(GameSDKApi.getAcontext(), push, false);
                break;
            case 2:
                if (push.getStyleType() == 0){
                    PushDialog pd = new PushDialog(GameSDKApi.getAcontext(), push);
                    pd.show();
                }else{
                    ImgPushDialog pd = new ImgPushDialog(GameSDKApi.getAcontext(), push);
                    pd.show();
                }
                break;
        }
    }
}
