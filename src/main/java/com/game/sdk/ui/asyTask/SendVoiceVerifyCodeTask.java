/*
 * Requests a voice verification code for a mobile number off the UI thread and reports the
 * outcome. doInBackground sends {"mobile": mobile} as a JSON string to
 * GetDataImpl.sendVoiceVerifyCode. onPostExecute then closes the shared dialog. For code 0 it
 * calls the listener's taskVoice; for any other code it shows the returned message as a toast.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVoiceVerifyCodeTask extends
        AsyncTask<Void, Void, ResultCode> {
    private Context mContext;
    private Activity mActivity;
    private String mobile;
    private static final String TAG = "-----GetRedPointTask-----";

    /**
     * Must be non-null whenever the server answers with code 0, since onPostExecute calls it
     * without a check.
     */
    SendVerifyListener sendVerifyListener;

    public SendVoiceVerifyCodeTask(Context context, Activity activity, String mobile, SendVerifyListener sendVerifyListener) {
        this.mContext = context;
        this.mActivity = activity;
        this.mobile = mobile;
        this.sendVerifyListener = sendVerifyListener;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        // Left null when JSON building throws or the call gives no result; onPostExecute then
        // returns early, so neither the listener nor a toast fires.
        ResultCode result = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);

            LogUtil.getInstance(TAG).d("jsonObject=" + jsonObject);

            result = GetDataImpl.getInstance(mContext).sendVoiceVerifyCode(jsonObject.toString());
            if (result != null) {
                LogUtil.getInstance(TAG).d("发送语音验证码-----code = " + result.code);
                LogUtil.getInstance(TAG).d("发送语音验证码-----msg = " + result.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        try {
            // An exception from closing the dialog is printed and ignored, so the result is still
            // handled.
            DialogUtil.getInstance().dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            return;
        }

        if (result.code == 0) {
            sendVerifyListener.taskVoice();
        } else {
            DialogUtil.getInstance().toast(mContext,result.message);
        }
    }
}
