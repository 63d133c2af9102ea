/*
 * Asks the server on a background thread whether to show an exit ad. Back on the main thread, it
 * passes a usable PushBean to the GetUrl callback. getExitUrl is the shortcut that builds and
 * starts one task. If the reply's code or popStatus is not 0, the SDK-wide exit-ad flag is
 * switched off instead.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitGameTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "ExitGameTask";
    public Activity mActivity;
    GetUrl callBack;

    public static void getExitUrl(Activity activity, GetUrl callBack) {
        new ExitGameTask(activity, callBack).execute();
    }

    public interface GetUrl {
        void getUrl(PushBean pushBean);
    }

    public ExitGameTask(Activity activity, GetUrl callBack) {
        mActivity = activity;
        this.callBack = callBack;
    }


    @Override
    protected String doInBackground(Void... params) {
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            // With no logged-in user an empty token is sent; the "" + prefix turns a null token
            // into the text "null".
            String token = SDKAppService.yxfUserInfo == null ? "" : "" + SDKAppService.yxfUserInfo.getToken();
            obj.put("token", token);
            json = GetDataImpl.getInstance(mActivity).exitGame(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    protected void onPostExecute(String s) {
        // json starts as "", so s is null here only when exitGame itself returned null.
        if(s == null){
            Log.e(TAG, "ExitGameTask: null");
            return;
        }
        try {
            PushBean mPushBean = PushBean.parse(s);
            if (mPushBean.code == 0 && mPushBean.getPopStatus() == 0) {
                // The callback fires only when the reply succeeded and its first data entry is
                // non-null; otherwise nothing happens and the exit-ad flag keeps its value.
                if (mPushBean.data != null && mPushBean.data.get(0) != null) {
                    if (callBack != null) {
                        callBack.getUrl(mPushBean);
                    }
                }
            } else {
                GameSDKApi.setShowExitAd(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
