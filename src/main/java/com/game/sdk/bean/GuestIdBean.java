/*
 * Parses a reply that carries a guest id in data.guestid. The id is read only for code 0 and has
 * no setter, so it cannot change after parsing.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestIdBean extends BaseBean {


    private String guestid;

    public GuestIdBean(int code, String message) {
        super(code, message);
    }


    public static GuestIdBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        GuestIdBean bean = new GuestIdBean(code, message);
        // A code 0 reply must contain a data object; without one, the read below throws
        // NullPointerException.
        if (code == 0) {
            //参数
            bean.guestid = jsonObject.optJSONObject("data").optString("guestid");
        }
        return bean;
    }

    public String getGuestid() {
        return guestid;
    }


}
