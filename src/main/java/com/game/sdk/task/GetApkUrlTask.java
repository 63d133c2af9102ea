/*
 * Requests APK download information for the current game and a given spread channel, and parses
 * the reply into GetApkInfoBean. The callback and the cancel and splash flags are handed straight
 * to BaseNetTask. The query carries the channel stored at construction and the game id from
 * SDKAppService.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.GetApkInfoBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetApkUrlTask extends BaseNetTask<Void, Void, GetApkInfoBean> {

    public GetApkUrlTask(IBaseCallBack<GetApkInfoBean> callBack, boolean canCancel, boolean showPlash, String ydlChannel) {
        super(callBack, canCancel, showPlash);
        mSpreadChannel = ydlChannel;
    }

    private String mSpreadChannel;

    @Override
    public String getParams() {
        return null;
    }

    /**
     * gameid is read when this map is built, not at construction, so it reflects SDKAppService at
     * that moment.
     */
    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> params = new HashMap<>();
        params.put("spreadChannel", mSpreadChannel);
        params.put("gameId", SDKAppService.gameid);
        return params;
    }

    @Override
    public String getUrl() {
        return Constants.GET_PACKNAME_DOWNLOADURL;
    }

    @Override
    public GetApkInfoBean parse(String data) throws JSONException {
        return GetApkInfoBean.parse(data);
    }
}
