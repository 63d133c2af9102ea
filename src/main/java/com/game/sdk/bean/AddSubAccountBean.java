/*
 * Parses the add-sub-account answer: the code and message always, and the username and the parsed
 * sub-account list only when the code is 0.
 */
package com.game.sdk.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of /sdkapi/user/add/gameuser: the account name and its sub-accounts after the add.
 */
public class AddSubAccountBean extends BaseBean {

    /**
     * Null unless code is 0.
     */
    public List<SubAccountBean> subAccountList;
    private String username;

    public AddSubAccountBean(int code, String message) {
        super(code, message);
    }

    public static AddSubAccountBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // A missing code defaults to 1, so an answer without one counts as a failure and its data
        // is not read.
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        AddSubAccountBean bean = new AddSubAccountBean(code, message);
        if (code == 0) {
            JSONObject obj = jsonObject.optJSONObject("data");
            bean.username = obj.optString("username");
            // gameUserData is passed on as text, and SubAccountBean.parseArray parses the array.
            bean.subAccountList = SubAccountBean.parseArray(obj.optString("gameUserData"));
        }
        return bean;
    }

    public String getUsername() {
        return username;
    }
}
