/*
 * Parses a login reply into a token, a username and the list of sub-accounts under
 * data.gameUserData. SubAccountBean.parseArray builds that list, and it stays null unless the code
 * is 0.
 */
package com.game.sdk.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserBean extends BaseBean {

    public List<SubAccountBean> gameUserList;
    private String token;
    private String username;

    public LoginUserBean(int code, String message) {
        super(code, message);
    }

    public static LoginUserBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        LoginUserBean bean = new LoginUserBean(code, message);
        if (code == 0) {
            JSONObject obj = jsonObject.optJSONObject("data");
            bean.token = obj.optString("token");
            bean.username = obj.optString("username");
            // gameUserData is read as a string and parsed again. If the key is absent, the empty
            // string makes the JSONArray parse throw JSONException out of parse.
            bean.gameUserList = SubAccountBean.parseArray(obj.optString("gameUserData"));
        }

        return bean;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
