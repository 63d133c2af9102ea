/*
 * Forwards each game call to one platform object held by a lazily created singleton. It wraps the
 * platform's service listeners so their results reach the game as ICallback calls with fixed error
 * codes: 2 for login, 3 for pay, 4 for create role and 5 for the role report. Lifecycle and
 * Activity events pass straight through. The ICallback given to sdkInit is handed to the platform,
 * which keeps it; logout results can only come back through it. doPay stores the game server's
 * sign under the order id before calling the platform, so NetHandle.checkSign can find it for that
 * order.
 */
package com.dralato.release;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.inter.RedPointListener;
import com.dralato.release.inter.SupportFuncListener;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.platform.BasePlatform;
import com.dralato.release.platform.NetHandle;
import com.dralato.release.platform.YXFPlatform;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.dralato.release.util.SDKLog;

/**
 * The game's single entry: each call goes to the platform, and the platform's listeners come back
 * as ICallback calls (error codes in ICallback).
 */
public class YYReleaseSDK {
    private static final String TAG = "YYReleaseSDK";
    private static YYReleaseSDK instance;

    /**
     * Created together with the SDK, so every call in this class reaches the same platform object
     * and whatever state it keeps, such as the callback stored at init.
     */
    private final BasePlatform platform = new YXFPlatform();

    /**
     * Synchronized so that two threads calling it for the first time at once cannot build two
     * instances, each with its own platform.
     */
    public static synchronized YYReleaseSDK getInstance() {
        if (instance == null) {
            instance = new YYReleaseSDK();
        }
        return instance;
    }

    public void onAppCreate(Application application) {
        platform.onAppCreate(application);
    }

    /**
     * This platform shows no splash of its own.
     */
    public void showSplash(Activity activity) {
        SDKLog.e(TAG, "showSplash");
    }

    public void onCreate(Activity activity) {
        platform.onCreate(activity);
    }

    /**
     * The platform's isLogin flag and user are dropped, so the game only learns that init
     * finished. The same callback also goes to the platform as the third argument, which is the
     * only way init failures could reach the game.
     */
    public void sdkInit(Activity activity, final ICallback callback) {
        platform.init(activity, new InitService.GameInitListener() {
            @Override
            public void initSuccess(boolean isLogin, UserInfoModel userInfoModel) {
                callback.initSuccess();
            }
        }, callback);
    }

    /**
     * Login maps one to one: success passes the platform's UserInfoModel on, and failure becomes
     * onError(2) with the platform's message.
     */
    public void sdkLogin(Activity activity, final ICallback callback) {
        platform.login(activity, new LoginService.GameLoginListener() {
            @Override
            public void LoginSuccess(UserInfoModel userInfoModel) {
                callback.loginSuccess(userInfoModel);
            }

            @Override
            public void LoginFail(String msg) {
                callback.onError(2, msg);
            }
        });
    }

    /**
     * The result comes through the ICallback given to sdkInit: logoutSuccess or onError(6).
     */
    public void onSdkLogOut(Activity activity, GameInfo gameInfo, ICallback callback) {
        // Passes no listener, so the callback argument of this method is never called from here.
        platform.logOut(activity, null, gameInfo);
    }

    /**
     * The order id is the game's; the sign the game server made for it is handed on to the pay page.
     */
    public void doPay(Activity activity, GameInfo gameInfo, GamePayInfo gamePayInfo, final ICallback callback) {
        // Read once and captured, so paySuccess reports the game's own order id rather than any
        // message the platform sends.
        final String orderId = gamePayInfo.getCpOrderId();
        // Must come before platform.pay, because checkSign looks the sign up by this id and fails
        // the pay with onError(3, "NO_SIGN") when none is stored.
        NetHandle.keepSign(orderId, gamePayInfo.getSign());
        platform.pay(activity, gamePayInfo, orderId, gameInfo, gamePayInfo.getExtInfo(),
                new OrderGenerateService.OrderGenerateListener() {
                    @Override
                    public void onSuccess(String msg) {
                        // The platform's msg is ignored; the game only gets its order id back.
                        callback.paySuccess(orderId);
                    }

                    @Override
                    public void onFail(String msg) {
                        callback.onError(3, msg);
                    }
                });
    }

    /**
     * Level updates give the game no callback, so both outcomes are only logged.
     */
    public void levelUpdate(Activity activity, GameInfo gameInfo) {
        platform.levelUpdate(activity, gameInfo, new LevelUpdateService.LevelUpdateListener() {
            @Override
            public void LevelUpdateSuccess() {
                SDKLog.e(TAG, "LevelUpdateSuccess");
            }

            @Override
            public void LevelUpdateFail() {
                SDKLog.e(TAG, "LevelUpdateFail");
            }
        });
    }

    /**
     * Success becomes createRoleSuccess, and failure becomes onError(4) with the platform's
     * message.
     */
    public void createRole(Activity activity, GameInfo gameInfo, final ICallback callback) {
        platform.createRole(activity, gameInfo, new CreateRoleService.CreateRoleListener() {
            @Override
            public void onSuccess() {
                callback.createRoleSuccess();
            }

            @Override
            public void onFail(String msg) {
                callback.onError(4, msg);
            }
        });
    }

    /**
     * isEnterGame is only logged: the platform gets the same call either way, success reports an
     * empty message, and failure becomes onError(5).
     */
    public void setGameInfo(Activity activity, GameInfo gameInfo, boolean isEnterGame, final ICallback callback) {
        SDKLog.e(TAG, "setGameInfo isEnterGame=" + isEnterGame);
        platform.setGameInfo(activity, gameInfo, new SetGameInfoService.SetGameInfoListener() {
            @Override
            public void onSuccess() {
                callback.setGameInfoSuccess("");
            }

            @Override
            public void onFail(String msg) {
                callback.onError(5, msg);
            }
        });
    }

    /**
     * This and the lifecycle methods below forward to the matching platform hook, which
     * BasePlatform leaves empty unless the platform overrides it.
     */
    public void onSdkPause(Activity activity) {
        platform.onPause(activity);
    }

    public void onSdkStop(Activity activity) {
        platform.onStop(activity);
    }

    public void onSdkResume(Activity activity) {
        platform.onResume(activity);
    }

    public void onSdkStart(Activity activity) {
        platform.onStart(activity);
    }

    public void onRestart(Activity activity) {
        platform.onRestart(activity);
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    public void onSdkDestory(Activity activity) {
        platform.onDestory(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exit has no failure path here; the game only ever hears exitSuccess.
     */
    public void exit(Activity activity, GameInfo gameInfo, final ICallback callback) {
        platform.exit(activity, new ExitService.GameExitListener() {
            @Override
            public void onSuccess() {
                callback.exitSuccess();
            }
        }, gameInfo);
    }

    /**
     * Back-key handling is left wholly to the platform, which gets the game's OnKeyPress.
     */
    public void onBackKey(Activity activity, OnKeyPress onKeyPress) {
        platform.onBackKey(activity, onKeyPress);
    }

    public void checkSupportFunc(Activity activity, String funcName, SupportFuncListener listener) {
        platform.checkSupportFunc(activity, funcName, listener);
    }

    public void invokeSupportFunc(Activity activity, String funcName, SupportFuncListener listener) {
        platform.invokeSupportFunc(activity, funcName, listener);
    }

    public void invokeRedPoint(Activity activity, String gameId, RedPointListener listener) {
        platform.invokeRedPoint(activity, gameId, listener);
    }
}
