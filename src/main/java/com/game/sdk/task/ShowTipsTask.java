/*
 * Asks for the download address for a package, sending the spread channel and game id as query
 * parameters instead of a body. It parses the reply into a TipsInfoBean. The constructor passes
 * the loading and cancel flags through to the base class.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.TipsInfoBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ShowTipsTask extends BaseNetTask<Void, Void, TipsInfoBean> {
    private final String mSpreadChannel;

    public ShowTipsTask(IBaseCallBack<TipsInfoBean> callback, boolean showLoading, boolean cancelable, String mSpreadChannel) {
        super(callback, showLoading, cancelable);
        this.mSpreadChannel = mSpreadChannel;
    }

    @Override
    public Map<String, String> getGetParams() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("spreadChannel", mSpreadChannel);
        // gameid is read from the static SDKAppService field when the parameters are built, not
        // when the task is constructed.
        params.put("gameId", SDKAppService.gameid);
        return params;
    }

    @Override
    public String getUrl() {
        return Constants.GET_PACKNAME_DOWNLOADURL;
    }

    @Override
    public TipsInfoBean parse(String s) throws JSONException {
        return TipsInfoBean.parse(s);
    }

    @Override
    public String getParams() {
        // No body; the request data comes only from getGetParams.
        return null;
    }
}
