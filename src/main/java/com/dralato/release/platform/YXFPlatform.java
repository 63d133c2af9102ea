/*
 * Adapts the game's generic platform calls to the channel SDK behind GameSDKApi, for
 * initialisation, login, role reporting, payment, exit and the floating view. A single int,
 * curState, tracks progress: init sets it to INIT, a successful channel login sets LOGIN, logout
 * goes back to INIT, and a confirmed exit sets EXIT. Lifecycle hooks and exit use that state to
 * decide whether to touch the SDK. Login and anti-addiction tokens are exchanged with the server
 * for a uid or a new token, and payment fetches a server sign before the SDK pay call.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.game.sdk.GameSDKApi;
import com.game.sdk.GameSDKApplication;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.domain.OnLogOutListener;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SupportFunListener;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.util.ToastUtils;
import com.dralato.release.ICallback;
import com.dralato.release.api.Url;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.inter.RedPointListener;
import com.dralato.release.inter.StringCallBack;
import com.dralato.release.inter.SupportFuncListener;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.net.newnet.YYHttp;
import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;
import com.dralato.release.net.newnet.interfaces.YYNetCallBack;
import com.dralato.release.net.newnet.utils.NetTextUtils;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.dralato.release.util.SDKLog;
import com.dralato.release.util.SDKUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YXFPlatform extends BasePlatform {

    public static final String TAG = YXFPlatform.class.getSimpleName();

    /**
     * Source-only marker placed on int parameters that take EXIT, INIT or LOGIN; it lists no
     * values and enforces nothing at compile or run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface State {
    }

    /**
     * Starts at 0, which equals EXIT, so before init every atLeastState(INIT) check fails and the
     * float view and destroy-time logout are skipped.
     */
    private int curState;

    /**
     * The numeric order matters: atLeastState compares with >=, so EXIT < INIT < LOGIN, and a
     * logged-in state also counts as initialised.
     */
    public static final int EXIT = 0;
    public static final int INIT = 1;
    public static final int LOGIN = 2;
    /**
     * Placeholder written into every RoleInfo field whose GameInfo value is null or empty, so the
     * SDK never receives a blank field.
     */
    private static final String NO_VALUE = "-1";

    /**
     * Registered with the SDK only when logout is supported; it reports a successful logout to
     * mCallback and a failure as error code 6 with the SDK's message.
     */
    OnLogOutListener logOutListener = new OnLogOutListener() {
        @Override
        public void onSuccess() {
            mCallback.logoutSuccess();
        }

        @Override
        public void onFail(String msg) {
            mCallback.onError(6, msg);
        }
    };

    private int currentState() {
        return curState;
    }

    /**
     * Numeric comparison, e.g. with curState LOGIN (2), atLeastState(INIT) is 2 >= 1, true; after
     * exit (0) it is 0 >= 1, false.
     */
    private boolean atLeastState(@State int state) {
        return currentState() >= state;
    }

    private void moveState(@State int state) {
        curState = state;
    }


    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
        SDKLog.e(TAG, "onAppCreate: ");
        // The SDK's application-level init runs here, in Application creation, before any
        // activity-level init call.
        GameSDKApplication.init(application);
    }

    @Override
    public void init(final Activity activity, InitService.GameInitListener gameInitListener, ICallback callback) {
        super.init(activity, gameInitListener, callback);
        SDKLog.e(TAG, "Method->init");
        // Success is reported to the game at once, before the logout listener and anti-addiction
        // handler below are set up and without waiting on any SDK callback.
        gameInitListener.initSuccess(false, null);

        // The flag decides whether SDK logout events reach the game; otherwise the listener is
        // cleared with null.
        if (FunctionSupport.supportLogOut) {
            GameSDKApi.getInstance(activity).setLogOutListener(logOutListener);
        } else {
            GameSDKApi.getInstance(activity).setLogOutListener(null);
        }

        moveState(INIT);

        // The handler exchanges the token returned by the SDK's anti-addiction flow for a new one
        // via token2token; an SDK failure goes to the callback only when it is non-null.
        RealInfoHand.register(new RealInfoHand.OnChangeAntiAddiction() {
            @Override
            public void doSome(Activity activity, final StringCallBack callBack) {
                GameSDKApi.getInstance(activity).changeAntiAddiction(activity, new IBaseCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        String appId = SDKUtils.getAppId(mActivity);
                        String pId = getPlatformId();
                        token2token(appId, pId, token, callBack);
                    }

                    @Override
                    public void onFail(String error) {
                        if (callBack != null) {
                            callBack.onFail(error);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void login(Activity activity, final LoginService.GameLoginListener gameLoginListener) {
        SDKLog.e(TAG, "Method->login");
        // mActivity is filled only if still empty, so an activity stored earlier is kept and used
        // below to read the app id.
        if (this.mActivity == null && activity != null) {
            this.mActivity = activity;
        }
        GameSDKApi.getInstance(activity).login(activity, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                SDKLog.e(TAG, "Method->login->loginSuccess");
                // The state becomes LOGIN as soon as the channel reports success, before the uid
                // lookup, so it stays LOGIN even if that lookup fails.
                moveState(LOGIN);
                String cpToken = logincallBack.cpToken;
                String appId = SDKUtils.getAppId(mActivity);
                String pId = getPlatformId();
                // The channel's cpToken is handed to NetHandle.getuid together with app and
                // platform ids, and the game's login listener gets its result from there.
                NetHandle.getuid(appId, pId, cpToken, gameLoginListener);
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                SDKLog.e(TAG, "Method->login->loginError->" + loginErrorMsg.msg);
                // Failure text joins the SDK code and message with a dash, e.g. code 3 and message
                // "cancel" give "3-cancel".
                gameLoginListener.LoginFail(loginErrorMsg.code + "-" + loginErrorMsg.msg);
            }
        });
    }

    @Override
    public void showFloat(Activity activity) {
        SDKLog.e(TAG, "Method->showFloat");
        GameSDKApi.getInstance(activity).showFloatView();
    }

    @Override
    public void logOut(Activity activity, LogOutService.GameLogoutListener gameLogoutListener, GameInfo gameInfo) {
        SDKLog.e(TAG, "Method->logOut");
        // Routed through logoutStyle with INIT, so the SDK is told logOut(false) and the state
        // drops back to INIT.
        logoutStyle(INIT, activity, gameLogoutListener, null, getRoleInfoInstance(gameInfo));
    }

    @Override
    public void levelUpdate(Activity activity, GameInfo gameInfo, final LevelUpdateService.LevelUpdateListener levelUpdateListener) {
        SDKLog.e(TAG, "Method->levelUpdate 角色升级");
        RoleInfo mRoleInfo = getRoleInfoInstance(gameInfo);
        // Reports the role to the SDK with type 4; createRole, setGameInfo and exit use 1, 3 and 5
        // for the same call.
        GameSDKApi.getInstance(activity).getRoleInfo(activity, mRoleInfo, 4, new onRoleListener() {
            @Override
            public void onSuccess(RolecallBack rolecallBack) {
                SDKLog.e(TAG, "Method->levelUpdate 角色升级 succ");
                levelUpdateListener.LevelUpdateSuccess();
            }

            @Override
            public void onError(RolecallBack rolecallBack) {
                SDKLog.e(TAG, "Method->levelUpdate 角色升级 error");
                levelUpdateListener.LevelUpdateFail();
            }
        });
    }

    private void logoutStyle(@State int style, Activity activity, LogOutService.GameLogoutListener gameLogoutListener
            , ExitService.GameExitListener gameExitListener, RoleInfo roleInfo) {
        SDKLog.e(TAG, "Method->logoutStyle " + style);
        // INIT means a plain logout that keeps the state at INIT; EXIT calls logOut(true) and only
        // notifies gameExitListener when one is given. Any other value does nothing.
        if (style == INIT) {
            GameSDKApi.getInstance(activity).logOut(false);
            moveState(INIT);
        } else if (style == EXIT) {
            // This branch leaves curState unchanged; callers that need EXIT set it themselves.
            GameSDKApi.getInstance(activity).logOut(true);
            if (gameExitListener != null) {
                gameExitListener.onSuccess();
            }
        }
    }

    @Override
    public void exit(Activity activity, final ExitService.GameExitListener gameExitListener, GameInfo gameInfo) {
        SDKLog.e(TAG, "Method->exit ");
        RoleInfo mRoleInfo = getRoleInfoInstance(gameInfo);
        // The role is reported with type 5 only after a channel login; its result is only logged
        // and does not affect the exit dialog.
        if (atLeastState(LOGIN)) {
            GameSDKApi.getInstance(activity).getRoleInfo(activity, mRoleInfo, 5, new onRoleListener() {
                @Override
                public void onSuccess(RolecallBack rolecallBack) {
                    SDKLog.e(TAG, "Method->exit succ");
                }

                @Override
                public void onError(RolecallBack rolecallBack) {
                    SDKLog.e(TAG, "Method->exit error");
                }
            });
        }
        // The exit dialog is shown whether or not the role report ran; only a confirmed exit moves
        // to EXIT and notifies the game, and a declined one calls nothing.
        GameSDKApi.showExitView(activity, new OnExitCallBack() {
            @Override
            public void exit(boolean exitSuccess) {
                if (exitSuccess) {
                    moveState(EXIT);
                    gameExitListener.onSuccess();
                }
            }
        });
    }

    @Override
    public void pay(final Activity activity, final GamePayInfo gamePayInfo, final String orderId
            , final GameInfo gameInfo, final String extra, final OrderGenerateService.OrderGenerateListener orderGenerateListener) {
        SDKLog.e(TAG, "Method->pay " +
                gamePayInfo.toString() + " " + gameInfo.toString() + " " + extra + " " + orderId);

        // The amount string must parse as an int and be a whole multiple of 100, e.g. "650" gives
        // 650 % 100 = 50 and is rejected, while "600" passes; a non-numeric string makes parseInt
        // throw NumberFormatException.
        if (Integer.parseInt(gamePayInfo.getMoney()) % 100 != 0) {
            ToastUtils.showToast(activity, "不支持小数金额");
            orderGenerateListener.onFail("不支持小数金额");
            // Besides failing the order, the rejection also raises error 8 on mCallback, the same
            // report as SDK result code 0 below.
            mCallback.onError(8, "PAY_JUST_FINISHED");
            return;
        }

        // The listener is set through a static setter, so each pay call replaces the one from the
        // previous call; results come back through orderGenerateListener.
        GameSDKApi.setOnPayStatusChanged(new OnPayStatusChanged() {
            @Override
            public void onPayStatusChanged(PayResult payResult) {
                int resultCode = payResult.getResultCode();
                switch (resultCode) {
                    // Code 0 does not touch orderGenerateListener; it only raises error 8 on
                    // mCallback. Codes outside 0 to 5 are ignored.
                    case 0:
                        mCallback.onError(8, "PAY_JUST_FINISHED");
                        break;
                    // 支付成功
                    case 1:
                        orderGenerateListener.onSuccess("");
                        break;
                    // 支付失败
                    case 2:
                        orderGenerateListener.onFail("PAY_FAIL");
                        break;
                    // 支付取消
                    case 3:
                        orderGenerateListener.onFail("PAY_CANCEL");
                        break;
                    // 支付异常错误
                    case 4:
                        orderGenerateListener.onFail("PAY_ERROR");
                        break;
                    // 其他错误
                    case 5:
                        orderGenerateListener.onFail("PAY_OTHER");
                        break;
                    default:
                        break;
                }
            }
        });

        // The amount divided by 100, as text, is what is signed and sent, e.g. "600" becomes "6".
        final String money = String.valueOf(Integer.valueOf(gamePayInfo.getMoney()) / 100);

        // The server sign is requested with the user's app id, pid and id from InitService, which
        // login must have filled; the SDK pay call happens only when the sign arrives in get.
        NetHandle.checkSign(mCallback, activity, InitService.mUserInfoModel.appId, InitService.mUserInfoModel.pid,
                gameInfo.getRoleId(), money, gameInfo.getServerId(), orderId, InitService.mUserInfoModel.id, new OnGetSign() {
                    @Override
                    public void get(String sign) {
                        HashMap<String, Object> extInfo = new HashMap<>();
                        extInfo.put("roleId", gameInfo.getRoleId());
                        extInfo.put("money", money);
                        extInfo.put("serverId", gameInfo.getServerId());
                        extInfo.put("productName", gamePayInfo.getProductName());
                        // The productDesc key carries the product id, not a description.
                        extInfo.put("productDesc", gamePayInfo.getProductId());
                        // The game's order id travels in attach, and uId matches the id used when
                        // requesting the sign.
                        extInfo.put("attach", orderId);
                        extInfo.put("sign", sign);
                        extInfo.put("uId", InitService.mUserInfoModel.id);
                        GameSDKApi.getInstance(activity).pay(activity, extInfo);
                    }
                }
        );
    }

    @Override
    public void createRole(Activity activity, GameInfo gameInfo, final CreateRoleService.CreateRoleListener createRoleListener) {
        SDKLog.e(TAG, "Method->createRole " + gameInfo.toString());
        RoleInfo mRoleInfo = getRoleInfoInstance(gameInfo);
        // Type 1 reports role creation; on error the SDK's message is forwarded to the listener.
        GameSDKApi.getInstance(activity).getRoleInfo(activity, mRoleInfo, 1, new onRoleListener() {
            @Override
            public void onSuccess(RolecallBack rolecallBack) {
                SDKLog.e(TAG, "Method->createRole succ");
                createRoleListener.onSuccess();
            }

            @Override
            public void onError(RolecallBack rolecallBack) {
                SDKLog.e(TAG, "Method->createRole error");
                createRoleListener.onFail(rolecallBack.msg);
            }
        });
    }

    /**
     * Copies six role fields into a new RoleInfo, replacing each null or empty value with
     * NO_VALUE; a null GameInfo yields a RoleInfo with every field set to NO_VALUE.
     */
    private RoleInfo getRoleInfoInstance(GameInfo gameInfo) {
        RoleInfo mRoleInfo = new RoleInfo();
        if (gameInfo != null) {
            mRoleInfo.setRoleName(TextUtils.isEmpty(gameInfo.getRoleName()) ? NO_VALUE : gameInfo.getRoleName());
            mRoleInfo.setRoleVIP(TextUtils.isEmpty(gameInfo.getVipLevel()) ? NO_VALUE : gameInfo.getVipLevel());
            mRoleInfo.setRoleLevel(TextUtils.isEmpty(gameInfo.getRoleLevel()) ? NO_VALUE : gameInfo.getRoleLevel());
            // The SDK's server id and name come from the game's zone id and zone name.
            mRoleInfo.setServerID(TextUtils.isEmpty(gameInfo.getZoneId()) ? NO_VALUE : gameInfo.getZoneId());
            mRoleInfo.setServerName(TextUtils.isEmpty(gameInfo.getZoneName()) ? NO_VALUE : gameInfo.getZoneName());
            mRoleInfo.setRoleID(TextUtils.isEmpty(gameInfo.getRoleId()) ? NO_VALUE : gameInfo.getRoleId());
            SDKLog.e("GameInfo_RoleInfo", gameInfo.toString() + "\n\n" + mRoleInfo.toString());
        } else {
            mRoleInfo.setRoleName(NO_VALUE);
            mRoleInfo.setRoleVIP(NO_VALUE);
            mRoleInfo.setRoleLevel(NO_VALUE);
            mRoleInfo.setServerID(NO_VALUE);
            mRoleInfo.setServerName(NO_VALUE);
            mRoleInfo.setRoleID(NO_VALUE);
        }
        return mRoleInfo;
    }

    @Override
    public void setGameInfo(Activity activity, GameInfo gameInfo, final SetGameInfoService.SetGameInfoListener setGameInfoListener) {
        SDKLog.e(TAG, "Method->setGameInfo ");
        RoleInfo mRoleInfo = getRoleInfoInstance(gameInfo);
        // Type 3 reports the current role info; the error message is passed on as in createRole.
        GameSDKApi.getInstance(activity).getRoleInfo(activity, mRoleInfo, 3, new onRoleListener() {
            @Override
            public void onSuccess(RolecallBack rolecallBack) {
                SDKLog.e(TAG, "Method->setGameInfo succ");
                setGameInfoListener.onSuccess();
            }

            @Override
            public void onError(RolecallBack rolecallBack) {
                SDKLog.e(TAG, "Method->setGameInfo error");
                setGameInfoListener.onFail(rolecallBack.msg);
            }
        });
    }

    @Override
    public void checkSupportFunc(Activity activity, String funcName, final SupportFuncListener listener) {
        // The SDK's code, message and support flag are passed through unchanged; a null listener
        // simply drops the result.
        GameSDKApi.getInstance(activity).checkSupportFunc(funcName, new SupportFunListener() {
            @Override
            public void onResult(int code, String msg, boolean isSupport) {
                if (listener != null) {
                    listener.onResult(code, msg, isSupport);
                }

            }

        });
    }

    @Override
    public void invokeSupportFunc(Activity activity, String funcName, final SupportFuncListener listener) {
        // Same pass-through as checkSupportFunc, but the SDK is asked to run the function with the
        // activity.
        GameSDKApi.getInstance(activity).invokeSupportFunc(activity, funcName, new SupportFunListener() {
            @Override
            public void onResult(int code, String msg, boolean isSupport) {
                if (listener != null) {
                    listener.onResult(code, msg, isSupport);
                }

            }

        });
    }

    @Override
    public void invokeRedPoint(Activity activity, String gameId, final RedPointListener listener) {
        // The SDK's own red-point result is copied into the game's listener type; a null listener
        // drops it.
        GameSDKApi.getInstance(activity).invokeRedPoint(gameId, new com.game.sdk.domain.RedPointListener() {
            @Override
            public void onResult(int code, String msg, long value) {
                if (listener != null) {
                    listener.onResult(code, msg, value);
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        SDKLog.e(TAG, "Method->onCreate ");
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        SDKLog.e(TAG, "Method->onStart ");
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        SDKLog.e(TAG, "Method->onResume ");
        // The float view is shown on resume only once init has run and until a confirmed exit sets
        // EXIT.
        if (atLeastState(INIT)) {
            GameSDKApi.getInstance(activity).showFloatView();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SDKLog.e(TAG, "Method->onPause ");
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        SDKLog.e(TAG, "Method->onStop ");
        // Removed on stop under the same state check, pairing with the show in onResume.
        if (atLeastState(INIT)) {
            GameSDKApi.getInstance(activity).removeFloatView();
        }
    }

    @Override
    public void onDestory(Activity activity) {
        super.onDestory(activity);
        SDKLog.e(TAG, "Method->onDestory ");
        // An initialised or logged-in session gets the EXIT style, which calls logOut(true); no
        // exit listener is passed, so the game gets no callback from here.
        if (atLeastState(INIT)) {
            logoutStyle(EXIT, activity, null, null, new RoleInfo());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKLog.e(TAG, "Method->onNewIntent ");
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        SDKLog.e(TAG, "Method->onRestart ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKLog.e(TAG, "Method->onActivityResult ");
    }

    @Override
    public void showWinFloat(Activity activity) {
        super.showWinFloat(activity);
        SDKLog.e(TAG, "Method->showWinFloat ");
        GameSDKApi.getInstance(activity).showFloatView();
    }

    @Override
    public void hideWinFloat(Activity activity) {
        super.hideWinFloat(activity);
        SDKLog.e(TAG, "Method->hideWinFloat ");
        GameSDKApi.getInstance(activity).removeFloatView();
    }

    @Override
    public void onBackKey(Activity activity, final OnKeyPress onKeyPress) {
        SDKLog.e(TAG, "Method->onBackKey: ");
        // Shows the SDK exit dialog; the state moves to EXIT and the game is asked to quit only if
        // the exit is confirmed and onKeyPress is non-null.
        GameSDKApi.showExitView(activity, new OnExitCallBack() {
            @Override
            public void exit(boolean exitSuccess) {
                if (exitSuccess && onKeyPress != null) {
                    moveState(EXIT);
                    onKeyPress.exitGame();
                }
            }
        });
    }

    @Override
    public boolean suportLogoutUI() {
        return true;
    }

    @Override
    public String getPlatformId() {
        // Fixed id sent as platformId in the uid lookup and the token exchange.
        return "212";
    }


    // 通过 account/getuid 将渠道 token 换成新的 token
    void token2token(final String appId, final String platformId, String token, final StringCallBack callBack) {
        // Builds a GET request to account/getuid with appId, platformId and the channel token as
        // query parameters.
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("appId", appId);
        paramsMap.put("platformId", platformId);
        paramsMap.put("token", token);

        SDKLog.e("token2token", "Method->getuid map toString " + paramsMap.toString());
        String url = NetTextUtils.getRqstUrl(Url.BASE_URL + "account/getuid", paramsMap);

        SDKLog.e("token2token", "Method->login->loginSuccess->getuid");
        YYHttp.Get(url, new YYNetCallBack() {
            @Override
            public void onSucces(RResult rResult) {
                if (rResult != null) {
                    String message = rResult.getData();
                    SDKLog.e("token2token", "Method->login->loginSuccess->getuid->onSucces  " + message);
                    // The response body is parsed by GetNewToken; when isSuc is false the raw body
                    // is passed to onFail.
                    GetNewToken response = new GetNewToken(message);
                    if (response.isSuc()) {
                        String newToken = response.getData().getToken();

                        // The new token is wrapped as a JSON string with code "0", e.g.
                        // {"code":"0","token":"..."}, before being passed to onSuccess.
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("code", "0");
                            jObject.put("token", newToken);
                            String good = jObject.toString();
                            if (callBack != null) {
                                callBack.onSuccess(good);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFail(message);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFail("rResult is null");
                    }
                }
            }

            @Override
            public void onFail(RError rError) {
                SDKLog.e("token2token", "Method->login->loginSuccess->getuid->onFail");
                if (callBack != null) {
                    // The network error is turned to text with String.valueOf, so a null rError
                    // arrives as "null".
                    callBack.onFail(String.valueOf(rError));
                }
            }
        });
    }
}
