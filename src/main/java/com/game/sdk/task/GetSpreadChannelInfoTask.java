/*
 * Fetches information about a single spread channel. The channel name is the only query parameter,
 * and the reply is parsed into SpreadChannelInfoBean. The cancel and splash flags pass straight
 * through to BaseNetTask.
 */
package com.game.sdk.task;

import com.game.sdk.bean.SpreadChannelInfoBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetSpreadChannelInfoTask extends BaseNetTask<Void, Void, SpreadChannelInfoBean> {

    public GetSpreadChannelInfoTask(IBaseCallBack<SpreadChannelInfoBean> callBack, boolean canCancel, boolean showPlash, String spreadChannel) {
        super(callBack, canCancel, showPlash);
        this.spreadChannel = spreadChannel;
    }

    private String spreadChannel;

    @Override
    public String getParams() {
        // Returns no JSON body; the channel travels in the query map instead.
        return null;
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> params = new HashMap<>();
        // HashMap accepts null values, so a null channel goes into the map unchanged.
        params.put("spreadChannel", spreadChannel);
        return params;
    }

    @Override
    public String getUrl() {
        return Constants.GET_SPREAD_CHANNEL_INFO;
    }

    @Override
    public SpreadChannelInfoBean parse(String data) throws JSONException {
        return SpreadChannelInfoBean.parse(data);
    }
}
