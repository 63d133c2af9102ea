/*
 * Links the platform to the account server for login and holds the per-order signs for pay. getuid
 * sends appId, platformId and the SDK token to account/getuid. On success it builds the
 * UserInfoModel, stores it in InitService.mUserInfoModel for later pay calls and reports the
 * login; an HTTP, server or parse failure reports LoginFail instead. keepSign and checkSign share
 * a static map: doPay stores the sign, and checkSign removes it and hands it on, so each stored
 * sign is handed on at most once.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.dralato.release.ICallback;
import com.dralato.release.api.Url;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.newnet.YYHttp;
import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;
import com.dralato.release.net.newnet.interfaces.YYNetCallBack;
import com.dralato.release.net.newnet.utils.NetTextUtils;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LoginService;
import com.dralato.release.util.SDKLog;

import java.util.HashMap;

public class NetHandle {
    private static final String TAG = "NetHandle";

    /**
     * Signs the game server gave per order id, kept until the order is paid.
     */
    private static final HashMap<String, String> sSigns = new HashMap<>();

    /**
     * Trades the SDK's cpToken for this platform's user at account/getuid, keeps the user in
     * InitService.mUserInfoModel and reports the login.
     */
    public static void getuid(final String appId, final String platformId, String cpToken,
                              final LoginService.GameLoginListener gameLoginListener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appId", appId);
        paramsMap.put("platformId", platformId);
        paramsMap.put("token", cpToken);
        // getRqstUrl URL-encodes each value, and the token travels in the query string.
        String url = NetTextUtils.getRqstUrl(Url.BASE_URL + "account/getuid", paramsMap);
        YYHttp.Get(url, new YYNetCallBack() {
            @Override
            public void onSucces(RResult rResult) {
                // The data text holds a second envelope, {code, data:{token, uid}}, so the
                // server's inner code is checked here after YYHttp has already checked the outer
                // one.
                GetNewToken response = new GetNewToken(rResult.getData());
                if (response.isSuc()) {
                    UserInfoModel user = new UserInfoModel();
                    user.appId = appId;
                    user.pid = platformId;
                    user.id = response.getData().getUid();
                    user.sessionId = response.getData().getToken();
                    // Replaces the shared user before LoginSuccess fires, so a pay started from
                    // the game's login callback already sees the new user.
                    InitService.mUserInfoModel = user;
                    SDKLog.e(TAG, "getuid succ uid=" + user.id);
                    // Runs on the main thread, because YYHttp posts its callbacks there.
                    gameLoginListener.LoginSuccess(user);
                } else {
                    SDKLog.e(TAG, "getuid fail " + rResult.getData());
                    gameLoginListener.LoginFail("getuid fail");
                }
            }

            @Override
            public void onFail(RError rError) {
                SDKLog.e(TAG, "getuid onFail " + rError);
                // RError prints as code-msg, so a 404 status arrives as "404-HTTP 404".
                gameLoginListener.LoginFail(rError.toString());
            }
        });
    }

    /**
     * A second call with the same order id overwrites the first sign.
     */
    public static void keepSign(String orderId, String sign) {
        sSigns.put(orderId, sign);
    }

    /**
     * Hands on the sign the game server made for this order (see keepSign); without one the pay
     * fails with code 3.
     */
    public static void checkSign(ICallback callback, Activity activity, String appId, String pid, String roleId,
                                 String money, String serverId, String orderId, String uid, OnGetSign onGetSign) {
        // Logs the order details before the lookup.
        SDKLog.e(TAG, "checkSign appId=" + appId + " pid=" + pid + " roleId=" + roleId + " money=" + money
                + " serverId=" + serverId + " orderId=" + orderId + " uid=" + uid);
        // remove, not get: the sign is consumed, so a repeated pay for the same order id finds
        // nothing and fails with NO_SIGN unless doPay stores it again.
        String sign = sSigns.remove(orderId);
        // TextUtils.isEmpty treats a missing entry (null) and an empty sign the same way.
        if (TextUtils.isEmpty(sign)) {
            callback.onError(3, "NO_SIGN");
            return;
        }
        // Called at once on the caller's thread.
        onGetSign.get(sign);
    }
}
