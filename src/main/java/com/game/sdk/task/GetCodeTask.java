/*
 * Requests a verification code for a mobile number. It sends a JSON body holding the number and a
 * type value, and parses the reply into CodeBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.CodeBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeTask extends BaseNetTask<Void, Void, CodeBean> {
    private String mobile;
    private int type;

    public GetCodeTask(IBaseCallBack<CodeBean> callBack, String mobile, int type) {
        super(callBack);
        this.mobile = mobile;
        this.type = type;
    }

    /**
     * Returns null only if a JSON put throws. Otherwise, mobile "123" with type 1 gives
     * {"type":1,"mobile":"123"}.
     */
    @Override
    public String getParams() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", type);
            jo.put("mobile", mobile);
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.GET_CODE();
    }

    @Override
    public CodeBean parse(String data) throws JSONException {
        return CodeBean.parse(data);
    }
}
