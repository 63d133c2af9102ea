/*
 * Reports the network type, board, model, OS version and user agent, then records the server's
 * online time. The task creates its own callback. Its onSuccess copies the online time into
 * SDKAppService and writes false to the isFirstStartGame preference, and its onFail does nothing.
 */
package com.game.sdk.task;

import android.os.Build;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.InitBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次上线参数上报
 */
public class InitTask extends BaseNetTask<Void, Void, InitBean> {
    private static final String TAG = "-----初始化-----";

    public InitTask() {
        // Because the callback is built here, code that creates an InitTask cannot observe its
        // result.
        super(new IBaseCallBack<InitBean>() {
            @Override
            public void onSuccess(InitBean result) {
                SDKAppService.onlineTime = result.getOnlineTime();
                SpUtil.putCommonBoolean(
                        GameSDKApi.getAcontext(), "isFirstStartGame",false);
            }

            @Override
            public void onFail(String e) {
            }
        });
    }

    @Override
    public String getParams() {
        try {
            JSONObject jo = new JSONObject();
            // mac is always sent as an empty string.
            jo.put("mac", "");
            jo.put("networkType", SDKAppService.dm.netType);
            // The manufacturer key is filled from Build.BOARD.
            jo.put("manufacturer", Build.BOARD);
            jo.put("model", Build.MODEL);
            jo.put("systemVersion", Build.VERSION.RELEASE);
            jo.put("ua", SDKAppService.dm.userua);

            return jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getUrl() {
        return Constants.INIT();
    }

    @Override
    public InitBean parse(String data) throws JSONException {
        return InitBean.parse(data);
    }
}
