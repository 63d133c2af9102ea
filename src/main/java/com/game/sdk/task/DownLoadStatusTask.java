/*
 * Reports an APK download status code to the server on a background thread and logs whether the
 * report succeeded. doInBackground builds a JSON body from the status and the saved download site,
 * then posts it with GetDataImpl.doRequestWithHeader. pareString parses the raw reply, and
 * onPostExecute logs the result on the main thread. The caller is not notified; the outcome only
 * reaches the log.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadStatusTask extends AsyncTask<Void, Void, DownLoadStatusTask.Result> {
    private static final String TAG = "-----GamePutReportTask-----";
    private final int eventType;

    public DownLoadStatusTask(int eventType) {
        this.eventType = eventType;

    }

    /**
     * Holds the parsed reply. The defaults of code 1 and an empty msg remain when the server omits
     * or nulls those keys, so a missing code counts as failure.
     */
    static class Result {
        public int code = 1;
        public String msg = "";
    }

    @Override
    protected Result doInBackground(Void... params) {
        // Stays null if building the JSON throws, and then onPostExecute logs nothing.
        Result result = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("status", eventType);
            jo.put("site",SpUtil.getDownSite(GameSDKApi.getAcontext(),"down_site"));
            String res = GetDataImpl.doRequestWithHeader(Constants.PUT_GAME_STATUS_REPORT, jo.toString(), null, true,false);
            result = pareString(res);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null reply gives null. A reply that is not valid JSON still yields a Result with code 1,
     * which is treated as failure.
     */
    private Result pareString(String res) {
        if (res == null) return null;
        Result result = new Result();
        try {
            JSONObject jo = new JSONObject(res);
            result.code = jo.isNull("code") ? 1 : jo.getInt("code");
            result.msg = jo.isNull("message") ? "" : jo.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (result == null) return;
        // Only code 0 counts as success. For example, {"code":0} logs the success message followed
        // by the event type.
        if (result.code == 0){
            LogUtil.getInstance(TAG).e("apk下载状态上报成功"+eventType);
        }else{
            LogUtil.getInstance(TAG).e("apk下载状态上报失败"+eventType);
        }
    }
}
