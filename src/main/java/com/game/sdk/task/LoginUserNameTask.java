/*
 * Supplies BaseNetTask with the JSON body, the endpoint and the parser for a username and password
 * login that yields a LoginUserBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录
 */
public class LoginUserNameTask extends BaseNetTask<Void, Void, LoginUserBean> {
    private String username;
    private String password;

    public LoginUserNameTask(IBaseCallBack<LoginUserBean> callBack, String username, String password) {
        super(callBack);
        this.username = username;
        this.password = password;
    }

    @Override
    public String getParams() {
        JSONObject jo = new JSONObject();
        try {
            // The body is {"username":..,"password":..}; with org.json, putting a null value
            // removes the key instead of writing null.
            jo.put("username", username);
            jo.put("password", password);
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        // The address is read from Constants on each call rather than stored in the task.
        return Constants.LOGIN_USERNAME();
    }

    @Override
    public LoginUserBean parse(String data) throws JSONException {
        return LoginUserBean.parse(data);
    }
}
