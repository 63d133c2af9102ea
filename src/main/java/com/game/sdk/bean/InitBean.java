/*
 * Parses the init reply's data object into an online time and a tip link. As a side effect, it
 * copies the tip link into the shared SDKAppService.tipLink, so later readers of that field see
 * the latest parsed value.
 */
package com.game.sdk.bean;

import com.game.sdk.SDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

public class InitBean extends BaseBean {

    private int onlineTime;
    private String tipLink;

    public InitBean(int code, String message) {
        super(code, message);
    }

    public static InitBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        InitBean bean = new InitBean(code, message);

        if (code == 0) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // A code 0 reply without a data object throws NullPointerException here.
            bean.onlineTime = dataObject.optInt("onlineTime");
            bean.tipLink = dataObject.optString("tipLink");
            // This write happens only on code 0, so a failed init leaves any earlier tipLink in
            // place.
            SDKAppService.tipLink = bean.tipLink;
        }

        return bean;
    }


    public int getOnlineTime() {
        return onlineTime;
    }
}
