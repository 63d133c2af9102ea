/*
 * Exposes native functions to JavaScript in a WebView: every public method marked
 * @JavascriptInterface can be called by the loaded page to read session and device data, open apps
 * and URIs, drive APK downloads, report pay results, close or navigate its host, and trigger
 * logout or process exit. The Activity passed to a constructor is the context for nearly every
 * call. An optional Dialog changes how closing works: with one, the dialog is dismissed; without
 * one, the Activity is finished. Native code can only push script back into the page after
 * setWebView, since _evaluateJavascript returns silently while no WebView is set. Bridge calls
 * arrive off the main thread, so UI work is posted with runOnUiThread.
 */
package com.game.sdk.ui.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.ChangeAntiAddictionBean;
import com.game.sdk.bean.TabClickBean;
import com.game.sdk.domain.PayResult;
import com.game.sdk.download.DownLoadProgress;
import com.game.sdk.download.DownloadM;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GamePutReportTask;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.dialog.SafeDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.helper.ShareHelper;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.ui.weight.ix.IxReceive;
import com.game.sdk.util.ApkInfoUtil;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.CheckApkUtils;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DownLoadUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.GsonUtils;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.PermissionHelper;
import com.game.sdk.util.SignUtils;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.TaskUtils;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;
import com.game.sdk.util.statusBarUtils.Eyes;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one page host. The TabClick and PageTypeListen listeners are optional and
 * are set after construction.
 */
public class IX implements IxReceive {

    private static final String TAG = "ix_log";

    /**
     * Target for every script pushed back into the page. It stays null until setWebView runs, and
     * until then download progress and share results are dropped.
     */
    private WebView mWebView;

    /**
     * Host Activity used as Context, for runOnUiThread and for finish(). releaseSource sets it to
     * null, and only getPackageInfo and showToast check for that.
     */
    private Activity instance;

    /**
     * Non-null only when the two-argument constructor was used. Its presence makes onCloseView,
     * exitGame, exitGame_now and loginOut dismiss this dialog instead of finishing the Activity.
     */
    private Dialog dialog;

    public IX(Activity instance) {
        this.instance = instance;
    }

    public IX(Activity instance, Dialog dialog) {
        this.instance = instance;
        this.dialog = dialog;
    }

    /**
     * Besides storing the view, each call registers a fresh progress callback with
     * DownLoadUtil.getInstance(), so progress is reported to this bridge's page.
     */
    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
        initDownload();
    }

    @Override
    @JavascriptInterface
    public String getBaseData() {
        // The flag comes from the private "yiyuan_config" preferences. A missing key gives "", and
        // only the exact value "yes" counts as auto-login, so "YES" or "" both report "no".
        String isAutoLogin = instance.getSharedPreferences("yiyuan_config", instance.MODE_PRIVATE).getString("is_auto_login_5.3", "");
        boolean is_auto = isAutoLogin.equals("yes");
        // Collects the session token and ids, network type, device brand, model and OS version,
        // plus whatever GetDataImpl.addCommonParam adds. If a put throws, the fields added before
        // it are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("token", SDKAppService.yxfUserInfo.getToken());
            json.put("username", SDKAppService.yxfUserInfo.username);
            json.put("gameUserid", SDKAppService.logincallBack.userId);
            json.put("netEnv", SDKAppService.dm.netType);
            json.put("userid", SDKAppService.yxfUserInfo.getUserid());
            json.put("phoneSupplier", Build.BRAND);
            json.put("phoneModel", Build.MODEL);
            json.put("phoneOS", "android");
            json.put("imeil", BffKit.getGuestId());
            json.put("phoneOSVer", Build.VERSION.RELEASE);
            json.put("isAutoLogin", is_auto ? "yes" : "no");
            json.put("closeStatus", SDKAppService.closeStatus);
            json.put("sdkDevice", "0");
            GetDataImpl.addCommonParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned string is taken before the token is removed, so the page still receives the
        // token and the removal only affects the JSONObject that gets logged.
        String result = json.toString();
        // token 不写入日志
        json.remove("token");
        LogUtil.getInstance(TAG).d("getBaseData json == " + json.toString());
        return result;
    }

    /**
     * 复制功能
     *
     * @param str
     */
    @Override
    @JavascriptInterface
    public void onClipboard(String str) {
        // From API 11 on, the text is set through the android.text.ClipboardManager cast. The
        // other branch builds an unlabeled plain-text ClipData. The success toast below is shown
        // in both cases.
        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager m = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            m.setText(str);
        } else {
            android.content.ClipboardManager m = (android.content.ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            m.setPrimaryClip(ClipData.newPlainText(null, str));
        }
        ToastUtils.showToast(instance, Tip.COPY_SUCC);
    }

    /**
     * @param jsonString
     */
    @Override
    @JavascriptInterface
    public void onCustomerService(String jsonString) {
        LogUtil.getInstance(TAG).d("onCustomerService jsonString==" + jsonString);
        try {
            // Expects input like {"type":"qq","value":"12345"}. Absent or JSON-null keys stay "",
            // so the type matches no branch and nothing happens. Malformed JSON is printed and
            // ignored.
            JSONObject jsonObject = new JSONObject(jsonString);
            String type = "";
            String v = "";
            if (!jsonObject.isNull("type")) {
                type = jsonObject.getString("type");
            }

            if (!jsonObject.isNull("value")) {
                v = jsonObject.getString("value");
            }

            // Only "wechat", "phone" and "qq" are handled, and each passes the value to the
            // matching KeFuUtil initializer.
            if ("wechat".equals(type)) {
                KeFuUtil.initWeChat(instance, v);
            } else if ("phone".equals(type)) {
                KeFuUtil.initPhone(instance, v);
            } else if ("qq".equals(type)) {
                KeFuUtil.initQQ(instance, v);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param jsonString
     */
    @Override
    @JavascriptInterface
    public void onHandleTip(String jsonString) {
        // Only logs the payload and has no other effect.
        LogUtil.getInstance(TAG).d("onHandleTip jsonString==" + jsonString);
    }

    private boolean isDialog() {
        return dialog != null;
    }

    @Override
    @JavascriptInterface
    public void onCloseView() {
        // Closes whichever host this bridge was built for: the dialog if one was given, otherwise
        // the Activity.
        if (isDialog()) {
            closeFloatDialog();
        } else {
            instance.finish();
        }
    }

    @Override
    @JavascriptInterface
    public void userEven(String text) {
        LogUtil.getInstance(TAG).d("userEven text==" + text);
        // Each recognised event name increments one static counter on SDKAppService. Unknown names
        // are ignored. A null text matches nothing, because equals is called on the constant.
        if ("packages".equals(text)) {
            //礼包领取
            SDKAppService.click_packages++;
        } else if ("pay".equals(text)) {
            //快速充值
            SDKAppService.click_pay++;
        } else if ("floatball".equals(text)) {
            //浮标使用
            SDKAppService.click_floatball++;
        } else if ("account".equals(text)) {
            SDKAppService.click_account++;
        } else if ("message".equals(text)) {
            SDKAppService.click_message++;
        } else if ("strategy".equals(text)) {
            //速刷攻略
            SDKAppService.click_strategy++;
        } else if ("service".equals(text)) {
            //在线客服
            SDKAppService.click_service++;
        }
    }

    /**
     * @param url
     */
    @Override
    @JavascriptInterface
    public void leaveWebview(String url) {
        // A null url throws at startsWith, and the catch below absorbs it. Parse failures and the
        // case where no Activity can handle the intent are absorbed the same way.
        Log.e("yiyuan", "leaveWebview: " + url);
        try {
            // URIs with this scheme prefix also start a GamePutReportTask with argument 2 before
            // the launch.
            if (url.startsWith("soufushenqi://sfyuewan")) {
                new GamePutReportTask(2).execute();
            }
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding CATEGORY_BROWSABLE and clearing the component and selector makes the system
            // resolve the target from the URI's action, data and categories, rather than from a
            // component named inside the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@link PermissionHelper#checkPermission(Activity)}
     */
    @Override
    @JavascriptInterface
    public String hasPermission() {
        // When Util.hasRequestStorePermission reports false for the store path, the method answers
        // {"status":true} without asking PermissionHelper. Otherwise the returned status is the
        // state before any request. On a first call without permission, the page gets false while
        // the request is started.
        JSONObject json = new JSONObject();
        if (!Util.hasRequestStorePermission(Util.getStorePath())) {
            try {
                json.put("status", true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return json.toString();
        }
        try {
            PermissionHelper helper = new PermissionHelper();
            boolean status = helper.checkPermission(instance);
            if (!status) {
                helper.requestPermission(instance, null);
            }
            json.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * {@link PermissionHelper#checkPermission(Activity)}
     */
    @JavascriptInterface
    public String newHasPermission() {
        // Same check-then-request flow as hasPermission but without the storage-path shortcut, so
        // PermissionHelper is always consulted.
        JSONObject json = new JSONObject();
        try {
            PermissionHelper helper = new PermissionHelper();
            boolean status = helper.checkPermission(instance);
            if (!status) {
                helper.requestPermission(instance, null);
            }
            json.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Hands the permission names to PermissonActivity under the "needRequest" extra, and that
     * Activity starts the request.
     */
    private void onRequestPermission(ArrayList<String> permissions) {
        LogUtil.getInstance(TAG).d("进入权限申请..." + permissions.toString());
        //开始权限申请
        Intent intent = new Intent(instance, PermissonActivity.class);
        intent.putStringArrayListExtra("needRequest", permissions);
        instance.startActivity(intent);
    }

    //<------------------------------以下是判定app,和一些基础接口----------------------------------->

    /**
     * {@link Util#checkAndUpdateYiYuanInfo(Activity)}
     */
    @Override
    @JavascriptInterface
    public String isYiYuanAvailable() {
        // Three checks are tried in order, and the first success returns "true".
        // Util.checkAndUpdateYiYuanInfo runs only after the first check fails, before the package
        // is looked up again with checkAppExist.
        if (KeFuUtil.isAppAvailable(instance, Constants.YI_YUAN_PACKAGE_NAME)) {
            return "true";
        }
        Util.checkAndUpdateYiYuanInfo(instance);
        if (Util.checkAppExist(instance, Constants.YI_YUAN_PACKAGE_NAME)) {
            return "true";
        }

        // Last check: true if CheckApkUtils finds an installed package from ApkInfoUtil's
        // package-name list.
        if (CheckApkUtils.checkApkIsInstalled(instance, ApkInfoUtil.getInstance(instance).getApkPackNameList())) {
            return "true";
        }

        return "false";
    }

    /**
     * {@link KeFuUtil#isAppAvailable(Context, String)}
     */
    @Override
    @JavascriptInterface
    public String isAppAvailable(String packageName) {
        // Results go to JavaScript as the strings "true" or "false" rather than booleans. The same
        // pattern is used by the neighbouring availability checks.
        boolean status = KeFuUtil.isAppAvailable(instance, packageName);
        if (status) {
            return "true";
        }
        return "false";
    }

    /**
     * {@link KeFuUtil#isContainsPackageName(Context, String)}
     */
    @Override
    @JavascriptInterface
    public String isContainsPackageName(String packageName) {
        boolean status = KeFuUtil.isContainsPackageName(instance, packageName);
        if (status) {
            return "true";
        }
        return "false";
    }

    @Override
    @JavascriptInterface
    public String isGuardianAvailable() {
        // Same check as isContainsPackageName, but with a fixed package name.
        boolean status = KeFuUtil.isContainsPackageName(instance, "com.anjiu.guardian");
        if (status) {
            return "true";
        }
        return "false";
    }

    /**
     * {@link KeFuUtil#openApp(Context, String)}
     */
    @Override
    @JavascriptInterface
    public void openApp(String packageName) {
        KeFuUtil.openApp(instance, packageName);
    }

    /**
     * {@link KeFuUtil#openAppActivity(Context, String, String)}
     */
    @Override
    @JavascriptInterface
    public void openAppActivity(String packageName, String className) {
        KeFuUtil.openAppActivity(instance, packageName, className);
    }

    /**
     * {@link KeFuUtil#shareToQQFriend(Context, String)}
     */
    @Override
    @JavascriptInterface
    public void shareToQQFriend(String filePath) {
        KeFuUtil.shareToQQFriend(instance, filePath);
    }

    /**
     * {@link KeFuUtil#shareToWxFriend(Context, String)}
     */
    @Override
    @JavascriptInterface
    public void shareToWxFriend(String filePath) {
        KeFuUtil.shareToWxFriend(instance, filePath);
    }

    /**
     * {@link KeFuUtil#shareToTimeLine(Context, File)}
     */
    @Override
    @JavascriptInterface
    public void shareToTimeLine(String filePath) {
        // Unlike the QQ and WeChat friend shares, which pass the path string, this one wraps the
        // path in a File first.
        KeFuUtil.shareToTimeLine(instance, new File(filePath));
    }

    //-----------------------------框架更新----------------------------//

    /**
     * {@link DownloadM#goDown(String, String)}
     */
    @Override
    @JavascriptInterface
    public long gotoDownload(String url, String packName, String fileName) {
        // Returns the long produced by DownloadM.goDown for the given url and package name.
        return DownloadM.getInstance(instance).goDown(url, packName);
    }

    /**
     * {@link ApkInfoUtil#getDownloadStatus()}
     * {@link ApkInfoUtil#getDownloadProgress()}
     */
    @Override
    @JavascriptInterface
    public String checkDownloadStatus() {
        // Answers with {"status":..., "progress":...}, read from ApkInfoUtil at the moment of the
        // call.
        JSONObject json = new JSONObject();
        try {
            json.put("status", ApkInfoUtil.getInstance(instance).getDownloadStatus());
            json.put("progress", ApkInfoUtil.getInstance(instance).getDownloadProgress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * {@link ApkInfoUtil#getUrl()}
     * {@link ApkInfoUtil#getFileName()}
     */
    @Override
    @JavascriptInterface
    public void installApk() {
        Log.e("yiyuan", "下载apk的url = " + ApkInfoUtil.getInstance(instance).getUrl());
        Log.e("yiyuan", "下载apk的包名 = " + ApkInfoUtil.getInstance(instance).getFileName());
        // The download starts only when ApkInfoUtil holds a non-empty URL. If it does not, the
        // call does nothing and gives no feedback.
        if (!TextUtils.isEmpty(ApkInfoUtil.getInstance(instance).getUrl())) {
            DownLoadUtil.getInstance().downLoadApk(ApkInfoUtil.getInstance(instance).getUrl(), ApkInfoUtil.getInstance(instance).getFileName());
        }
    }

    /**
     * {@link ApkInfoUtil#getUrl()}
     * {@link ApkInfoUtil#getFileName()}
     */
    @Override
    @JavascriptInterface
    public void downloadApk() {
        Log.e("yiyuan", "下载apk的url = " + ApkInfoUtil.getInstance(instance).getUrl());
        Log.e("yiyuan", "下载apk的包名 = " + ApkInfoUtil.getInstance(instance).getFileName());
        // Same start condition as installApk. An empty URL shows a failure toast here instead of
        // doing nothing.
        if (!TextUtils.isEmpty(ApkInfoUtil.getInstance(instance).getUrl())) {
            DownLoadUtil.getInstance().downLoadApk(ApkInfoUtil.getInstance(instance).getUrl(), ApkInfoUtil.getInstance(instance).getFileName());
        } else {
            // The toast is posted to the UI thread because bridge calls arrive on another thread.
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(instance, "获取包链接失败");
                }
            });
        }
    }

    /**
     * {@link ApkInfoUtil#getUrl()}
     */
    @Override
    @JavascriptInterface
    public void cancelApk() {
        // Cancellation is keyed by the URL from ApkInfoUtil. An empty URL cancels nothing.
        if (!TextUtils.isEmpty(ApkInfoUtil.getInstance(instance).getUrl())) {
            DownloadM.getInstance(instance).cancelDown(ApkInfoUtil.getInstance(instance).getUrl());
        }
    }

    /******************* sign_value ****************/
    @Override
    @JavascriptInterface
    public String getsignMD5String_pack(String packageName) {
        // The signature value for the named package comes from SignUtils and is logged before
        // being returned to the page.
        String sign_value = SignUtils.getSign(instance, packageName);
        Log.e("sign_value", "getsignMD5String_pack   " + sign_value);
        return sign_value;
    }

    @Override
    @JavascriptInterface
    public String getsignSHA1String_pack(String packageName) {
        String sign_valueSha = SignUtils.getSHA1(instance, packageName);
        Log.e("sign_value sha1", "getsignMD5String_pack   " + sign_valueSha);
        return sign_valueSha;
    }

    @Override
    @JavascriptInterface
    public String getsignMD5String() {
        // The variants without a package argument ask SignUtils about the host app itself.
        String sign_value = SignUtils.getSign(instance);
        Log.e("sign_value", "" + sign_value);
        return sign_value;
    }

    /**
     * sha1
     */
    @Override
    @JavascriptInterface
    public String getsignSHA1String() {
        String sign_value = SignUtils.getSHA1(instance);
        Log.e("sign_value sha1", "" + sign_value);
        return sign_value;
    }

    @Override
    @JavascriptInterface
    public void jumpNewFullWebView(final String url, final String isLand) {
        // Uses GameSDKApi.getAcontext() rather than instance to check the state and post to the
        // UI. If that Activity is finishing, the call does nothing.
        if (!GameSDKApi.getAcontext().isFinishing()) {
            GameSDKApi.getAcontext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Settings settings = Settings.create().orientation(isLand).isCenter("false");
                    // Orientation "h" or "s" opens FloatWebActivity, and any other value opens a
                    // FloatWebDialog. url + "" turns a null url into the text "null".
                    if (isLand.equals("h") || isLand.equals("s")) {
                        FloatWebActivity.jump(instance, url + "", settings, false);
                    } else {
                        FloatWebDialog.showSDK(GameSDKApi.getAcontext(), url + "", settings, true);
                    }
                }
            });
        }
    }

    /**
     * 支付状态回调，status 取值 0-3
     *
     * @param order
     * @param status
     */
    @Override
    @JavascriptInterface
    public void onPayStatusChange(final String order, final String status) {
        // The page calls on the WebView's bridge thread; the pay listeners show toasts.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Re-entering on the main thread passes the Looper check, so the listener runs
                    // there.
                    onPayStatusChange(order, status);
                }
            });
            return;
        }
        Log.e(TAG, "onPayStatusChange() called with: order = [" + order + "], status = [" + status + "]");
        // Without a registered pay listener, the status is only logged.
        if (GameSDKApi.sOnPayStatusChanged != null) {
            // Only the strings "0" to "3" are recognised. Any other value leaves -1, which falls
            // through to default and notifies no one.
            int status_value = -1;
            switch (status) {
                case "0":
                    status_value = 0;
                    break;
                case "1":
                    status_value = 1;
                    break;
                case "2":
                    status_value = 2;
                    break;
                case "3":
                    status_value = 3;
                    break;
            }

            // The page's codes are shifted into PayResult codes 0→1, 1→2, 2→3 and 3→5. For
            // example, status "3" for order "A1" becomes new PayResult(5, "A1").
            switch (status_value) {
                case 0:
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(1, order));
                    break;
                case 1:
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(2, order));
                    break;
                case 2:
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(3, order));
                    break;
                case 3:
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(5, order));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 回退跳转
     */
    @Override
    @JavascriptInterface
    public void webviewGoBack() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This does nothing when no WebView is set or the WebView has no history to go
                // back to.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
    }

    /**
     * 退出游戏
     *
     * @param msg
     */
    @Override
    @JavascriptInterface
    public void exitGame(String msg) {
        // The prompt cannot be cancelled, so the user must press the button. Only then is the host
        // closed and JSUtils.LoginOutDialog started on the GameSDKApi Activity.
        new AlertDialog.Builder(instance).setMessage("" + msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here dialog is the AlertDialog's own interface parameter, while isDialog() below
                // still reads the field.
                dialog.dismiss();

                if (isDialog()) {
                    closeFloatDialog();
                } else {
                    instance.finish();
                }
                JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
            }
        }).setCancelable(false).show();
    }

    /**
     * 退出游戏 没有提示弹窗
     *
     * @param msg
     */
    @Override
    @JavascriptInterface
    public void exitGame_now(String msg) {
        // Same close-then-logout sequence as exitGame, but runs at once with no prompt.
        if (isDialog()) {
            closeFloatDialog();
        } else {
            instance.finish();
        }
        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
    }

    @Override
    @JavascriptInterface
    public void clear_token() {
        // Clears the token and username held in memory. The null check lets this run when no user
        // info is loaded.
        if (SDKAppService.yxfUserInfo != null) {
            SDKAppService.yxfUserInfo.setToken("");
            SDKAppService.yxfUserInfo.username = "";
        }
    }

    @Override
    @JavascriptInterface
    public void setFloatBallShowStatus() {
        // Shows the float-ball display settings dialog through JSUtils.
        JSUtils.showSetFloatBallShowStatusDialog(instance);
    }

    @Override
    @JavascriptInterface
    public void hideRedPoint() {
        // Hides the red point through the FloatManager singleton for this Activity.
        FloatManager.getInstance(instance).hideRedPoint();
    }

    @Override
    @JavascriptInterface
    public void invoke_android_log(String msg) {
        Log.e(TAG, msg + "");
    }

    @Override
    @JavascriptInterface
    public String getPackageInfo() {
        JSONObject json = new JSONObject();
        // Returns "" rather than JSON once releaseSource has cleared the Activity.
        if (instance == null) {
            return "";
        }
        try {
            String PackageName = instance.getPackageName();
            json.put("packageName", PackageName + "");
            // If the package lookup throws, the catch leaves only packageName in the JSON, so the
            // page gets {"packageName":"..."} without version fields.
            PackageInfo packageinfo = instance.getPackageManager().getPackageInfo(PackageName, 0);
            json.put("versionCode", packageinfo.versionCode + "");
            json.put("versionName", packageinfo.versionName + "");
        } catch (Exception e) {

        }
        return json.toString();
    }

    @Override
    @JavascriptInterface
    public void showToast(final String msg) {
        if (instance == null) return;
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The Handler is created inside the UI-thread runnable, so it binds to the main
                // Looper, and the toast appears 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
                    }
                }, 100);

            }
        });
    }

    @Override
    @JavascriptInterface
    public void showSafetyDialog(String appName) {
        SafeDialog.show(instance, appName);
    }

    @Override
    @JavascriptInterface
    public String chec_provider() {
        // Answers "0" when GameFileProvider.checkFileProvider passes and "1" otherwise.
        if (GameFileProvider.checkFileProvider(instance)) {
            return "0";
        } else {
            return "1";
        }
    }

    @Override
    @JavascriptInterface
    public void chec_provider_self_toast() {
        GameFileProvider.check(instance);
    }

    @JavascriptInterface
    public JSONObject getGIOBaseData() {
        return null;
    }

    @Override
    @JavascriptInterface
    public void collectUserEventWithJson(String jsonStr) {
        // Passes the raw JSON string to CollectData without parsing it here.
        CollectData.getInstance().collect(instance, jsonStr);
    }

    @Override
    @JavascriptInterface
    public void killGameProcess() {
        // Ends the whole app process immediately. Nothing after this point in any pending callback
        // runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    @JavascriptInterface
    public void antiAddiction() {
        LogUtil.getInstance(TAG).e("antiAddiction is call");
        // The static flag is set before LoginSuccess is posted, so it is already true when
        // LoginSuccess(instance, 1) runs on the UI thread.
        FloatWebActivity.closeFromWebAtAddiction = true;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDKApi.getInstance(instance).LoginSuccess(instance, 1);
            }
        });
    }

    /**
     * @param jsonStr
     */
    @Override
    @JavascriptInterface
    public void changeAntiAddiction(String jsonStr) {
        LogUtil.getInstance(TAG).e("changeAntiAddiction = " + jsonStr);
        try {
            // A parsed code of 0 reports success with the bean's cp token, and any other code
            // reports the bean's message. A parse error or any other exception reports a fixed
            // fallback message.
            ChangeAntiAddictionBean antiAddictionBean = ChangeAntiAddictionBean.parse(jsonStr);
            if (antiAddictionBean.code != 0) {
                GameSDKApi.antiAddictionCallBack.onFail(antiAddictionBean.message);
            } else {
                GameSDKApi.antiAddictionCallBack.onSuccess(antiAddictionBean.getCpToken());
            }
        } catch (Exception e) {
            GameSDKApi.antiAddictionCallBack.onFail("未知错误");
            e.printStackTrace();
        }
    }

    /**
     * 游戏获取支付所需参数
     */
    @Override
    @JavascriptInterface
    public String getRechargeParams() {
        // Returns the static payParams string exactly as stored, which may be null if nothing has
        // set it.
        LogUtil.getInstance(TAG).e("payParams = " + SDKAppService.payParams);
        return SDKAppService.payParams;
    }

    /**
     * 设置切换账号状态
     */
    @Override
    @JavascriptInterface
    public void loginOut(final int subAccountId) {
        Log.e("TAG", "defaultSubAccountId:" + subAccountId);
        // This flag is set to true on both paths and is not reset anywhere in this class.
        isChangeAccout = true;
        // Without a logout listener, the default sub-account for the current username is cleared,
        // and the process is killed 3000 ms after the toast is queued.
        if (GameSDKApi.sOnLogOutListener == null) {
            DialogUtil.getInstance().toast(instance, "切换成功，请重新启动游戏");
            TokenKit.cleanSubAccountDefault(instance, SDKAppService.yxfUserInfo.username);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 3000);
        } else {
            // With a listener, this subAccountId is saved as the username's default and
            // isAutomatic is set. Then, on the UI thread, logOut(false) runs before the host is
            // closed.
            SDKAppService.isAutomatic = true;
            TokenKit.setSubAccountDefault(instance, SDKAppService.yxfUserInfo.username, subAccountId);
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameSDKApi.getInstance(instance).logOut(false);
                    if (isDialog()) {
                        closeFloatDialog();
                    } else {
                        instance.finish();
                    }
                }
            });
        }
    }

    /**
     * Optional listeners. Tab clicks are delivered on the UI thread, and page-type changes are
     * forwarded on the calling thread.
     */
    private TabClick tabClick;
    private PageTypeListen pageTypeListen;
    private boolean isChangeAccout = false;
    String h5WeiXinShareMethod = "";

    public void setTabClick(TabClick tabClick) {
        this.tabClick = tabClick;
    }

    public void setPageTypeListen(PageTypeListen pageTypeListen) {
        this.pageTypeListen = pageTypeListen;
    }

    /**
     * Receives the tab index parsed from the page's onTabClick JSON.
     */
    public interface TabClick {

        void onTabClick(int tag);
    }

    /**
     * Receives the int passed to setWebPageType.
     */
    public interface PageTypeListen {

        void setPageType(int tag);
    }

    /**
     * 点击了 TAB
     */
    @Override
    @JavascriptInterface
    public void onTabClick(String data) {
        LogUtil.getInstance("NimManager").d("jsonStr:" + data);
        // Input that does not parse into a TabClickBean, or a missing TabClick listener, ends the
        // call silently.
        final TabClickBean bean = GsonUtils.Companion.fromJson(data, TabClickBean.class);
        if (bean == null || tabClick == null) return;

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener runs on the UI thread with the bean's tab index.
                tabClick.onTabClick(bean.getTabIndex());
            }
        });
    }

    public static final int TAB_GROUP_CHART = 1; // 群聊
    public static final int TAB_MESSAGE = 5; // 消息

    @Override
    @JavascriptInterface
    public void onChangeUserAvatar() {

    }

    @Override
    @JavascriptInterface
    public int getUnreadCount() {
        // Read from the NimManager singleton on each call.
        return NimManager.Companion.getINSTANCE().getUnreadCount();
    }

    @Override
    @JavascriptInterface
    public boolean getDisturbStatus() {
        // The current status is read from SpUtil storage, while setDisturbStatus writes through
        // FloatManager instead.
        return SpUtil.getNimDisturbingStatus(instance);
    }

    @Override
    @JavascriptInterface
    public void setDisturbStatus(boolean isDisturb) {
        FloatManager.getInstance(instance).setDisturbingStatus(isDisturb);
    }

    @Override
    @JavascriptInterface
    public boolean getEnterRoomStatus() {
        return NimManager.Companion.getINSTANCE().getCurrentLoginState();
    }

    /**
     * 调用文件选择时，用户主动选择了文件，则关闭当前页面。
     */
    @Override
    @JavascriptInterface
    public void selectFileSuccess() {
        // Finishes the static FloatWebActivity.activity reference, which need not be this bridge's
        // host. It does nothing when that reference is null.
        if (FloatWebActivity.activity != null) {
            FloatWebActivity.activity.finish();
        }
    }

    @Override
    @JavascriptInterface
    public void callShareQQ() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Share type 1 is used here and type 2 in callShareWX. The outcome is sent
                    // back as window.shareCallback(true) or window.shareCallback(false). If
                    // startShare throws, the exception is swallowed and the page gets no callback.
                    ShareHelper.INSTANCE.startShare(instance, 1, new ShareHelper.ShareListener() {
                        @Override
                        public void success() {
                            _evaluateJavascript("window.shareCallback(true)");
                        }

                        @Override
                        public void fail() {
                            _evaluateJavascript("window.shareCallback(false)");
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void callShareWX() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareHelper.INSTANCE.startShare(instance, 2, new ShareHelper.ShareListener() {
                        @Override
                        public void success() {
                            _evaluateJavascript("window.shareCallback(true)");
                        }

                        @Override
                        public void fail() {
                            _evaluateJavascript("window.shareCallback(false)");
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * 添加视频选择
     *
     * @param type
     */
    @Override
    @JavascriptInterface
    public void addChoiceVideo(boolean type) {
        // Stores the page's choice in a static flag on SDKAppService.
        SDKAppService.isChoiceVideo = type;
    }

    //安卓渠道下载源
    @Override
    @JavascriptInterface
    public void setDownSource(int source) {
        // Saves the source number under the "down_site" key through SpUtil.
        SpUtil.setDownSite(GameSDKApi.getAcontext(), "down_site", source);
    }

    @JavascriptInterface
    public void jumpWikipediaWebActivity(final String url, final String property, final String direction, final String fullScreen) {
        // Same flow as jumpNewFullWebView, but "h" or "s" opens GameWikipediaWebActivity and also
        // passes it property and fullScreen.
        if (!GameSDKApi.getAcontext().isFinishing()) {
            GameSDKApi.getAcontext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Settings settings = Settings.create().orientation(direction).isCenter("false");
                    if (direction.equals("h") || direction.equals("s")) {
                        GameWikipediaWebActivity.jump(instance, url + "", settings, false, property, fullScreen);
                    } else {
                        FloatWebDialog.showSDK(GameSDKApi.getAcontext(), url + "", settings, true);
                    }
                }
            });
        }
    }

    /**
     * 设置状态栏颜色
     **/
    @JavascriptInterface
    public void changeWebTitle(String color) {
        final int colorStr;
        try {
            // Parsing happens before the UI post, so an unparseable string such as "#GG0000"
            // returns early and leaves the status bar unchanged. Values like "#FF0000" or "red"
            // are accepted.
            colorStr = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Eyes.setStatusBarColor(instance, colorStr);
            }
        });
    }

    @Override
    @JavascriptInterface
    public String getDownloadProcess4Url(String downloadUrl) {
        return "";
    }

    @Override
    @JavascriptInterface
    public String getBuildLastTime() {
        return "202208241850";
    }

    @Override
    @JavascriptInterface
    public void jumpAppMessageCenter() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The game id is put into the sdkgameid query parameter before JumpKit opens the
                // scheme URI.
                JumpKit.jumpAppWithScheme(instance, String.format("soufushenqi://sfyuewan/messageCenter?sdkfrom=sdk&sdkgameid=%s", SDKAppService.gameid), 7);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setWebPageType(int pageType) {
        // Forwarded on the bridge thread, not posted to the UI thread. Without a listener, the
        // value is dropped.
        if (pageTypeListen != null) {
            pageTypeListen.setPageType(pageType);
        }
    }

    //------------------------------------------------------------------------

    private void closeFloatDialog() {
        // Does nothing when the bridge was built without a dialog.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Callers in this class reach this from runOnUiThread blocks or through
     * TaskUtils.INSTANCE.post. It returns silently when no WebView is set.
     */
    public void _evaluateJavascript(String script) {
        if (mWebView == null) {
            return;
        }

        // From API 19 on, evaluateJavascript is used with no result callback. Older versions fall
        // back to loading a javascript: URL.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.evaluateJavascript(script, null);
        } else {
            mWebView.loadUrl("javascript:" + script);
        }
    }

    private void initDownload() {
        // The progress string is inserted into the script unquoted, so "42" becomes
        // downloadProgress(42) and the page receives a number.
        DownLoadUtil.getInstance().setProgressCallBack(new DownLoadProgress() {
            @Override
            public void update(final String progress) {
                TaskUtils.INSTANCE.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.getInstance("yiyuan").e("webview进度 = " + progress);
                        _evaluateJavascript("downloadProgress(" + progress + ")");
                    }
                });
            }
        });
    }

    public void releaseSource() {
        // After this, methods that use instance without a null check can no longer reach an
        // Activity.
        this.instance = null;
    }

}
