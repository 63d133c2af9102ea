/*
 * Sends device details to obtain a guest id and parses the reply into GuestIdBean. The JSON body
 * combines identifiers from GlobalDataManager, build information, and memory, disk and screen
 * figures from SystemUtils. It also carries an emulator flag and BffKit's guest id.
 */
package com.game.sdk.task;

import android.os.Build;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.GuestIdBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.manager.GlobalDataManager;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.game.sdk.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次上线参数上报(游客ID获取)
 */
public class GuestIdTask extends BaseNetTask<Void, Void, GuestIdBean> {

    public GuestIdTask(IBaseCallBack<GuestIdBean> callBack) {
        super(callBack);
        // Runs in the constructor, before the task can execute, telling the base class not to add
        // its common parameters to this request.
        setAddCommon(false);
    }

    @Override
    public String getParams() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("oaid", GlobalDataManager.getInstance().getOAID());
            jo.put("androidId", GlobalDataManager.getInstance().getAndroidId());
            jo.put("model", Build.MODEL);
            jo.put("systemVersion", Build.VERSION.RELEASE);
            jo.put("ramSize", SystemUtils.getTotalMemory());
            jo.put("diskSize", SystemUtils.getTotalDisk());
            jo.put("displaySize", SystemUtils.getw_h(GameSDKApi.getAcontext()));
            // Sends emulator detection as the number 1 or 0 rather than as a JSON boolean.
            jo.put("isEmulator", SystemUtils.isEmulator(GameSDKApi.getAcontext()) ? 1 : 0);

            jo.put("imei", BffKit.getGuestId());
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a JSON put throws, in which case the task supplies no body.
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.APP_DEVICE_INIT();
    }

    @Override
    public GuestIdBean parse(String data) throws JSONException {
        return GuestIdBean.parse(data);
    }
}
