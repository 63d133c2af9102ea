/*
 * Parses a reply that carries only a code and a message. A missing "code" defaults to 1, so an
 * absent code never reads as 0.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeBean extends BaseBean {

    public CodeBean(int code, String message) {
        super(code, message);
    }


    public static CodeBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int codes = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        CodeBean bean = new CodeBean(codes, message);

        return bean;
    }
}
