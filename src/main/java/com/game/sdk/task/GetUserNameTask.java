/*
 * Requests the user's nickname and parses the reply into GetUserNameBean. The task adds no body or
 * query parameters of its own.
 */
package com.game.sdk.task;

import com.game.sdk.bean.GetUserNameBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

/**
 * 获取昵称
 */
public class GetUserNameTask extends BaseNetTask<Void, Void, GetUserNameBean> {

    public GetUserNameTask(IBaseCallBack<GetUserNameBean> callBack) {
        super(callBack);
    }

    @Override
    public String getParams() {
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.GET_USER_NAME();
    }

    @Override
    public GetUserNameBean parse(String data) throws JSONException {
        return GetUserNameBean.parse(data);
    }

    /**
     * Only delegates to BaseNetTask, so any handling of the result is the base class's.
     */
    @Override
    protected void onPostExecute(GetUserNameBean nameBean) {
        super.onPostExecute(nameBean);
    }
}
