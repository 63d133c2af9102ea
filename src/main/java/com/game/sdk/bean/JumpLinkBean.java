/*
 * Parses a jump-link reply, taking jumpUrl and status from its data object.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpLinkBean extends BaseBean {
    public String jumpUrl;

    public int status;

    public String message;

    public int code;

    public JumpLinkBean(int code, String message) {
        super(code, message);
    }

    public static JumpLinkBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        JumpLinkBean bean = new JumpLinkBean(code, message);
        // The code and message are stored in this class's own public fields as well as passed to
        // the constructor.
        bean.code = code;
        bean.message = message;
        // jumpUrl comes from the "jumpValue" key. For a nonzero code, jumpUrl stays null and
        // status stays 0.
        if (code == 0) {

            JSONObject dataObject = jsonObject.optJSONObject("data");
            bean.jumpUrl = dataObject.optString("jumpValue");
            bean.status = dataObject.optInt("status");


        }

        return bean;
    }

}
