/*
 * Parses a reply whose username sits inside a "data" object. The username is read only when the
 * code is 0 and stays null for any other code.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserNameBean extends BaseBean {


    private String username;

    public GetUserNameBean(int code, String message) {
        super(code, message);
    }


    public static GetUserNameBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        GetUserNameBean bean = new GetUserNameBean(code, message);
        // optJSONObject returns null when data is absent or is not an object, so a code 0 reply
        // without it throws NullPointerException, not JSONException.
        if (code == 0) {
            //参数
            bean.username = jsonObject.optJSONObject("data").optString("username");
        }
        return bean;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


}
