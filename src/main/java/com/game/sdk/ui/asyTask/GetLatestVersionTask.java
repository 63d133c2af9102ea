/*
 * Runs a forced-update check, then sends the user either to an APK download dialog or to the login
 * UI. doInBackground sends the game id, the agent id, the installed version code and, when
 * present, the Base64 meta config, and gets back a ResultCode. onPostExecute passes that to
 * handleData on the main thread. handleData closes the shared dialog and shows login when there is
 * no result, the code is not 0 or the url is empty.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.dialog.RequestPermissionDialog;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLatestVersionTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----GetLatestVersionTask-----";

    /**
     * Used for the version code, the meta config and the data layer; mActivity is used for every
     * UI call.
     */
    private Context mContext;
    private Activity mActivity;


    public GetLatestVersionTask(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        LogUtil.getInstance(TAG).business("强更检查...");
        ResultCode res = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("gameid", SDKAppService.gameid);
            obj.put("agent", SDKAppService.agentid);
            obj.put("currentVersion", Util.getVersionCode(mContext));
            // This inner catch swallows any failure while reading or encoding the meta config, so
            // the check still goes out, just without channelInfo.
            try {
                String metaConfig = Util.getMetaConfig(mContext);
                if (!TextUtils.isEmpty(metaConfig)) {
                    // NO_WRAP keeps the encoded text on one line; getBytes uses the platform
                    // default charset.
                    String basemetaConfig = android.util.Base64.encodeToString(metaConfig.getBytes(), Base64.NO_WRAP);
                    Log.e("metaConfig", basemetaConfig + "");
                    obj.put("channelInfo", basemetaConfig + "");
                }
            } catch (Exception e) {
            }
            // If building the JSON throws, this call is skipped and res stays null, which
            // handleData treats like no update.
            res = GetDataImpl.getInstance(mContext).getLatestVersion(obj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        handleData(result);
    }

    /**
     * 处理数据
     *
     * @param result
     */
    private void handleData(ResultCode result) {
        try {
            // The dismiss is wrapped so that a failure there cannot stop the navigation below.
            DialogUtil.getInstance().dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            GameSDKApi.getInstance(mActivity).showUiLogin();
            return;
        }

        switch (result.code) {
            // 0:有版本更新
            case 0:
                // Code 0 with a null or empty url still falls back to login.
                if (result.url == null || "".equals(result.url)) {
                    GameSDKApi.getInstance(mActivity).showUiLogin();
                } else {
                    // When hasRequestStorePermission returns false, the download dialog opens at
                    // once; otherwise a permission prompt comes first.
                    if (!Util
                            .hasRequestStorePermission(Util.getStorePath())) {
                        GameSDKApi.getInstance(mActivity).showDownApkDialog(
                                mActivity, result.url, result.method);
                    } else {
                        // url and method are copied into final locals so that the anonymous
                        // callback can capture them.
                        final String downloadUrl = result.url;
                        final String downloadMethod = result.method;
                        Util.requestPermissionDialog(new RequestPermissionDialog.OpenPermissionCallback() {
                            @Override
                            public void agreePermission() {
                                GameSDKApi.getInstance(mActivity).showDownApkDialog(mActivity, downloadUrl, downloadMethod);
                            }

                            @Override
                            public void rejectPermission() {
                                // Rejecting the permission opens the same download dialog as
                                // agreeing, so the user reaches it either way.
                                GameSDKApi.getInstance(mActivity).showDownApkDialog(mActivity, downloadUrl, downloadMethod);
                            }
                        });
                    }
                }
                break;
            // Every code other than 0 goes straight to login.
            default:
                GameSDKApi.getInstance(mActivity).showUiLogin();
                break;
        }
    }
}
