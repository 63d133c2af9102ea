/*
 * Parses a registration response into a bean with code and message. When the code is 0, it adds
 * the token, user name and sub-account list taken from the nested data object.
 */
package com.game.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterBean extends BaseBean{
    private String token;

    private String userName;

    /**
     * Starts as an empty list, so callers get a non-null list when the code is not 0. On success
     * it is replaced by the parsed list.
     */
    public List<SubAccountBean> gameUserList = new ArrayList<>();

    public UserRegisterBean(int code, String message) {
        super(code, message);
    }

    public static UserRegisterBean parse(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");

        UserRegisterBean bean = new UserRegisterBean(code, message);
        // When the code is 0, the response must hold a data object, because dataObj is used
        // without a null check.
        if (code == 0){
            JSONObject dataObj = jsonObject.optJSONObject("data");
            bean.token = dataObj.optString("token");
            bean.userName = dataObj.optString("username");

            // gameUserData is read as text, "" when absent, and SubAccountBean.parseArray turns it
            // into the list.
            bean. gameUserList = SubAccountBean.parseArray(dataObj.optString("gameUserData"));
        }

        return bean;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
