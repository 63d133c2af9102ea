/*
 * Obtains a work order token from the server, sending the logged-in user's token as a query
 * parameter. WorkOrderResult parses the reply and keeps the data string as the token only when
 * code is 0.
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

public class GetWorkOrderTask extends BaseNetTask<Void, Void, GetWorkOrderTask.WorkOrderResult> {

    /**
     * Convenience constructor that turns on both the cancel and the splash flags.
     */
    public GetWorkOrderTask(IBaseCallBack<WorkOrderResult> callBack) {
        this(callBack, true, true);
    }

    public GetWorkOrderTask(IBaseCallBack<WorkOrderResult> callBack, boolean canCancel, boolean showPlash) {
        super(callBack, canCancel, showPlash);
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> params = new HashMap<>();
        // Needs both the login flag and a user info object. Otherwise the token key is still sent,
        // with an empty value.
        if (SDKAppService.isLogin && SDKAppService.yxfUserInfo != null) {
            params.put("token", SDKAppService.yxfUserInfo.getToken());
        } else {
            params.put("token", "");
        }
        return params;
    }

    @Override
    public String getParams() {
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.GET_WORK_ORDERID;
    }

    @Override
    public WorkOrderResult parse(String data) throws JSONException {
        return WorkOrderResult.parse(data);
    }

    /**
     * Declares its own code and msg fields beside those of BaseBean. parse sets code here but
     * assigns the message to the inherited message field, so msg keeps its empty default.
     */
    public static class WorkOrderResult extends BaseBean {
        public String workOrderToken;
        public int code = 1;
        public String msg = "";

        public WorkOrderResult(int code, String msg) {
            super(code, msg);
        }

        public static WorkOrderResult parse(String data) throws JSONException {
            JSONObject jo = new JSONObject(data);
            int code = jo.optInt("code", 1);
            String message = jo.optString("message");
            WorkOrderResult result = new WorkOrderResult(code, message);
            result.code = code;
            result.message = message;

            if (code == 0) {
                // For example, {"code":0,"data":"abc"} gives workOrderToken "abc". Any non-zero
                // code leaves workOrderToken null.
                String dataj = jo.optString("data");
                result.workOrderToken = dataj;
            }
            return result;
        }
    }
}
