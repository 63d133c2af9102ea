/*
 * Builds a token login request in one of two modes. The four-argument constructor marks an SDK
 * login, and the five-argument constructor also stores a yyToken and marks an app login. getParams
 * packs all five fields into one JSON body, getUrl takes the endpoint from Constants, and parse
 * hands the reply to LoginUserBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserTokenTask extends BaseNetTask<Void, Void, LoginUserBean> {
    public static final int TYPE_SDK = 1;
    public static final int TYPE_APP = 2;

    /**
     * The annotation is kept in source only, so nothing checks at runtime that loginType is
     * TYPE_SDK or TYPE_APP; only the two constructors set it.
     */
    @Type
    private int loginType;

    private String username;

    private String mobile;

    private String token;

    /**
     * Stays null on the SDK path, because only the app constructor sets it.
     */
    private String yyToken;

    // sdk登录
    public LoginUserTokenTask(IBaseCallBack<LoginUserBean> callback, String username, String mobile, String token) {
        super(callback);
        this.username = username;
        this.mobile = mobile;
        this.token = token;
        this.loginType = TYPE_SDK;
    }

    // 通过 yyToken 登录
    public LoginUserTokenTask(IBaseCallBack<LoginUserBean> callback, String username, String mobile, String token, String yyToken) {
        super(callback);
        this.username = username;
        this.mobile = mobile;
        this.token = token;
        this.yyToken = yyToken;
        this.loginType = TYPE_APP;
    }

    @Override
    public String getParams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", username);
            obj.put("mobile", mobile);
            obj.put("token", token);
            obj.put("loginType", loginType);
            // On the SDK path yyToken is null, and JSONObject.put with a null value removes the
            // key, so that body has no yyToken field at all.
            obj.put("yyToken", yyToken);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws; the caller then gets null instead of a body.
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.LOGIN_USER_TOKEN();
    }

    @Override
    public LoginUserBean parse(String s) throws JSONException {
        return LoginUserBean.parse(s);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
