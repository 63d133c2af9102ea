/*
 * Parses a sub-account login reply into tokens, user identifiers and two popup-related status
 * numbers from the data object. Fields are filled only when the code is 0; otherwise the strings
 * stay null and both statuses stay 0. Every field has a getter and a setter, so callers can
 * rewrite values after parsing.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSubAccountBean extends BaseBean {


    /**
     * cpToken
     * String
     * cpToken
     */
    private String cpToken;
    private String username;

    /**
     * popupStatus
     * number
     * 弹窗状态
     */
    private int popupStatus;

    /**
     * closeStatus
     * number
     * 关闭按钮状态
     */
    private int closeStatus;

    private String token;

    private String userid;

    /**
     * Filled from the lowercase key "gmuserid", not from a key matching the field name.
     */
    private String gmUserId;

    public String getGmUserId() {
        return gmUserId;
    }

    public void setGmUserId(String gmUserId) {
        this.gmUserId = gmUserId;
    }

    public LoginSubAccountBean(int code, String message) {
        super(code, message);
    }

    public static LoginSubAccountBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        LoginSubAccountBean bean = new LoginSubAccountBean(code, message);
        // A code 0 reply without a data object throws NullPointerException at the first read
        // below.
        if (code == 0) {
            JSONObject obj = jsonObject.optJSONObject("data");
            bean.cpToken = obj.optString("cpToken");
            bean.username = obj.optString("username");
            bean.token = obj.optString("token");
            // optString turns a numeric userid into text; for example, 123 is stored as "123".
            bean.userid = obj.optString("userid");
            bean.gmUserId = obj.optString("gmuserid");
            // In a code 0 reply, both statuses default to 1 when their key is missing. For any
            // other code they remain 0, so a 0 does not by itself show that the server sent the
            // value.
            bean.closeStatus = obj.optInt("closeStatus", 1);
            bean.popupStatus = obj.optInt("popupStatus", 1);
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


    public String getCpToken() {
        return cpToken;
    }

    public void setCpToken(String cpToken) {
        this.cpToken = cpToken;
    }

    public int getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(int closeStatus) {
        this.closeStatus = closeStatus;
    }

    public int getPopupStatus() {
        return popupStatus;
    }

    public void setPopupStatus(int popupStatus) {
        this.popupStatus = popupStatus;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
