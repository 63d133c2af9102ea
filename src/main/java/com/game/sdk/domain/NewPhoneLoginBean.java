/*
 * Parses a phone-login response into a code, a message and optional data holding a phone token and
 * a list of user names. The String overload rejects empty text and parse errors by returning null,
 * then hands off to the JSONObject overload. That overload returns null only for null input and
 * leaves data null when the response has no data object. Both this class and its nested data class
 * implement Serializable.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPhoneLoginBean implements Serializable {

    private int code;

    private String message;

    private NewPhoneLoginData data;

    /**
     * Returns null for null or empty input and for text that is not a JSON object; in the last
     * case the exception is printed.
     */
    public static NewPhoneLoginBean parseJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        NewPhoneLoginBean loginBean = null;
        try {
            loginBean = parseJson(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginBean;
    }

    public static NewPhoneLoginBean parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        // A missing code reads as 0 here, since optInt is called without a fallback.
        int resultCode = json.optInt("code");
        String msg = json.optString("message");

        NewPhoneLoginBean loginBean = new NewPhoneLoginBean(resultCode, msg);

        JSONObject jsonData = json.optJSONObject("data");
        // With no data object, getData() on the returned bean stays null, so callers must check
        // it.
        if (jsonData == null) {
            return loginBean;
        }

        // A missing phoneToken becomes "".
        String phoneToken = jsonData.optString("phoneToken");
        ArrayList<String> userNames = new ArrayList<>();
        // When data is present but holds no userNames array, the username list stays empty.
        JSONArray jsonArray = jsonData.optJSONArray("userNames");
        // Covers both a missing userNames key and a value that is not an array. Example: ["a","b"]
        // gives a list of a and b; a string value gives size 0 and an empty list.
        int arraySize = jsonArray == null ? 0 : jsonArray.length();
        if (arraySize > 0) {
            for (int i = 0; i < arraySize; i++) {
                userNames.add(jsonArray.optString(i));
            }
        }

        loginBean.setData(new NewPhoneLoginData(userNames, phoneToken));

        return loginBean;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public NewPhoneLoginData getData() {
        return data;
    }

    public void setData(NewPhoneLoginData data) {
        this.data = data;
    }

    public NewPhoneLoginBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        String dataStr;
        // Writes "null" for absent data instead of calling toString on it.
        if (data == null) {
            dataStr = "null";
        } else {
            dataStr = data.toString();
        }
        return "NewPhoneLoginBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + dataStr +
                '}';
    }

    /**
     * Pair of user names and phone token. The constructor and setter store the given list itself
     * without copying it.
     */
    public static class NewPhoneLoginData implements Serializable {
        private ArrayList<String> usernames;
        private String phoneToken;

        public NewPhoneLoginData(ArrayList<String> usernames, String phoneToken) {
            this.usernames = usernames;
            this.phoneToken = phoneToken;
        }

        public String getPhoneToken() {
            return phoneToken;
        }

        public void setPhoneToken(String phoneToken) {
            this.phoneToken = phoneToken;
        }

        public ArrayList<String> getUsernames() {
            return usernames;
        }

        public void setUsernames(ArrayList<String> usernames) {
            this.usernames = usernames;
        }

        @Override
        public String toString() {
            return "NewPhoneLoginData{" +
                    "usernames=" + usernames +
                    ", phoneToken='" + phoneToken + '\'' +
                    '}';
        }
    }
}
