/*
 * Turns the account login JSON answer into a Serializable bean. parseJson is the single entry
 * point, and it fills token and username only when a data object is present; otherwise they stay
 * null.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account login answer: code, message and, on success, data.token / data.username.
 */
public class NewLoginBean implements Serializable {

    public int code;
    public String message;
    public String token;
    public String username;

    /**
     * Null for null, empty or non-JSON input.
     */
    public static NewLoginBean parseJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            NewLoginBean bean = new NewLoginBean();
            // A missing code becomes 1 rather than 0.
            bean.code = json.optInt("code", 1);
            bean.message = json.optString("message");
            // optJSONObject gives null when data is absent or is not an object, so for example
            // {"code":1,"message":"x"} leaves token and username null.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                bean.token = data.optString("token");
                bean.username = data.optString("username");
            }
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
