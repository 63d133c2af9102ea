/*
 * Registers a new account. The constructor stores a username and password, getParams turns them
 * into a JSON body with the keys username and password, and parse converts the reply into a
 * UserRegisterBean. Its first type argument is JSONObject, while the other tasks here use Void.
 */
package com.game.sdk.task;

import com.game.sdk.bean.UserRegisterBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterTask extends BaseNetTask<JSONObject, Void, UserRegisterBean> {
    private String userName;

    private String password;

    public UserRegisterTask(IBaseCallBack<UserRegisterBean> callback, String userName, String password) {
        super(callback);
        this.userName = userName;
        this.password = password;
    }

    @Override
    public String getParams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", userName);
            obj.put("password", password);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null is returned only when building the JSON fails.
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.USER_REGISTER();
    }

    @Override
    public UserRegisterBean parse(String s) throws JSONException {
        return UserRegisterBean.parse(s);
    }
}
