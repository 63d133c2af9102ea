/*
 * Fetches the last release time of a community item, identified by a key, for the current game.
 * getGetParams sends the game id and the key as query parameters. TimeBean.parse turns the reply
 * into a code and a message, plus the time when the request succeeds.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取社区最后发布时间
 */
public class GetCommunityTimeTask extends BaseNetTask<Void, Void, GetCommunityTimeTask.TimeBean> {
    
    private String key;

    public GetCommunityTimeTask(IBaseCallBack<TimeBean> callBack, String key) {
        // Passes true for both base flags, the same pair that other tasks name canCancel and
        // showPlash.
        super(callBack,true,true);
        this.key = key;
    }

    @Override
    public String getParams() {
        return null;
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> map = new HashMap<>();
        map.put("gameId", SDKAppService.gameid);
        map.put("key", key);
        return map;
    }

    @Override
    public String getUrl() {
        return Constants.GET_COMMUNITY_TIME;
    }

    @Override
    public TimeBean parse(String data) throws JSONException {
        return TimeBean.parse(data);
    }

    /**
     * Carries the reply. time stays 0 unless the server answers with code 0.
     */
    public static class TimeBean extends BaseBean {

        public int code;
        public String msg;
        public long time;

        public TimeBean(int code,String msg) {
            super(code,msg);
        }

        public static TimeBean parse(String data) throws JSONException {
            JSONObject jo = new JSONObject(data);
            // A missing code defaults to 1, so only an explicit 0 counts as success. optString
            // gives an empty string for a missing message.
            int code = jo.optInt("code", 1);
            String message = jo.optString("message");
            TimeBean tb = new TimeBean(code,message);
            // This class declares its own code and msg fields, so they are set here as well as
            // passed to super.
            tb.code = code;
            tb.msg = message;

            if (code == 0) {
                JSONObject dataOBJ = jo.optJSONObject("data");
                // optLong yields 0 when lastReleaseTime is absent or not numeric. For example,
                // {"code":0,"data":{"lastReleaseTime":1234}} sets time to 1234.
                tb.time = dataOBJ.optLong("lastReleaseTime");
            }
            return tb;
        }
    }
}
