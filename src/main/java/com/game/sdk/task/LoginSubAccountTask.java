/*
 * Logs into a sub account by posting its game user id, username, mobile number and token, with
 * loginType fixed at 1. The reply is parsed into LoginSubAccountBean. All values come from the
 * constructor and are held until getParams builds the body.
 */
package com.game.sdk.task;

import com.game.sdk.bean.LoginSubAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过子账号登录
 */
public class LoginSubAccountTask extends BaseNetTask<Void, Void, LoginSubAccountBean> {

    private int gameUserId;
    private String username;
    private String mobile;
    private String token;

    public LoginSubAccountTask(IBaseCallBack<LoginSubAccountBean> callBack, int gameUserId, String username, String mobile, String token) {
        super(callBack);
        this.gameUserId = gameUserId;
        this.username = username;
        this.mobile = mobile;
        this.token = token;
    }

    @Override
    public String getParams() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("gameUserId", gameUserId);
            jo.put("username", username);
            jo.put("mobile",mobile);
            jo.put("token",token);
            jo.put("loginType",1);
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a JSON put throws, leaving the request without a body.
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.LOGIN_SUB_ACCOUNT();
    }

    @Override
    public LoginSubAccountBean parse(String data) throws JSONException {
        return LoginSubAccountBean.parse(data);
    }
}
