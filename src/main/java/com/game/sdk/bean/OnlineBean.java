/*
 * Parses an online-status reply into a status, a warning text and red-point notice data. For code
 * 0 it reads status and warnText from data, and it reads redStatus and redPointText from a
 * top-level redPointData object when one is present. For code 1001 it calls reMoveOnline on
 * GameSDKApi and JSUtils.LoginOutDialog, using the context that GameSDKApi holds.
 */
package com.game.sdk.bean;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.JSUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineBean extends BaseBean {
    private int status;
    private String warnText;

    private int redStatus = 0;//新通知状态
    private String redPointText = "";//红点显示的通知数量

    public OnlineBean(int code, String message) {
        super(code, message);
    }

    public static OnlineBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        OnlineBean bean = new OnlineBean(code, message);
        if (code == 0) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            bean.status = dataObject.optInt("status");
            // isNull is true for a missing key and for JSON null, and both cases give an empty
            // string.
            bean.warnText = dataObject.isNull("warnText") ? "" : dataObject.optString("warnText");

            // redPointData is read from the top level, not from data. When it is absent, redStatus
            // stays 0 and redPointText stays empty.
            JSONObject redPointData = jsonObject.optJSONObject("redPointData");
            if (redPointData != null) {
                bean.redStatus = redPointData.optInt("status");
                bean.redPointText = redPointData.isNull("redPointText") ? "" : redPointData.optString("redPointText");
            }

        }
        //token 异常
        if (code == 1001) {
            // This runs inside parse, so parsing a 1001 reply triggers the side effects before the
            // caller ever sees the bean.
            bean.tokenIsLose();
        }

        return bean;
    }

    public int getRedStatus() {
        return redStatus;
    }

    public void setRedStatus(int redStatus) {
        this.redStatus = redStatus;
    }

    public String getRedPointText() {
        return redPointText;
    }

    public void setRedPointText(String redPointText) {
        this.redPointText = redPointText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWarnText() {
        return warnText;
    }

    public void setWarnText(String warnText) {
        this.warnText = warnText;
    }

    private void tokenIsLose() {
        // Without a stored context, a 1001 reply causes no side effect and only the bean is
        // returned.
        if (GameSDKApi.getAcontext() != null) {
            GameSDKApi.getInstance(GameSDKApi.getAcontext()).reMoveOnline();
            JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
        }
    }
}
