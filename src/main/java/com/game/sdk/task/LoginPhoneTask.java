/*
 * Runs a phone login request on a background thread and passes the parsed NewPhoneLoginBean to a
 * callback on the main thread. Because the constructor is private, callers start it through the
 * static Call method. Call creates a new task each time, since an AsyncTask instance can execute
 * only once.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.GetDataImpl;

public class LoginPhoneTask extends AsyncTask<Void, Void, NewPhoneLoginBean> {
    private static final String TAG = "-----手机登陆Task-----";
    private NewPhoneLoginCallBack mCallBack;
    private String paramJsonString;
    private String url;

    public static void Call(String url, String paramJsonString, NewPhoneLoginCallBack callBack) {
        LoginPhoneTask task = new LoginPhoneTask(callBack, url, paramJsonString);
        task.execute();
    }

    private LoginPhoneTask(NewPhoneLoginCallBack callBack, String url, String paramJsonString) {
        this.mCallBack = callBack;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    @Override
    protected NewPhoneLoginBean doInBackground(Void... params) {
        // Sends the URL and JSON body exactly as the caller gave them, and passes the raw reply to
        // NewPhoneLoginBean.parseJson.
        String res = GetDataImpl.doRequest(url, paramJsonString);
        return NewPhoneLoginBean.parseJson(res);
    }

    @Override
    protected void onPostExecute(NewPhoneLoginBean userInfoBean) {
        super.onPostExecute(userInfoBean);
        // The callback receives the bean exactly as parsed; only the callback itself is checked
        // for null.
        if (mCallBack != null)
            mCallBack.call(userInfoBean);
    }

}
