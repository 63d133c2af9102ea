/*
 * Parses a reply whose data value is kept as plain text. For code 0, optString returns data as a
 * string, so an object there is stored as its JSON text; for example, {"a":1} becomes the string
 * {"a":1}. For any other code, data stays null.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SpreadChannelInfoBean extends BaseBean {


    /**
     * data
     * String
     * 参数
     */
    private String data;

    public SpreadChannelInfoBean(int code, String message) {
        super(code, message);
    }


    public static SpreadChannelInfoBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        SpreadChannelInfoBean bean = new SpreadChannelInfoBean(code, message);
        if (code == 0) {
            //参数
            bean.data = jsonObject.optString("data");
        }
        return bean;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
