/*
 * Parses the data text of an account/getuid answer into a code and an optional token and uid pair
 * without ever throwing; null input or malformed JSON leaves the code at -1.
 */
package com.dralato.release.platform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of account/getuid: {"code":0,"data":{"token":..,"uid":..}}.
 */
public class GetNewToken {
    /**
     * Starts at -1 so that null or unparsable input reads as a failure.
     */
    private int code = -1;
    private Data data;

    public static class Data {
        private final String token;
        private final String uid;

        Data(String token, String uid) {
            this.token = token;
            this.uid = uid;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }
    }

    public GetNewToken(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject(json);
            code = o.optInt("code", -1);
            JSONObject d = o.optJSONObject("data");
            if (d != null) {
                // optString gives "" for a missing token or uid.
                data = new Data(d.optString("token"), d.optString("uid"));
            }
        } catch (JSONException e) {
            code = -1;
        }
    }

    /**
     * Success needs both code 0 and a data object, so {"code":0} alone gives false.
     */
    public boolean isSuc() {
        return code == 0 && data != null;
    }

    public Data getData() {
        return data;
    }
}
