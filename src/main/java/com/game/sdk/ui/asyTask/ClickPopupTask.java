/*
 * Background task that posts {"id": popupId} through GetDataImpl.clickPopup. It only logs a failed
 * answer and returns nothing to the caller.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a click on the popup SDKAppService.popup_id (set by the caller just before execute).
 */
public class ClickPopupTask extends AsyncTask<Void, Void, ResultCode> {

    private static final String TAG = "-----ClickPopupTask-----";
    private final Activity mActivity;
    private final int popupId;

    public ClickPopupTask(Activity activity) {
        mActivity = activity;
        // The id is read in the constructor, so a later change of SDKAppService.popup_id does not
        // affect a task that already exists.
        popupId = SDKAppService.popup_id;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", popupId);
            return GetDataImpl.getInstance(mActivity).clickPopup(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        // A null result is ignored; only a non-zero code is logged.
        if (result != null && result.code != 0) {
            LogUtil.getInstance(TAG).business("弹窗点击上报失败 " + result.message);
        }
    }
}
