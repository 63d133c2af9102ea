/*
 * Sends a read record for one message id in the background, then closes the shared progress
 * dialog. doInBackground wraps prid in a JSON object, passes its string to
 * GetDataImpl.addReadRecord and returns the ResultCode. onPostExecute receives that result on the
 * UI thread.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadRecordTask extends AsyncTask<Void, Void, ResultCode> {
	private Context mContext;
	private Activity mActivity;
	private String prid;
	private static final String TAG = "-----ReadRecordTask-----";

	public ReadRecordTask(Context context, Activity activity, String prid) {
		this.mContext = context;
		this.mActivity = activity;
		this.prid = prid;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		// Stays null if building the JSON throws or the call returns nothing, and onPostExecute
		// then stops right after closing the dialog.
		ResultCode result = null;

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("prid", prid);
			LogUtil.getInstance(TAG).d("添加消息阅读记录-----jsonStr = "
					+ jsonObject);

			result = GetDataImpl.getInstance(mContext).addReadRecord(
					jsonObject.toString());

			if (result != null) {
				LogUtil.getInstance(TAG).d("添加消息阅读记录-----code = "
						+ result.code);
				LogUtil.getInstance(TAG).d("添加消息阅读记录-----message = "
						+ result.message);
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
			// Runs before the null check, so the dialog closes even when no result came back.
			DialogUtil.getInstance().dismissDialog();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (result == null) {
			return;
		}
		switch (result.code) {
		}
	}
}
