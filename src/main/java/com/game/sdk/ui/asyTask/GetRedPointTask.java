/*
 * Fetches the red-point notice state for the current game and agent on a background thread and
 * applies it on the main thread. The optional callback gets the raw result first, even when it is
 * null, and then the shared dialog is dismissed. On code 0 the static SDKAppService count and text
 * are updated and the red-point view is shown. On code 1001 the offline callback's Finish is
 * called.
 */
package com.game.sdk.ui.asyTask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRedPointTask extends AsyncTask<Void, Void, ResultCode> {

    private static final String TAG = "-----GetRedPointTask-----";
    private IBaseCallBack<ResultCode> mCallback;

    /**
     * With no callback, only the shared state and the view are updated.
     */
    public GetRedPointTask() {
    }

    public GetRedPointTask(IBaseCallBack<ResultCode> callback) {
        this.mCallback = callback;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode res = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("gameid", SDKAppService.gameid);
            obj.put("agent", SDKAppService.agentid);
            res = GetDataImpl.getInstance(GameSDKApi.getAcontext()).getRedPoint(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            mCallback.onSuccess(result);
        }
        try {
            DialogUtil.getInstance().dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            return;
        }
        switch (result.code) {
            case 0:
                // Only a positive status overwrites the stored count; for example, "3" sets it to
                // 3, while "0" keeps the previous count.
                if (Integer.parseInt(result.status) > 0) {
                    SDKAppService.redNoticesCount = Integer.parseInt(result.status);
                }
                // The same rule applies to the text: a null or empty value keeps the stored text.
                if (!TextUtils.isEmpty(result.redPointText)) {
                    SDKAppService.redPointText = result.redPointText;
                }
                GameSDKApi.getInstance(GameSDKApi.getAcontext()).showRedPointView();
                break;
            // Any code other than 0 and 1001 does nothing beyond the callback and the dismiss.
            case 1001:
                GameSDKApi.sOnOfflineCallBack.Finish();
                break;
        }
    }

}
