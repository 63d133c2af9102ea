/*
 * Runs an account login request on a background thread and passes the parsed NewLoginBean to a
 * callback on the main thread. The constructor is private, so the static Call method is the only
 * way to start it. Call creates a new task each time, since an AsyncTask instance can execute only
 * once.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.util.GetDataImpl;

/**
 * 账号登录
 */
public class LoginTask extends AsyncTask<Void, Void, NewLoginBean> {
    private static final String TAG = "-----登陆Task-----";
    private NewLoginCallBack mCallBack;
    private String paramJsonString;
    private String url;

    public static void Call(String url, String paramJsonString, NewLoginCallBack callBack) {
        LoginTask task = new LoginTask(callBack, url, paramJsonString);
        task.execute();
    }

    private LoginTask(NewLoginCallBack callBack, String url, String paramJsonString) {
        this.mCallBack = callBack;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    @Override
    protected NewLoginBean doInBackground(Void... params) {
        // Uses whatever URL and JSON string the caller passed to Call, unchanged.
        String res = GetDataImpl.doRequest(url, paramJsonString);
        return NewLoginBean.parseJson(res);
    }

    @Override
    protected void onPostExecute(NewLoginBean userInfoBean) {
        super.onPostExecute(userInfoBean);
        // A null callback simply drops the result.
        if (mCallBack != null)
            mCallBack.call(userInfoBean);
    }

}
