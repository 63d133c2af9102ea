/*
 * Defines what a release platform must implement: abstract methods for login, pay, logout, role
 * reports, exit, the back key and optional functions, plus empty lifecycle and float hooks a
 * platform may override. init is concrete only so it can store the game's ICallback in mCallback.
 * A subclass that overrides init must call super.init or keep the callback itself, or results sent
 * through mCallback are lost. Logout's listener type has no methods, so logout can only report
 * through mCallback.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dralato.release.ICallback;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.inter.RedPointListener;
import com.dralato.release.inter.SupportFuncListener;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;

/**
 * The hooks a release platform offers. The lifecycle hooks do nothing unless a platform needs them.
 */
public abstract class BasePlatform {
    /**
     * null until init runs.
     */
    protected ICallback mCallback;
    protected Activity mActivity;

    /**
     * Reached from Application.onCreate through YYApplication and YYReleaseSDK, before any
     * Activity exists.
     */
    public void onAppCreate(Application application) {
    }

    /**
     * The init listener is ignored here; the subclass decides when to report initSuccess.
     */
    public void init(Activity activity, InitService.GameInitListener gameInitListener, ICallback callback) {
        mCallback = callback;
    }

    public abstract void login(Activity activity, LoginService.GameLoginListener gameLoginListener);

    public abstract void showFloat(Activity activity);

    /**
     * YYReleaseSDK passes null as the listener, so implementations must cope with it.
     */
    public abstract void logOut(Activity activity, LogOutService.GameLogoutListener gameLogoutListener, GameInfo gameInfo);

    public abstract void levelUpdate(Activity activity, GameInfo gameInfo, LevelUpdateService.LevelUpdateListener levelUpdateListener);

    public abstract void exit(Activity activity, ExitService.GameExitListener gameExitListener, GameInfo gameInfo);

    /**
     * YYReleaseSDK passes gamePayInfo's own cpOrderId and extInfo as orderId and extra, so the
     * same values arrive twice.
     */
    public abstract void pay(Activity activity, GamePayInfo gamePayInfo, String orderId, GameInfo gameInfo, String extra,
                             OrderGenerateService.OrderGenerateListener orderGenerateListener);

    public abstract void createRole(Activity activity, GameInfo gameInfo, CreateRoleService.CreateRoleListener createRoleListener);

    public abstract void setGameInfo(Activity activity, GameInfo gameInfo, SetGameInfoService.SetGameInfoListener setGameInfoListener);

    public abstract void checkSupportFunc(Activity activity, String funcName, SupportFuncListener listener);

    public abstract void invokeSupportFunc(Activity activity, String funcName, SupportFuncListener listener);

    public abstract void invokeRedPoint(Activity activity, String gameId, RedPointListener listener);

    public abstract void onBackKey(Activity activity, OnKeyPress onKeyPress);

    /**
     * Reports whether the platform has its own logout UI.
     */
    public abstract boolean suportLogoutUI();

    public abstract String getPlatformId();

    /**
     * This and the hooks below it, through onActivityResult, are forwarded by YYReleaseSDK from
     * the game's Activity; by default they do nothing.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestory(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The float-window hooks default to doing nothing, and YYReleaseSDK does not call them.
     */
    public void showWinFloat(Activity activity) {
    }

    public void hideWinFloat(Activity activity) {
    }
}
