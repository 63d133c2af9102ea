/*
 * Sends a game event report, tagged with the spread channel, to the server in the background and
 * logs the outcome. doInBackground reads the channel from SDKAppService.yiYuanInfo and builds a
 * JSON body from it and the event type. It posts the body with GetDataImpl.doRequestWithHeader and
 * parses the reply in pareString. onPostExecute then logs success or failure on the main thread,
 * and nothing is passed back to the caller.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePutReportTask extends AsyncTask<Void, Void, GamePutReportTask.Result> {
    private static final String TAG = "-----GamePutReportTask-----";
    private final int eventType;

    public GamePutReportTask(int eventType) {
        this.eventType =  eventType;

    }

    /**
     * code starts at 1, so an absent or null code in the reply is read as failure.
     */
    static class Result {
        public int code = 1;
        public String msg = "";
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = null;
        try {
            // Falls back to an empty channel when yiYuanInfo is not set, so the report is still
            // sent.
            String ydlChannel = "";
            if (SDKAppService.yiYuanInfo != null) {
                ydlChannel = SDKAppService.yiYuanInfo.getSpreadChannel();
            }
            JSONObject jo = new JSONObject();
            jo.put("spreadChannel",ydlChannel);
            jo.put("eventType",eventType);
            String res = GetDataImpl.doRequestWithHeader(Constants.PUT_GAME_REPORT, jo.toString(), null, true,false);
            result = pareString(res);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null reply gives null. Unparsable JSON leaves the defaults of code 1 and an empty msg.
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
        // A null result logs nothing at all. This happens when the body could not be built or the
        // reply was null.
        if (result == null) return;
        if (result.code == 0){
            LogUtil.getInstance(TAG).e("上报成功");
        }else{
            LogUtil.getInstance(TAG).e("上报失败");
        }
    }
}
