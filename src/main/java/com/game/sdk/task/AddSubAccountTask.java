/*
 * POST request that adds a sub-account under a nickname, using BaseNetTask's default post path.
 * The nickname goes in a JSON body and the token in a request header. The response is parsed into
 * AddSubAccountBean, which BaseNetTask passes to the callback.
 */
package com.game.sdk.task;

import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSubAccountTask extends BaseNetTask<Void, Void, AddSubAccountBean> {
        private String nickName;
        private String token;

        public AddSubAccountTask(IBaseCallBack<AddSubAccountBean> callBack, String nickName, String token) {
            super(callBack);
            this.nickName = nickName;
            this.token = token;
        }

        @Override
        public String getParams() {
            JSONObject object = new JSONObject();

            try {
                object.put("nickName", nickName);
                // The body holds only the nickname; the token travels separately as a header.
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only if building the JSON fails, and then the request is sent with a null
            // body.
            return null;
        }

        @Override
        public String getUrl() {
            return Constants.ADD_SUB_ACCOUNT();
        }

        @Override
        public Map<String, String> getHeader() {
            Map<String, String> headers = new HashMap<>(5);
            // Other header values come from the request helper, not from here.
            headers.put("token", token);
            return headers;
        }

        @Override
        public AddSubAccountBean parse(String result) throws JSONException {
            return AddSubAccountBean.parse(result);
        }
    }
