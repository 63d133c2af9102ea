/*
 * Reports how long the user has been online, with the JSON body built from the shared static
 * SDKAppService.onlineTime. getParams reads that field when the body is built, so the value sent
 * is whatever it holds at that moment, not at construction.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.OnlineBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTask extends BaseNetTask<Void, Void, OnlineBean> {
    public OnlineTask(IBaseCallBack<OnlineBean> callback) {
        super(callback);
    }

    @Override
    public String getParams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("onlineTime", SDKAppService.onlineTime);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null means building the JSON failed.
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.ONLINE();
    }

    @Override
    public OnlineBean parse(String s) throws JSONException {
        return OnlineBean.parse(s);
    }
}
