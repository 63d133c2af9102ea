/*
 * Central entry point of the game SDK, kept as a lazily built singleton that shares most of its
 * state through static fields, above all sActivity and the SDKAppService fields. A host first
 * calls getInstance with an activity, which reads stored config, starts log capture and the shake
 * listener, and registers lifecycle callbacks. login runs passCheck and then preLoginThenLogin,
 * which re-enters itself from async callbacks until the package list and guest id are both
 * answered, then runs initSDK and the apk or version checks. After login, LoginSuccess starts the
 * online heartbeat and popups, and the red-point chain ends in the float ball. Role submission,
 * payment pages, logout and window-sizing helpers for dialogs share the same state.
 */
package com.game.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;

import com.game.sdk.bean.GetApkInfoBean;
import com.game.sdk.bean.GuestIdBean;
import com.game.sdk.bean.OnlineBean;
import com.game.sdk.bean.PackageBean;
import com.game.sdk.bean.PushBean;
import com.game.sdk.bean.TipsInfoBean;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.domain.OnLogOutListener;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnOfflineCallBack;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.RedPointListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.SupportFunListener;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.manager.InterfaceManager;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GetApkUrlTask;
import com.game.sdk.task.GuestIdTask;
import com.game.sdk.task.InitTask;
import com.game.sdk.task.LoginPopupTask;
import com.game.sdk.task.OnlineTask;
import com.game.sdk.task.PackagesTask;
import com.game.sdk.task.ShowTipsTask;
import com.game.sdk.ui.asyTask.ExitGameTask;
import com.game.sdk.ui.asyTask.GetLatestVersionTask;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.dialog.ChooseExitDialog;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.util.ApkInfoUtil;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.CheckApkUtils;
import com.game.sdk.util.CheckReportUtil;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GIOReportEvent;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.PreferencesUtils;
import com.game.sdk.util.ShakeListener;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sdk api class
 */
public class GameSDKApi {

    private static final String TAG = "-----GameSDKApi-----";
    /**
     * Loaded from the yiyuan_config preferences in init and set to false, then persisted, when the
     * user picks the "don't show again" option in showTip; while false, showTip returns without
     * building a dialog.
     */
    public static boolean is_show_float_tip = true;
    /**
     * Set by login and read by LoginSuccess, which calls loginSuccess on it without a null check,
     * so login must run before a login success is reported.
     */
    public static OnLoginListener sLoginListener;
    /**
     * Read by logOut(false) without a null check; setLogOutListener has to be called before such a
     * logout.
     */
    public static OnLogOutListener sOnLogOutListener;
    public static OnPayStatusChanged sOnPayStatusChanged;
    private static GameSDKApi instance;
    /**
     * Cache of the last result of isLandscape; when measuring throws, the method returns this
     * previous value, which starts as false.
     */
    private static boolean isLandscape;
    /**
     * Whether the package named by Constants.YI_YUAN_PACKAGE_NAME is installed; preLoginThenLogin
     * sets it, and tipsCallBack can turn it to true from the server's package list.
     */
    private static boolean isInstall = false;
    /**
     * Activity given to the constructor that built the current instance; almost every method shows
     * dialogs, reads preferences or measures the screen through it, and a rebuilt instance
     * replaces it.
     */
    private static Activity sActivity;
    /**
     * Kept so the next constructor can unregister the previous callbacks before registering new
     * ones.
     */
    private static Application.ActivityLifecycleCallbacks sLifecycleCallbacks;
    public static boolean sShowFileProviderErrorToast = true;
    /**
     * Spread channel taken from SDKAppService.yiYuanInfo in preLoginThenLogin and passed to
     * GetApkUrlTask and ShowTipsTask; it stays empty if yiYuanInfo is null at that point.
     */
    private static String spreadChannel = "";
    /**
     * Exit popup image cached by cacheImg; a download that returns null leaves the previous bitmap
     * in place.
     */
    public static Bitmap sBitmap;

    /**
     * On a forced offline event this shows the logout dialog on sActivity, which is whatever
     * activity built the current instance.
     */
    public static OnOfflineCallBack sOnOfflineCallBack = new OnOfflineCallBack() {
        @Override
        public void Finish() {
            Log.d(TAG, "Finish() called");
            JSUtils.LoginOutDialog(sActivity);
        }
    };


    /**
     * Created anew on each showTip call; the shake handler dismisses it when it is showing.
     */
    private static Dialog tip_dialog;
    /**
     * Float ball flag: showFloatView sets it to true and removeFloatView to false, in both cases
     * only after the login check has passed.
     */
    public static boolean send = true;
    /**
     * Last activity to resume anywhere in the application, updated by the lifecycle callbacks
     * registered in the constructor.
     */
    public static Activity currAct = null;
    /**
     * Handler() with no looper binds to the looper of the thread that first loads this class;
     * getRoleInfo posts its debug text through it.
     */
    private static Handler mHandler = new Handler();

    /**
     * 初始化 SDK
     *
     * @param activity 页
     */
    private GameSDKApi(Activity activity) {
        // sActivity must be assigned before init, because init and the lifecycle registration
        // below both read it.
        sActivity = activity;
        LogUtil.getInstance(TAG).d("last build time: 202208241850");
        init();
        // One set of these callbacks stays attached to the Application; a rebuilt instance
        // replaces the previous set.
        if (sLifecycleCallbacks != null) {
            sActivity.getApplication().unregisterActivityLifecycleCallbacks(sLifecycleCallbacks);
        }
        // Only the resume and pause events do work; the other overrides are empty.
        sLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currAct = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

                // Each time any activity of the application pauses, the pending event batches with
                // token, without token and the general batch are uploaded.
                CollectData.getInstance().GIOArrayUpload(activity);
                CollectData.getInstance().GIONoTokenArrayUpload(activity);
                CollectData.getInstance().upload(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        sActivity.getApplication().registerActivityLifecycleCallbacks(sLifecycleCallbacks);
    }

    public static boolean isShowFileProviderErrorToast() {
        return sShowFileProviderErrorToast;
    }

    public static void setShowFileProviderErrorToast(boolean show) {
        sShowFileProviderErrorToast = show;
    }

    private void init() {
        // The first-start flag picks the value sent with event 1011: "0" when the stored flag is
        // true, "1" otherwise.
        boolean isFirstStartGame = SpUtil.getCommonBoolean(sActivity, "isFirstStartGame");
        CollectData.getInstance().collect(1011, 3, isFirstStartGame ? "0" : "1");
        Util.getOaid(sActivity);
        LogcatHelper.getInstance(sActivity).start();
        // The yiyuan_config preferences file also holds the device info written by saveDmInfo and
        // the float tip and order flags.
        SharedPreferences sp = sActivity.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        is_show_float_tip = sp.getBoolean("is_show_float_tip", true);
        SpUtil.readYiYuanInfoFromSp(sp);
        Util.getConfig(sActivity);
        LogUtil.getInstance(TAG).d("初始化-----agentid = " + SDKAppService.agentid);
        LogUtil.getInstance(TAG).d("初始化-----gameid = " + SDKAppService.gameid);
        // A shake dismisses the tip dialog and, when the user is logged in, unhides the float ball
        // (recording event 1000 only when it was hidden) and shows it; logOut stops this listener.
        mShakeListener = new ShakeListener(sActivity);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                LogUtil.getInstance(TAG).d("摇一摇功能监听");
                if (tip_dialog != null && tip_dialog.isShowing()) {
                    tip_dialog.dismiss();
                }
                LogUtil.getInstance(TAG).d("摇一摇功能监听-----isLogin = " + SDKAppService.isLogin);
                if (SDKAppService.isLogin) {
                    LogUtil.getInstance(TAG).d("-----摇一摇功能-----");
                    if (FloatManager.isHide) {
                        FloatManager.isHide = false;
                        CollectData.getInstance().collect(1000, 3, null);
                    }
                    JSUtils.setFloatStatus(sActivity, true);
                    showFloatView();
                }
            }
        });
        // Screen size is cached once here and is not updated on rotation by this code.
        DisplayMetrics displayMetrics = sActivity.getResources().getDisplayMetrics();
        SDKAppService.screenWidth = displayMetrics.widthPixels;
        SDKAppService.screenHeight = displayMetrics.heightPixels;
        // scaledDensity is normally density times the user's font scale; setting it equal to
        // density stops the system font size setting from enlarging sp-based sizes drawn from
        // these metrics.
        displayMetrics.scaledDensity = displayMetrics.density;
        NimManager.Companion.getINSTANCE().lazyInitNIMSdk();
    }

    /**
     * Fetches the exit popup config: popStatus 0 turns the exit ad on and downloads the image of
     * the first data item into sBitmap, so a status-0 answer needs at least one item; any other
     * status turns the ad off.
     */
    public static void cacheImg(Activity acontext) {
        ExitGameTask.getExitUrl(acontext, new ExitGameTask.GetUrl() {
            @Override
            public void getUrl(PushBean pushBean) {
                if (pushBean.getPopStatus() == 0) {
                    showExitAd = true;
                    ImgUtil.getBitmap4UrlCon(pushBean.data.get(0).getPopImg(), new ShowLoginAnimDialog.OnGetBitmapCallBack() {
                        @Override
                        public void getBitmap(Bitmap bitmap) {
                            if (bitmap != null) {
                                sBitmap = bitmap;
                            }

                        }
                    }, acontext, 0);
                } else {
                    showExitAd = false;
                }
            }
        });
    }

    /**
     * Goes through getInstance, so when an instance exists the orientation is measured on
     * sActivity rather than on the argument, and the request is then applied to the argument.
     */
    public static void setOrientation(Activity context) {
        GameSDKApi gameSDKApi = GameSDKApi.getInstance((Activity) context);
        boolean landscape = gameSDKApi.isLandscape();
        if (landscape) {
            setActRequestedOrientation(context, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setActRequestedOrientation(context, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

    }

    /**
     * Every API level except 26 and 27 gets the request; on those two levels the activity keeps
     * whatever orientation the manifest or the system gives it.
     */
    public static void setActRequestedOrientation(Activity act, int orientation) {
        // Android 8.0 / 8.1 上不设置方向
        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
                && (Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1)) {
            act.setRequestedOrientation(orientation);
        }
    }

    /**
     * 获取该SDK实例
     *
     * @param activity 页
     * @return 返回该SDK实例
     */
    public static GameSDKApi getInstance(Activity activity) {

        // Only the first call's activity is used; later arguments are ignored until logOut or
        // cleanInstance set instance to null. A rebuild runs init again and replaces the set of
        // lifecycle callbacks.
        if (instance == null) {
            synchronized (GameSDKApi.class) {
                if (instance == null) {
                    instance = new GameSDKApi(activity);
                }
            }
        }

        return instance;
    }


    /**
     * callType 3 only shows the login animation mask; callType 2 with popupStatus 1 opens the
     * anti-addiction page, closable by an outside touch only when closeStatus is 1; any other case
     * runs the full login success path.
     */
    public void LoginSuccess(Activity activity, int callType) {

        if (callType == 3) {
            showLoginAnimDialog();
        } else {
            if (callType == 2 && SDKAppService.popupStatus == 1) {

                Settings dialog = Settings.create().isCenter("true").isClip(true).canFinishTouchOutside(
                        SDKAppService.closeStatus == 1).canCancel(false);
                FloatWebActivity.jump(sActivity, Constants.WEBVIEWURL + "/anti/addiction", dialog, true);
            } else {

                // Pending heartbeat posts are removed before the heartbeat runs again, so repeated
                // successes do not stack several repost loops; the first run happens on the pool
                // thread and later runs are posted to the main looper.
                if (xhandler != null && xrunnable != null) {
                    xhandler.removeCallbacks(xrunnable);
                }
                ThreadPoolManager.getInstance().addTask(xrunnable);

                if (sActivity != null) {
                    LogUtil.getInstance(TAG).business("登录成功");
                    // lastLoginTime feeds the five-second guard in passCheck.
                    SDKAppService.lastLoginTime = SystemClock.uptimeMillis();
                    SDKAppService.isLogin = true;
                    // Order after success: popups, event upload, the host's loginSuccess callback
                    // with SDKAppService.logincallBack, exit ad caching, then the NIM group detail
                    // whose callback starts GetRedPointTask, which in turn leads to ShowTipsTask
                    // and the float ball.
                    new LoginPopupTask(popupCallBack).execute();
                    CollectData.getInstance().upload(getAcontext());
                    sLoginListener.loginSuccess(SDKAppService.logincallBack);
                    cacheImg(getAcontext());
                    NimManager.Companion.getINSTANCE().setVisitorStatus(false);
                    NimManager.Companion.getINSTANCE().getGroupDetail(sActivity, new NimManager.GroupDetailCallback() {
                        @Override
                        public void onShowFloatView() {
                            new GetRedPointTask(redPointCallBack).execute();
                        }
                    });
                    NimManager.Companion.getINSTANCE().setCanLoadWikiData(true);
                }
            }
        }
    }

    /**
     * Package-list request state for preLoginThenLogin; it is static and is not reset by logOut,
     * so an answered request is not repeated in the same process.
     */
    private static int requestPackages = 0;
    /**
     * Guest id request state with the same values as requestPackages: 0 not requested, 1 in
     * flight, 2 answered whether by success or failure.
     */
    private static int requestGuestIdStatus = 0;

    /**
     * Runs only once preLoginThenLogin has the package and guest id answers; the guest id upload
     * sends flag 1 when BffKit has no guest id and 0 when it has one.
     */
    private static void initSDK() {
        LogUtil.getInstance(TAG).business("初始化接口");
        new InitTask().execute();
        Util.uploadGuestId(BffKit.getGuestId().isEmpty() ? 1 : 0, BffKit.getGuestId());
    }

    @SuppressWarnings("StringConcatenationMissingWhitespace")
    private boolean passCheck(Context context) {
        LogUtil.getInstance(TAG).business("接入检查...");

        if (context instanceof Activity) {
            GameFileProvider.check(((Activity) context));
        }

        if (!NetworkImpl.isNetWorkConneted(context)) {
            DialogUtil.getInstance().toast(sActivity, Tip.NET_WORSE);
            return false;
        }

        // With lastLoginTime at 10000 ms of uptime, a call at 13000 ms gives 3000 < 5000 and is
        // refused; a call at 15000 ms passes.
        if (SDKAppService.isLogin && SystemClock.uptimeMillis() - SDKAppService.lastLoginTime < 5000) {
            LogUtil.getInstance(TAG).business("5秒内无法重新调用登录框");
            return false;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("实例化失败,未在主线程调用");
        }

        if (Constants.isTest) {
            Toast.makeText(context, "当前处于测试环境,请注意", Toast.LENGTH_LONG).show();
        }

        if (!SDKAppService.applicationCheck) {
            DialogUtil.getInstance().toast(sActivity, "Application未接入");
            return false;
        }

        if (!checkVersionFile(context)) {
            DialogUtil.getInstance().toast(sActivity, "配置文件未找到，联系客服或技术人员");
            return false;
        }

        return true;
    }

    /**
     * Lines are joined without separators before JSON parsing. A missing asset or bad JSON is
     * caught and gives false, and a missing "version" key yields an empty string from optString,
     * which also fails the comparison with "1.7".
     */
    private boolean checkVersionFile(Context context) {
        // 检查接入版本是否一致
        AssetManager manager = context.getAssets();
        try (InputStream inputStream = manager.open("com.game.sdk/com.game.sdk.versiondRyHi");
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            JSONObject object = new JSONObject(sb.toString());
            String ver = object.optString("version");
            LogUtil.getInstance(TAG).business(String.format("版本文件检查：assets version = %s, sdk version = %s", ver, "1.7"));
            return ver.equals("1.7");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 外放登录
     *
     * @param context        上下文
     * @param loginListener :登录监听
     */
    @MainThread
    public void login(Context context, final OnLoginListener loginListener) {

        LogUtil.getInstance(TAG).business("===========================");
        LogUtil.getInstance(TAG).business("唤起登录");
        // When passCheck fails, the listener is not stored and no login UI is shown.
        if (!passCheck(context)) {
            return;
        }
        // removeFloatView does nothing unless a user is already logged in, so here it only hides
        // the ball of an earlier session.
        removeFloatView();
        sLoginListener = loginListener;
        sdkLogin();
    }

    private void sdkLogin() {
        preLoginThenLogin();
    }


    /**
     * Opens the quick-login page when Util.canQuickLogin allows it and the last stored login type
     * is 3 or -1 (none); any other type opens the normal login page.
     */
    public void showUiLogin() {
        int lastType = TokenKit.getLastType(sActivity);
        if (Util.canQuickLogin(sActivity) && (lastType == 3 || lastType == -1)) {
            LoginQuickActivity.jump(sActivity);
        } else {
            LoginActivity.jump(sActivity);
        }
    }

    /**
     * Default callback that only logs; changeAntiAddiction replaces it with the host's listener.
     */
    public static IBaseCallBack<String> antiAddictionCallBack = new IBaseCallBack<String>() {
        @Override
        public void onSuccess(String s) {
            LogUtil.getInstance(TAG).e("空实现 onSuccess");
        }

        @Override
        public void onFail(String s) {
            LogUtil.getInstance(TAG).e("空实现 onFail");
        }
    };


    /**
     * 防沉迷切换页面
     *
     * @param activity           Activity
     * @param loginListener :防沉迷结果回调
     */
    public void changeAntiAddiction(final Activity activity, final IBaseCallBack<String> loginListener) {
        if (!SDKAppService.isLogin) {
            DialogUtil.getInstance().toast(activity, "请先登陆");
            return;
        }
        antiAddictionCallBack = loginListener;
        Settings dialog = Settings.create().isCenter("true").isClip(true).canCancel(false).canFinishTouchOutside(false);
        FloatWebActivity.jump(activity, Constants.WEBVIEWURL + "/anti/addiction/change", dialog, false);
    }

    public void setLogOutListener(OnLogOutListener sOnLogOutListener) {
        GameSDKApi.sOnLogOutListener = sOnLogOutListener;
    }

    /**
     * 外放注销接口
     */
    public void logOut(boolean onlyLogoutServer) {
        removeFloatView();
        // Stopping and dropping the shake listener ends shake handling; a later getInstance
        // rebuild creates a new one in init.
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }

        NimManager.Companion.getINSTANCE().nimLogout();

        LogcatHelper.getInstance(sActivity).stop();
        LogUtil.getInstance(TAG).d("移除Service");
        SDKAppService.clean();

        // Cancels pending heartbeat posts so no online check runs after logout.
        if (xhandler != null && xrunnable != null) {
            xhandler.removeCallbacks(xrunnable);
        }
        // With instance null the next getInstance builds a fresh object, rerunning init and
        // replacing the lifecycle callbacks.
        instance = null;
        // true finishes sActivity and ends the process with System.exit(0), so no listener is
        // called; false leaves the process running and notifies sOnLogOutListener, which must be
        // set.
        if (onlyLogoutServer) {
            sActivity.finish();
            System.exit(0);
        } else {
            sOnLogOutListener.onSuccess();
        }
    }


    /**
     * Shows the exit dialog on the UI thread with no exit callback.
     */
    public static void showExitView(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChooseExitDialog.show(activity, null);
            }
        });
    }

    public static void showExitView(final Activity activity, final OnExitCallBack back) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChooseExitDialog.show(activity, back);
            }
        });
    }


    /**
     * 外放清除gameSDKApi实例
     */
    public void cleanInstance() {
        instance = null;
    }

    /**
     * 外放角色信息提交接口
     */
    @SuppressLint("StaticFieldLeak")
    public void getRoleInfo(final Context context, final RoleInfo info,
                            final int tracking_id, final onRoleListener mListener) {

        if (SDKAppService.yxfUserInfo == null) {
            LogUtil.getInstance(TAG).business("角色信息上传失败，Sdk已注销");
            return;
        }

        LogUtil.getInstance(TAG).d("获取用户角色信息");
        LogUtil.getInstance(TAG).d("info = " + info.toString());
        LogUtil.getInstance(TAG).d("tracking_id = " + tracking_id);

        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected com.game.sdk.domain.ResultCode doInBackground(Void... params) {

                com.game.sdk.domain.ResultCode code = null;
                try {
                    // SDKAppService.dm must already be set by initDM, since androidId is read from
                    // it; a JSONException leaves code null, which onPostExecute treats as a
                    // network failure.
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gameid", SDKAppService.gameid);
                    jsonObject.put("trackingId", tracking_id);
                    jsonObject.put("roleid", info.getRoleID());
                    jsonObject.put("rolename", info.getRoleName());
                    jsonObject.put("serverid", info.getServerID());
                    jsonObject.put("servername", info.getServerName());
                    jsonObject.put("level", info.getRoleLevel());
                    jsonObject.put("vipLevel", info.getRoleVIP());
                    jsonObject.put("imeil", BffKit.getGuestId());
                    jsonObject.put("mac", "");
                    jsonObject.put("androidId", SDKAppService.dm.android_id);
                    jsonObject.put("params", "1.7");
                    jsonObject.put("username", SDKAppService.yxfUserInfo.username);
                    LogUtil.getInstance(TAG).d("获取用户角色信息-----jsonObject = " + jsonObject.toString());
                    // The request text is handed to GetInfoActivity through mHandler so that
                    // setInfo does not run on the background thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GetInfoActivity.setInfo("提交用户角色信息-----jsonObject = \n" + jsonObject.toString());
                        }
                    });

                    code = GetDataImpl.getInstance(context).getUserGameInfo(jsonObject.toString());

                    if (code != null) {
                        LogUtil.getInstance(TAG).d("获取用户角色信息-----code = " + code.code);
                        LogUtil.getInstance(TAG).d("获取用户角色信息-----msg = " + code.message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return code;
            }

            @Override
            protected void onPostExecute(ResultCode result) {

                // A null result shows the network toast and never calls mListener. When
                // DialogUtil.flag is set, a nonzero code is only logged and also skips the
                // listener; with the flag off, a nonzero code reaches onError.
                if (result == null) {
                    DialogUtil.getInstance().toast(sActivity, Tip.NET_WORSE);
                    return;
                } else if (DialogUtil.flag) {
                    if (result.code != 0) {
                        LogUtil.getInstance(TAG).d(Tip.NET_WORSE + ",提交角色信息失败");
                        return;
                    }
                }
                super.onPostExecute(result);

                RoleResult roleResult = new RoleResult();
                roleResult.setCode(result.code);
                roleResult.setMsg(result.message);

                GetInfoActivity.setInfo(roleResult);

                RolecallBack rolecallBack = new RolecallBack();
                rolecallBack.code = result.code;
                rolecallBack.msg = result.message;


                if (result.code == 0) {
                    mListener.onSuccess(rolecallBack);
                } else {
                    mListener.onError(rolecallBack);
                }

            }
        }.execute();
    }

    /**
     * Both function checks and red point calls are passed straight to InterfaceManager.
     */
    public void checkSupportFunc(String functionName, SupportFunListener supportFunListener) {
        InterfaceManager.checkSupportFunc(functionName, supportFunListener);

    }

    public void invokeRedPoint(String redPointParam, RedPointListener redPointListener) {
        InterfaceManager.invokeRedPoint(redPointParam, redPointListener);
    }


    public void invokeSupportFunc(Activity activity, String functionName, SupportFunListener supportFunListener) {
        InterfaceManager.openVipWeb(activity, functionName, supportFunListener);
    }

    /**
     * Builds the JSON stored in SDKAppService.payParams, renaming the map keys to the field names
     * the server side expects, e.g. "money" for the price and "attach" for the host's order id.
     */
    private String toPayParams(String serverId, String roleId, String price, String payOrderId, String productName,
                               String productDesc, String payCpSign, String cpUid) {

        JSONObject objParams = new JSONObject();
        try {
            objParams.put("serverid", serverId);
            objParams.put("roleid", roleId);
            objParams.put("money", price);
            objParams.put("attach", payOrderId);
            objParams.put("productname", productName);
            objParams.put("productdesc", productDesc);
            objParams.put("payCpSign", payCpSign);
            objParams.put("cpUid", cpUid);

            return objParams.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    public static void setOnPayStatusChanged(OnPayStatusChanged onPayStatusChanged) {
        sOnPayStatusChanged = onPayStatusChanged;
    }

    /**
     * Expected map keys are roleId, money, serverId, productName, productDesc, attach, sign and
     * uId; each value is cast to String, so a value of another type throws ClassCastException.
     * Util.checkPayParam validates them before anything is stored.
     */
    public void pay(Context context, HashMap<String, Object> payMap) {

        if (context == null) {
            Log.e("djh_p", "context==null");
            return;
        } else if (payMap == null) {
            Log.e("djh_p", "params==null");
            return;
        }
        String roleId = (String) payMap.get("roleId");
        String productPrice = (String) payMap.get("money");
        String serverId = (String) payMap.get("serverId");
        String productName = (String) payMap.get("productName");
        String productDesc = (String) payMap.get("productDesc");
        String payOrderId = (String) payMap.get("attach");
        String payCpSign = (String) payMap.get("sign");
        String cpUid = (String) payMap.get("uId");

        if (!Util.checkPayParam(context, roleId, productPrice, serverId, productName, productDesc, payOrderId, payCpSign, cpUid)) {
            return;
        }
        LogUtil.getInstance(TAG).d("pay params = " + payMap);
        SDKAppService.payParams = toPayParams(serverId, roleId, productPrice, payOrderId, productName, productDesc, payCpSign, cpUid);
        pay(context, roleId, productPrice, serverId, productName, productDesc, payOrderId, payCpSign, cpUid);
    }

    @SuppressWarnings("StringConcatenationMissingWhitespace")
    private void pay(Context context, String roleId, String price,
                     String serverId, String productName, String productDesc,
                     String payOrderId, String payCpSign, String cpUid) {
        String url;
        if (!NetworkImpl.isNetWorkConneted(context)) {
            DialogUtil.getInstance().toast(sActivity, Tip.NET_WORSE);
            return;
        }

        if (!SDKAppService.isLogin) {
            DialogUtil.getInstance().toast(sActivity, "请先登录！");
            return;
        }

        // The price must be whole digits: "600" opens the recharge page, while "6.00", "-1" and ""
        // get the amount toast.
        if (price != null && !"".equals(price) && price.matches("[0-9]+")) {
            url = Constants.WEBVIEWURL + "/cp/recharge";

            // The page opens on sActivity rather than on the passed context, and the float ball is
            // removed while it shows.
            Settings dialog = Settings.create().isCenter("true").isClip(true).isPay(true);
            FloatWebActivity.jump(sActivity, url, dialog, true);
            removeFloatView();
        } else {
            DialogUtil.getInstance().toast(sActivity, "请输入金额,金额为数字");
        }

    }

    /**
     * 显示红点View
     */
    public void showRedPointView() {
        LogUtil.getInstance(TAG).d("------红点启动------");
        LogUtil.getInstance(TAG).d("红点启动-----isLogin = " + SDKAppService.isLogin);
        LogUtil.getInstance(TAG).d("acontext.isFinishing = " + sActivity.isFinishing());

        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("显示红点失败,未在主线程调用");
        }

        if (!SDKAppService.isLogin) {
            return;
        }

        if (!sActivity.isFinishing()) {
            xhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatManager.getInstance(sActivity).showRedPointView();
                }
            }, 1000);
        }

    }


    /**
     * Show the floating ball
     */
    public void showFloatView() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("显示浮标失败,未在主线程调用");
        }

        if (!SDKAppService.isLogin) {
            return;
        }

        if (!sActivity.isFinishing()) {
            FloatManager.getInstance(sActivity).showFloatView();
        }
        send = true;
    }


    /**
     * Remove the floating ball
     */
    public void removeFloatView() {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance(TAG).d("隐藏浮标失败,未在主线程调用");
        }

        if (!SDKAppService.isLogin) {
            return;
        }

        if (!sActivity.isFinishing()) {
            FloatManager.getInstance(sActivity).removeFloatView();
        }
        send = false;
    }


    /**
     * 返回是否横屏
     *
     * @return
     */
    public boolean isLandscape() {
        try {
            int w = DimensionUtil.getWidth(sActivity);
            int h = DimensionUtil.getHeight(sActivity);
            isLandscape = w > h;
        } catch (Exception e) {
            LogUtil.getInstance(TAG).d("isLandscap Exception ==" + e.getMessage());
        }

        LogUtil.getInstance(TAG).d("isLandscape==" + isLandscape);
        return isLandscape;
    }

    /**
     * 此方法适配窗口
     *
     * @param activity 页
     */
    public void getWindow(Activity activity, int width) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = DimensionUtil.dip2px(activity, 307);
        params.height = DimensionUtil.dip2px(activity, 307);
        if (DimensionUtil.getWidth(activity) < DimensionUtil.dip2px(activity, 307)) {
            params.width = DimensionUtil.getWidth(activity) - DimensionUtil.dip2px(activity, width);
        }
        if (DimensionUtil.getHeight(activity) < DimensionUtil.dip2px(activity, 307)) {
            params.height = DimensionUtil.getHeight(activity) - DimensionUtil.dip2px(activity, width);
        }

        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        win.setAttributes(params);
    }

    /**
     * On API 19 and above getRealSize includes the system bar areas, so the window covers the
     * whole physical display.
     */
    public void getHoldWindow(Activity activity) {
        Display display = ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        Window win = activity.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = point.x;
        params.height = point.y;
        win.setAttributes(params);
    }

    /**
     * Sizes the dialog to the full width and height reported by DimensionUtil for the dialog's
     * context.
     */
    public void getHoldWindow(Dialog dialog) {
        Window win = dialog.getWindow();
        final WindowManager.LayoutParams params = win.getAttributes();
        params.width = DimensionUtil.getWidth(dialog.getContext());
        params.height = DimensionUtil.getHeight(dialog.getContext());
        win.setAttributes(params);
    }

    /**
     * 内嵌web 适配
     *
     * @param activity
     */
    public void getWebWindow(Activity activity) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (DimensionUtil.getWidth(activity) < DimensionUtil.getHeight(activity)) {
            //竖屏
            params.gravity = Gravity.BOTTOM;
            params.width = DimensionUtil.getWidth(activity);
            params.height = DimensionUtil.getWidth(activity);
        } else {
            params.gravity = Gravity.LEFT;
            //横屏时宽度＜高度
            params.width = DimensionUtil.getHeight(activity);
            params.height = DimensionUtil.getHeight(activity);
        }
        win.setAttributes(params);
    }

    /**
     * As the activity variant, except that in landscape the height loses the top of the visible
     * frame: screen height 1080 with r.top 60 gives a panel 1080 wide and 1020 high.
     */
    public void getWebWindow(Dialog dialog) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (DimensionUtil.getWidth(dialog.getContext()) < DimensionUtil.getHeight(dialog.getContext())) {
            //竖屏
            params.gravity = Gravity.BOTTOM;
            params.width = DimensionUtil.getWidth(dialog.getContext());
            params.height = DimensionUtil.getWidth(dialog.getContext());
        } else {
            //横屏时宽度＜高度
            Rect r = new Rect();
            dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            params.gravity = Gravity.LEFT;

            params.width = DimensionUtil.getHeight(dialog.getContext());

            if (r.top >= 0) {
                params.height = DimensionUtil.getHeight(dialog.getContext()) - r.top;
            } else {
                params.height = DimensionUtil.getHeight(dialog.getContext());
            }
        }
        win.setAttributes(params);
    }

    /**
     * Same layout rules as getWebWindow(Activity), applied to a dialog's window.
     */
    public void getNimDialogWindow(Dialog dialog) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (DimensionUtil.getWidth(dialog.getContext()) < DimensionUtil.getHeight(dialog.getContext())) {
            //竖屏
            params.gravity = Gravity.BOTTOM;
            params.width = DimensionUtil.getWidth(dialog.getContext());
            params.height = DimensionUtil.getWidth(dialog.getContext());
        } else {
            params.gravity = Gravity.LEFT;
            //横屏时宽度＜高度;
            params.width = DimensionUtil.getHeight(dialog.getContext());
            params.height = DimensionUtil.getHeight(dialog.getContext());
        }
        win.setAttributes(params);
    }

    /**
     * Covers the full screen size from DimensionUtil, anchored at the bottom.
     */
    public void getFullScreenDialogWindow(Dialog dialog) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DimensionUtil.getWidth(dialog.getContext());
        params.height = DimensionUtil.getHeight(dialog.getContext());
        win.setAttributes(params);
    }

    /**
     * 此方法为通用dialog适配方式
     *
     * @param dialog
     */
    public void getDialogWindow(Dialog dialog, int width) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = DimensionUtil.dip2px(sActivity, 307);
        params.height = DimensionUtil.dip2px(sActivity, 307);
        if (DimensionUtil.getWidth(sActivity) < DimensionUtil.dip2px(sActivity, 307)) {
            params.width = DimensionUtil.getWidth(sActivity) - DimensionUtil.dip2px(sActivity, width);
        }
        if (DimensionUtil.getHeight(sActivity) < DimensionUtil.dip2px(sActivity, 307)) {
            params.height = DimensionUtil.getHeight(sActivity) - DimensionUtil.dip2px(sActivity, width);
        }

        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        win.setAttributes(params);
    }

    /**
     * 首次显示游戏内悬浮球提示框
     */
    public void showTip() {
        LogUtil.getInstance(TAG).d("showTip-----is_show_float_tip = " + is_show_float_tip);
        if (!is_show_float_tip) {
            return;
        }
        tip_dialog = new Dialog(sActivity, MResource.getIdentifier(sActivity,
                "style", "YXFcustomDialog"));
        View tip_view = LayoutInflater.from(sActivity).inflate(MResource.getLayoutID(sActivity, "a_sdk_float_tip_hide_dialog"), null);
        Button btnSure = (Button) tip_view.findViewById(MResource.getIdentifier(sActivity,
                "id", "btn_cancel"));
        TextView tv_tip_none = (TextView) tip_view.findViewById(MResource.getIdentifier(sActivity,
                "id", "tv_tip_none"));
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip_dialog.dismiss();
            }
        });
        tv_tip_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show_float_tip = false;
                tipSave(sActivity, is_show_float_tip);
                tip_dialog.dismiss();
            }
        });
        tip_dialog.setCanceledOnTouchOutside(false);
        tip_dialog.setCancelable(false);
        tip_dialog.setContentView(tip_view);
        tip_dialog.show();

    }

    /**
     * commit writes synchronously, so the flag is on disk before the dialog closes.
     */
    private void tipSave(Context context, boolean is_show_float_tip) {
        SharedPreferences sp = context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_show_float_tip", is_show_float_tip);
        editor.commit();
    }

    /**
     * Stores the order flag in the same yiyuan_config file; no code here reads it back.
     */
    public void orderSave(Context context, boolean is_show_float_order) {
        SharedPreferences sp = context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_show_float_order", is_show_float_order);
        editor.commit();
    }

    /**
     * Focus e t edit text.
     *
     * @param et the et
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void focusEt(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    /**
     * 显示登录中动画蒙板
     */
    public void showLoginAnimDialog() {

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoginAnimDialog dialog = new ShowLoginAnimDialog(sActivity, MResource.getIdentifier(sActivity,
                                "style", "YXFcustomDialog"), sActivity);
                        dialog.getWindow().setGravity(Gravity.TOP);
                        dialog.show();
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return (keyCode == KeyEvent.KEYCODE_BACK && event
                                        .getRepeatCount() == 0);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Same show pattern as showLoginAnimDialog, on the given activity, with back presses consumed.
     */
    public void showVertifyVoiceDialog(SendVerifyListener sendVerifyListener, final Activity act) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowVertifyVoiceDialog dialog = new ShowVertifyVoiceDialog(act, MResource.getIdentifier(act,
                                "style", "YXFcustomDialog"), 0, act, sendVerifyListener);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return (keyCode == KeyEvent.KEYCODE_BACK && event
                                        .getRepeatCount() == 0);
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * Same pattern for the apk download prompt, and it also reports that the update dialog was
     * shown.
     */
    public void showDownApkDialog(final Activity act, final String url, final String apkPackageName) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowDownApkDialog dialog = new ShowDownApkDialog(act, MResource.getIdentifier(act,
                                "style", "YXFcustomDialog"), 0, act, url, apkPackageName);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return (keyCode == KeyEvent.KEYCODE_BACK && event
                                        .getRepeatCount() == 0);
                            }
                        });
                        GIOReportEvent.showUpdateDialog();
                    }
                });
            }
        });
    }

    public static Activity getAcontext() {
        return sActivity;
    }

    /**
     * Returns without doing anything when context is null.
     */
    public static void checkVer(Activity context) {
        if (context == null) return;
        GetLatestVersionTask latest = new GetLatestVersionTask(context, context);
        latest.execute();
    }

    /**
     * Stores the popup and close statuses and a LogincallBack holding the token and uid, then
     * calls LoginSuccess with type 3, which only shows the login mask; the stored values are read
     * on the later LoginSuccess paths.
     */
    public static void startLoginSuccessProcess(Activity activity, int popupStatus, int closeStatus, String cpToken, String cpRoleId, String cpUid) {
        SDKAppService.closeStatus = closeStatus;
        SDKAppService.popupStatus = popupStatus;
        LogincallBack logincallBack = new LogincallBack();
        logincallBack.cpToken = cpToken;
        logincallBack.userId = cpUid;
        SDKAppService.logincallBack = logincallBack;
        GameSDKApi.getInstance(activity).LoginSuccess(activity, 3);
    }

    /**
     * Created in init and stopped and cleared in logOut.
     */
    public ShakeListener mShakeListener = null;

    /**
     * Red point success reports device info and then requests tips, whose callback shows the float
     * ball; on failure the red point only logs, so this path shows no float ball.
     */
    private com.game.sdk.domain.IBaseCallBack<ResultCode> redPointCallBack = new com.game.sdk.domain.IBaseCallBack<ResultCode>() {

        @Override
        public void onSuccess(ResultCode resultCode) {
            CheckReportUtil.reportInfo(sActivity);
            new ShowTipsTask(tipsCallBack, true, false, spreadChannel).execute();

        }

        @Override
        public void onFail(String errMsg) {
            Log.e(TAG, "红点接口出错 = " + errMsg);
        }
    };

    /**
     * Both outcomes mark the request answered and re-enter preLoginThenLogin. On success the first
     * installed package in the list replaces YI_YUAN_PACKAGE_NAME; if none is installed the stored
     * name and requestedPackageStatus stay as they were.
     */
    private static void requestPackages() {
        new PackagesTask(new IBaseCallBack<PackageBean>() {
            @Override
            public void onSuccess(PackageBean bean) {
                requestPackages = 2;
                // 判断包名是否存在，修改包名
                List<String> paks = bean.getPackages();
                for (String pak : paks) {
                    if (Util.checkAppExist(sActivity, pak)) {
                        SDKAppService.requestedPackageStatus = true;
                        Constants.YI_YUAN_PACKAGE_NAME = pak;
                        break;
                    }
                }
                preLoginThenLogin();
            }

            @Override
            public void onFail(String message) {
                requestPackages = 2;
                preLoginThenLogin();
            }
        }).execute();
    }

    /**
     * A non-empty guest id is stored and its type recorded as 1. The report sends 0 for a usable
     * id and 1 for a null, empty or failed result, and both outcomes re-enter preLoginThenLogin.
     */
    private static void requestGuestId() {
        new GuestIdTask(new IBaseCallBack<GuestIdBean>() {

            @Override
            public void onSuccess(GuestIdBean guestIdBean) {
                requestGuestIdStatus = 2;
                String guestId = guestIdBean.getGuestid();
                if (guestId != null && !guestId.isEmpty()) {
                    BffKit.setGuestId(guestId);
                    SpUtil.putGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid", 1);
                }
                if (guestId != null && !guestId.isEmpty()) {
                    Util.uploadServiceGetGuestId(0, guestId);
                } else {
                    Util.uploadServiceGetGuestId(1, guestId);
                }
                preLoginThenLogin();
            }

            @Override
            public void onFail(String message) {
                requestGuestIdStatus = 2;
                // 上报获取失败
                Util.uploadServiceGetGuestId(1, "");
                preLoginThenLogin();
            }
        }).execute();
    }

    /**
     * Re-entrant gate that may run several times per login: each pass rebuilds device info, then
     * returns early while a package or guest id request is needed or still in flight. Example:
     * first pass, package missing, status 0→1 and return; callback sets 2 and re-enters; no guest
     * id, status 0→1 and return; callback sets 2 and re-enters; both gates pass and initSDK runs.
     */
    public static void preLoginThenLogin() {
        initDM();
        Util.checkAndUpdateYiYuanInfo(sActivity);
        // requestPackages uses 0 for not requested, 1 in flight and 2 for answered (success or
        // failure). The package check is skipped entirely when the stored package is already installed.
        if (requestPackages != 2) {
            // yiyuan包名还没请求回来
            if (!Util.checkAppExist(sActivity, Constants.YI_YUAN_PACKAGE_NAME)) {
                if (requestPackages == 0) {
                    requestPackages = 1;
                    requestPackages();
                }
                return;
            }
        }
        // The guest id request is skipped when the apk already carries a guest id.
        if (!BffKit.apkHasGuestId()) {
            if (requestGuestIdStatus != 2) {
                if (requestGuestIdStatus == 0) {
                    requestGuestIdStatus = 1;
                    requestGuestId();
                }
                return;
            }
        }
        // 包名和guestID 都已经请求回来了
        initSDK();

        // An empty package name leaves isInstall at its previous value.
        if (!TextUtils.isEmpty(Constants.YI_YUAN_PACKAGE_NAME)) {
            isInstall = Util.checkAppExist(sActivity, Constants.YI_YUAN_PACKAGE_NAME);
        }

        // Without the package, the apk url is fetched and its callback starts the version check;
        // with it, the download state is set to 3 with progress "0" and the version check starts
        // at once.
        if (!isInstall) {
            if (SDKAppService.yiYuanInfo != null) {
                spreadChannel = SDKAppService.yiYuanInfo.getSpreadChannel();
            }
            new GetApkUrlTask(mApkInfoCallback, true, false, spreadChannel).execute();
        } else {
            ApkInfoUtil.getInstance(sActivity).setDownloadStatus(3);
            ApkInfoUtil.getInstance(sActivity).setDownloadProgress("0");
            LogUtil.getInstance(TAG).e("使用缓存中的包名查询存在母包上报状态 = " + ApkInfoUtil.getInstance(sActivity).getDownloadStatus());
            new GetLatestVersionTask(sActivity, sActivity).execute();
        }

    }

    /**
     * Records the download url, installed state, file name and package list. A blank md5 falls
     * back to a fixed file name, and without a local file the state is reset to 0 with progress
     * "0". Both success and failure end in the version check, and a failure also shows the message
     * as a toast.
     */
    private static IBaseCallBack<GetApkInfoBean> mApkInfoCallback = new IBaseCallBack<GetApkInfoBean>() {
        @Override
        public void onSuccess(GetApkInfoBean bean) {
            boolean isInstalled = CheckApkUtils.checkApkIsInstalled(sActivity, bean.getApkPackNameList());
            String apkName = bean.getAppMd5();
            if (TextUtils.isEmpty(apkName)) {
                apkName = "youxiaofu_aj_apk";
            }
            ApkInfoUtil apkInfoUtil = ApkInfoUtil.getInstance(sActivity);
            apkInfoUtil.setUrl(bean.getDownLoadUrl());
            apkInfoUtil.setInstalled(isInstalled);
            apkInfoUtil.setFileName(apkName);
            apkInfoUtil.setApkPackNameList(bean.getApkPackNameList());
            // 看本地是否已经下载过改相应包
            boolean isFileExists = CheckApkUtils.isHasApk(apkName, sActivity);
            if (!isFileExists) {
                apkInfoUtil.setDownloadStatus(0);
                apkInfoUtil.setDownloadProgress("0");
                LogUtil.getInstance(TAG).e("包体没有安装 = " + apkInfoUtil.getDownloadStatus());
            }
            new GetLatestVersionTask(sActivity, sActivity).execute();
        }

        @Override
        public void onFail(String message) {
            new GetLatestVersionTask(sActivity, sActivity).execute();
            ToastUtils.showToast(sActivity, message);
            LogUtil.getInstance(TAG).e("获取包名错误 = " + message);
        }
    };

    /**
     * Each call builds a new DeviceMsg with the current network type. The first time, it reads the
     * user agent, ANDROID_ID and phone line number and persists them; later calls read the stored
     * values, and netType is not persisted.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static void initDM() {
        LogUtil.getInstance(TAG).business("初始化设备信息...");
        DeviceMsg dm = null;
        SharedPreferences sp = sActivity.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        dm = new DeviceMsg();
        Util.getOaid(sActivity);
        dm.netType = NetworkImpl.getNetType(sActivity);
        if (!sp.getBoolean("isFirstSaveDM", false)) {
            dm.userua = Util.getUserUa(sActivity);
            dm.android_id = android.provider.Settings.Secure.getString(sActivity.getBaseContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            String line1Number = "";
            try {
                // Reading the line number can throw without phone permission; the fallback keeps
                // the same layout with an empty number, e.g. "||android12".
                TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                line1Number = tm.getLine1Number();
                dm.deviceinfo = line1Number + "||android" + android.os.Build.VERSION.RELEASE;
            } catch (Exception e) {
                dm.deviceinfo = "||android" + android.os.Build.VERSION.RELEASE;
                LogUtil.getInstance(TAG).business("相关权限尚未开启" + dm.toString());
            }
            SDKAppService.dm = dm;
            LogUtil.getInstance(TAG).business("首次获取设备信息 = " + dm.toString());
            saveDmInfo(dm);
        } else {
            dm.deviceinfo = sp.getString("deviceinfo", "");
            dm.userua = sp.getString("userua", "");
            dm.android_id = sp.getString("android_id", "");
            SDKAppService.dm = dm;
            LogUtil.getInstance(TAG).business("从SharePreferences中设备信息 = " + dm.toString());
        }
    }

    /**
     * Setting isFirstSaveDM to true makes later initDM calls read these stored values instead of
     * querying the device.
     */
    private static void saveDmInfo(DeviceMsg dm) {
        LogUtil.getInstance(TAG).business("保存设备信息");
        SharedPreferences sp = sActivity.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userua", dm.userua);
        editor.putString("deviceinfo", dm.deviceinfo);
        editor.putString("android_id", dm.android_id);
        editor.putBoolean("isFirstSaveDM", true);
        editor.commit();
    }

    /**
     * Set by cacheImg from the exit popup status.
     */
    private static boolean showExitAd = false;


    public static boolean getShowExitAd() {
        return showExitAd;
    }

    public static void setShowExitAd(boolean showAd) {
        showExitAd = showAd;
    }

    /**
     * Main-looper handler that carries the heartbeat reposts and the delayed red point display.
     */
    Handler xhandler = new Handler(Looper.getMainLooper());
    /**
     * Online heartbeat: when the app is in front it runs OnlineTask, then reposts itself. An
     * interval under 180 s is replaced by 300 s, so 60 becomes 300 while 240 stays; the delay is
     * onlineTime × 1000 ms.
     */
    Runnable xrunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.getInstance(TAG).d("xrunnable SDKAppService.isLogin : " + SDKAppService.isLogin);
            try {
                if (Util.isTopActivity(sActivity)) {
                    new OnlineTask(onlineCallBack).execute();
                } else {
                    LogUtil.getInstance(TAG).d("App not active.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (SDKAppService.onlineTime < 3 * 60) {
                SDKAppService.onlineTime = 5 * 60;
            }
            xhandler.postDelayed(this, SDKAppService.onlineTime * 1000);
        }
    };

    /**
     * Status 1 updates the red point count when it is positive and the text when it is non-empty,
     * then shows the red point; 2 opens the playtime-over page that cannot be closed; 3 shows the
     * warning text as a push message.
     */
    private com.game.sdk.domain.IBaseCallBack<OnlineBean> onlineCallBack = new com.game.sdk.domain.IBaseCallBack<OnlineBean>() {
        @Override
        public void onSuccess(OnlineBean bean) {
            switch (bean.getStatus()) {
                case 1:
                    LogUtil.getInstance(TAG).e("normal game time.");
                    if (bean.getRedStatus() > 0) {
                        SDKAppService.redNoticesCount = bean.getRedStatus();
                    }

                    if (!TextUtils.isEmpty(bean.getRedPointText())) {
                        SDKAppService.redPointText = bean.getRedPointText();
                    }

                    GameSDKApi.getInstance(getAcontext()).showRedPointView();
                    break;
                case 2:
                    Settings dialog = Settings.create().isCenter("true").isClip(true).canCancel(false).canFinishTouchOutside(false);
                    FloatWebActivity.jump(sActivity, Constants.WEBVIEWURL + "/anti/addiction/time/over", dialog, false);
                    break;
                case 3:
                    PushMessage.show(sActivity, PushMessage.asTipPushBean(bean.getWarnText()), true);
                    break;
                default:
                    LogUtil.getInstance(TAG).e("unknown status!");
            }
        }

        @Override
        public void onFail(String errorMsg) {
            LogUtil.getInstance(TAG).e(errorMsg);
        }
    };

    /**
     * Each tips success increments a persisted login count. Only when the count reaches exactly 2,
     * and the package is neither installed nor reported as logged in, does the tip text become the
     * red point text. Success and failure both show the float ball.
     */
    private IBaseCallBack<TipsInfoBean> tipsCallBack = new IBaseCallBack<TipsInfoBean>() {

        @Override
        public void onSuccess(TipsInfoBean bean) {

            if (!isInstall) {
                isInstall = CheckApkUtils.checkApkIsInstalled(sActivity, bean.getApkPackNameList());
            }

            int loginCount = PreferencesUtils.getInt(sActivity, "loginCount");
            loginCount += 1;
            PreferencesUtils.putInt(sActivity, "loginCount", loginCount);

            if (loginCount == 2) {
                if (isInstall) {
                    //隐藏红点
                } else if (!bean.getIsLoginApp()) {
                    //显示红点
                    SDKAppService.redPointText = bean.getTips();

                }
            }
            showFloatView();
        }

        @Override
        public void onFail(String errorMsg) {
            LogUtil.getInstance(TAG).e("悬浮球显示提示失败 = " + errorMsg);
            showFloatView();
        }
    };

    /**
     * popStatus 1 means nothing to show. Flags live in a per-user file "yiyuan_popup_<userId>",
     * and the loop stops after the first popup it shows. Items with a link are skipped when their
     * "_no_url" flag is set and are otherwise shown; other items follow their frequency.
     */
    private IBaseCallBack<PushBean> popupCallBack = new IBaseCallBack<PushBean>() {

        @Override
        public void onSuccess(PushBean bean) {

            if (bean.getPopStatus() == 1) return;

            SharedPreferences sp = sActivity.getSharedPreferences("yiyuan_popup_" + SDKAppService.logincallBack.userId, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            boolean flag = true;
            for (PushBean.DataBean d : bean.data) {
                if (!flag) break;
                // popup_id ends up holding the id of the last item visited, not necessarily one
                // that was shown.
                SDKAppService.popup_id = d.getId();
                String popupTypeText = (d.getPopType() == 1 ? "message" : "normal");
                if (!d.getLinkUrl().isEmpty()) {  // have url
                    if (sp.getBoolean(popupTypeText + "_" + SDKAppService.popup_id + "_no_url", false)) {
                        continue;
                    }
                    LoginPopupTask.showDialog(d.getPopType(), d);
                    break;
                }

                // Frequency 1 shows once ever, marked by "_once"; 2 shows when the stored yyMMdd
                // day is empty or sorts before today's string, then stores today; 3 and 4 always
                // show; other values skip the item. A continue inside the switch moves the for
                // loop to the next item.
                switch (d.getPushFrequency()) {
                    case 1:
                        if (sp.getBoolean(popupTypeText + "_" + SDKAppService.popup_id + "_once", false)) {
                            continue;
                        }
                        LoginPopupTask.showDialog(d.getPopType(), d);
                        editor.putBoolean(popupTypeText + "_" + SDKAppService.popup_id + "_once", true);
                        editor.apply();
                        flag = false;
                        break;
                    case 2:
                        String spKey = popupTypeText + "_" + SDKAppService.popup_id + "_day";
                        String pattern = "yyMMdd";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
                        String today = simpleDateFormat.format(new Date());
                        String lastPopupDay = sp.getString(spKey, "");
                        if (TextUtils.isEmpty(lastPopupDay) || (lastPopupDay != null && today.compareTo(lastPopupDay) > 0)) {
                            LoginPopupTask.showDialog(d.getPopType(), d);
                            editor.putString(spKey, today);
                            editor.apply();
                            flag = false;
                        }
                        // 超过一天，弹窗，更新sp
                        break;
                    case 3:
                    case 4:
                        LoginPopupTask.showDialog(d.getPopType(), d);
                        flag = false;
                        break;
                    default:
                        break;
                }
            }

        }

        @Override
        public void onFail(String errorMsg) {
            DialogUtil.getInstance().toast(sActivity, errorMsg);
        }
    };

    /**
     * Removes only pending posts; a heartbeat that is running at that moment still reposts itself.
     */
    public void reMoveOnline() {
        if (xhandler != null && xrunnable != null) {
            xhandler.removeCallbacks(xrunnable);
        }
    }

    public static void onProviderCreate(Context context) {
    }
}
