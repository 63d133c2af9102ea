/*
 * Parses the JSON result of the anti-addiction change page into a code, message and cpToken,
 * reusing BaseBean for the first two; parse is the only place the token gets set.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result the anti-addiction change page hands to ix.changeAntiAddiction: code, message and the
 * new cpToken.
 */
public class ChangeAntiAddictionBean extends BaseBean {
    private String cpToken;

    public ChangeAntiAddictionBean(int code, String message) {
        super(code, message);
    }

    public static ChangeAntiAddictionBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // A missing code becomes 1, so an answer without a code never reads as success.
        ChangeAntiAddictionBean bean = new ChangeAntiAddictionBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        bean.cpToken = jsonObject.optString("cpToken");
        return bean;
    }

    public String getCpToken() {
        return cpToken;
    }
}
