/*
 * Logs in with a mobile number and a verification code. It posts both in a JSON body and parses
 * the reply into LoginUserBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷登录
 */
public class LoginPhoneCodeTask extends BaseNetTask<Void, Void, LoginUserBean> {
    private String mobile;
    private String code;

    public LoginPhoneCodeTask(IBaseCallBack<LoginUserBean> callBack, String mobile, String code) {
        super(callBack);
        this.mobile = mobile;
        this.code = code;
    }

    /**
     * Returns null only if a JSON put throws. For example, mobile "123" with code "456" gives
     * {"mobile":"123","code":"456"}.
     */
    @Override
    public String getParams() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("mobile", mobile);
            jo.put("code", code);
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.LOGIN_PHONE_CODE();
    }

    @Override
    public LoginUserBean parse(String data) throws JSONException {
        return LoginUserBean.parse(data);
    }
}
