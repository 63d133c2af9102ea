/*
 * A bridge object exposed to a WebView's JavaScript: each @JavascriptInterface method lets page
 * scripts read session and device data or start native actions such as dialogs, permission checks,
 * sharing, downloads, logout, and payment or anti-addiction callbacks. It keeps the host Activity
 * passed to the constructor, plus an optional WebView and TabClick set later. setWebView must be
 * called before webviewGoBack or _evaluateJavascript can act. Most of the state it reads or
 * changes lives in static fields of SDKAppService and GameSDKApi. Bridge calls arrive on a WebView
 * background thread, so several methods post their view work to the UI thread with runOnUiThread.
 */
package com.game.sdk.ui.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.ChangeAntiAddictionBean;
import com.game.sdk.bean.TabClickBean;
import com.game.sdk.domain.PayResult;
import com.game.sdk.download.DownloadM;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.dialog.SafeDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.helper.ShareHelper;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.GsonUtils;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.PermissionHelper;
import com.game.sdk.util.SignUtils;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IXV2 {
    private static final String TAG = "ix_log";
    /**
     * The host activity, used as the context for most calls and finished by onCloseView, exitGame,
     * exitGame_now and loginOut.
     */
    private Activity instance;
    /**
     * Stays null until setWebView is called; webviewGoBack and _evaluateJavascript then do
     * nothing.
     */
    private WebView mWebView;
    private boolean isChangeAccout = false;
    private TabClick tabClick;
    public final static int TAB_GROUP_CHART = 1;

    String h5WeiXinShareMethod = "";

    public IXV2(Activity instance) {
        this.instance = instance;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    public void setTabClick(TabClick tabClick) {
        this.tabClick = tabClick;
    }

    // 供 JS 调用，返回用户及设备的基础数据
    @JavascriptInterface
    public String getBaseData() {
        // Only the exact stored string "yes" counts as auto-login; a missing key reads as "" and
        // is reported as "no".
        String is_auto_login = instance.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE).getString("is_auto_login_5.3", "");
        boolean isAutoLogin;
        isAutoLogin = is_auto_login.equals("yes");
        JSONObject json = new JSONObject();
        // Reads static session objects directly. If SDKAppService.yxfUserInfo, logincallBack or dm
        // is null, a NullPointerException is thrown, and the JSONException catch does not handle
        // it.
        try {
            json.put("token", SDKAppService.yxfUserInfo.getToken());
            json.put("username", SDKAppService.yxfUserInfo.username);
            json.put("gameUserid", SDKAppService.logincallBack.userId);
            json.put("userid", SDKAppService.yxfUserInfo.getUserid());//当前"账号"
            json.put("netEnv", SDKAppService.dm.netType);
            json.put("phoneSupplier", Build.BRAND);
            json.put("phoneModel", Build.MODEL);
            json.put("phoneOS", "android");
            json.put("imeil", BffKit.getGuestId());
            json.put("phoneOSVer", Build.VERSION.RELEASE);
            json.put("isAutoLogin", isAutoLogin ? "yes" : "no");
            json.put("closeStatus", SDKAppService.closeStatus);
            json.put("sdkDevice", "0");
            // Receives the same JSONObject, so any fields it adds are part of the returned string.
            GetDataImpl.addCommonParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 只记录字段名，不把 token 写进日志
        LogUtil.getInstance(TAG).d("getBaseData json keys == " + json.names());
        return json.toString();
    }

    @JavascriptInterface
    public void onClipboard(String text) {
        if (Build.VERSION.SDK_INT >= 11) {
            // android 3.0 及以上
            ClipboardManager cm = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
            // 将要复制的内容放入到剪切板
        } else {
            // android 3.0 以下
            android.content.ClipboardManager cm = (android.content.ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, text);
            // 创建剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            cm.setPrimaryClip(clip);
        }
        // The copy-success toast is shown after either branch.
        ToastUtils.showToast(instance, Tip.COPY_SUCC);
    }

    @JavascriptInterface
    public void onCustomerService(String jsonString) {
        boolean isNull;
        LogUtil.getInstance(TAG).d("onCustomerService jsonString==" + jsonString);
        try {
            // A missing or JSON-null "type" or "value" becomes "", so an unknown or absent type
            // matches no branch and nothing opens. Malformed JSON is only printed.
            JSONObject jsonObject = new JSONObject(jsonString);
            isNull = jsonObject.isNull("type");
            String type = "";
            if (!isNull) {
                type = jsonObject.getString("type");
            }
            String value = "";
            isNull = jsonObject.isNull("value");
            if (!isNull) {
                value = jsonObject.getString("value");
            }
            if ("wechat".equals(type)) {
                KeFuUtil.initWeChat(instance, value);
            } else if ("phone".equals(type)) {
                KeFuUtil.initPhone(instance, value);
            } else if ("qq".equals(type)) {
                KeFuUtil.initQQ(instance, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onHandleTip(String jsonString) {
        LogUtil.getInstance(TAG).d("onHandleTip jsonString==" + jsonString);
    }

    @JavascriptInterface
    public void onCloseView() {
        instance.finish();
    }

    @JavascriptInterface
    public void userEven(String text) {
        LogUtil.getInstance(TAG).d("userEven text==" + text);
        // Each recognised tag increments one static click counter in SDKAppService. Unknown text,
        // including null, is ignored because each comparison starts from the constant.
        if ("packages".equals(text)) {
            SDKAppService.click_packages++;
        } else if ("pay".equals(text)) {
            SDKAppService.click_pay++;
        } else if ("floatball".equals(text)) {
            SDKAppService.click_floatball++;
        } else if ("account".equals(text)) {
            SDKAppService.click_account++;
        } else if ("message".equals(text)) {
            SDKAppService.click_message++;
        } else if ("strategy".equals(text)) {
            SDKAppService.click_strategy++;
        } else if ("service".equals(text)) {
            SDKAppService.click_service++;
        }
    }
    @JavascriptInterface
    public void leaveWebview(String packageUrl) {
        Intent intent;
        try {
            // URI_INTENT_SCHEME parses "intent:" style URIs. Adding BROWSABLE and nulling the
            // component sends resolution through intent filters that declare that category,
            // instead of a class named in the URI. A bad URI or no matching activity is printed
            // and ignored.
            intent = Intent.parseUri(packageUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            // 清除 selector，防止网页借此指定任意组件
            if (Build.VERSION.SDK_INT >= 15) {
                intent.setSelector(null);
            }
            instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 储存权限
    @JavascriptInterface
    public String hasPermission() {
        JSONObject jsonObject = new JSONObject();
        // If no storage permission request is needed for the store path, status is true without
        // any check. Otherwise the permission is checked, and when it is missing a request starts
        // and false is returned at once. The answer does not wait for the user's choice.
        if (!Util.hasRequestStorePermission(Util.getStorePath())) {
            try {
                jsonObject.put("status", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        try {
            PermissionHelper permissionHelper = new PermissionHelper();
            boolean result = permissionHelper.checkPermission(instance);
            if (!result) {
                permissionHelper.requestPermission(instance, null);
            }
            jsonObject.put("status", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 检测权限并且请求
     * 返回:
     * true 表示有权限
     * false 表示无权限
     */
    @JavascriptInterface
    public String newHasPermission() {
        // Same as the second half of hasPermission, but it always checks, whatever the store path.
        JSONObject jsonObject = new JSONObject();
        try {
            PermissionHelper permissionHelper = new PermissionHelper();
            boolean result = permissionHelper.checkPermission(instance);
            if (!result) {
                permissionHelper.requestPermission(instance, null);
            }
            jsonObject.put("status", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Passes the permission names to PermissonActivity under the "needRequest" extra.
     */
    private void onRequestPermission(ArrayList<String> permissions) {// 跳转到权限申请页
        LogUtil.getInstance(TAG).d("进入权限申请..." + permissions.toString());
        Intent intent = new Intent(instance, PermissonActivity.class);
        intent.putStringArrayListExtra("needRequest", permissions);
        instance.startActivity(intent);
    }

    /**
     * These availability checks return the strings "true" or "false" rather than booleans, so page
     * scripts must compare text.
     */
    @JavascriptInterface
    public String isYiYuanAvailable() {
        boolean isContain = KeFuUtil.isAppAvailable(instance, Constants.YI_YUAN_PACKAGE_NAME);
        return isContain ? "true" : "false";
    }

    @JavascriptInterface
    public String isAppAvailable(String packageNameStr) {
        boolean isContain = KeFuUtil.isAppAvailable(instance, packageNameStr);
        return isContain ? "true" : "false";
    }

    @JavascriptInterface
    public String isContainsPackageName(String str) {
        boolean isContain = KeFuUtil.isContainsPackageName(instance, str);
        return isContain ? "true" : "false";
    }

    @JavascriptInterface
    public String isGuardianAvailable() {
        boolean isContain = KeFuUtil.isContainsPackageName(instance, "com.anjiu.guardian");
        return isContain ? "true" : "false";
    }

    @JavascriptInterface
    public void openApp(String packageName) {
        KeFuUtil.openApp(instance, packageName);
    }

    @JavascriptInterface
    public void openAppActivity(String packageName, String activityName) {
        KeFuUtil.openAppActivity(instance, packageName, activityName);
    }

    @JavascriptInterface
    public void shareToQQFriend(String picPath) {
        KeFuUtil.shareToQQFriend(instance, picPath);
    }

    @JavascriptInterface
    public void shareToWxFriend(String picPath) {
        KeFuUtil.shareToWxFriend(instance, picPath);
    }

    @JavascriptInterface
    public void shareToTimeLine(String picPath) {
        KeFuUtil.shareToTimeLine(instance, new File(picPath));
    }


    @JavascriptInterface
    public long gotoDownload(String url, String packageName, String activityName) {
        // Returns whatever DownloadM.goDown gives for this url and package name.
        long goDown = DownloadM.getInstance(instance).goDown(url, packageName);
        return goDown;
    }

    @JavascriptInterface
    public String getsignMD5String_pack(String packageName) {
        String getSign;
        getSign = SignUtils.getSign(instance, packageName);
        Log.e("sign_value", "getsignMD5String_pack   " + getSign);
        return getSign;
    }

    @JavascriptInterface
    public String getsignSHA1String_pack(String packageName) {
        String getSHA1;
        getSHA1 = SignUtils.getSHA1(instance, packageName);
        Log.e("sign_value" + " sha1", "" + "getsignMD5String_pack   " + getSHA1);
        return getSHA1;
    }

    @JavascriptInterface
    public String getsignMD5String() {
        String getSign;
        getSign = SignUtils.getSign(instance);
        Log.e("sign_value", "" + getSign);
        return getSign;
    }

    @JavascriptInterface
    public String getsignSHA1String() {
        String getSHA1;
        getSHA1 = SignUtils.getSHA1(instance);
        Log.e("sign_value" + " sha1", "" + getSHA1);
        return getSHA1;
    }


    @JavascriptInterface
    public void jumpNewFullWebView(String url, String type) {
        // UI work goes to the SDK-wide activity from GameSDKApi rather than instance, and nothing
        // happens if that activity is finishing.
        if (!GameSDKApi.getAcontext().isFinishing()) {
            GameSDKApi.getAcontext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isCancel = false;
                    String isCenter = "false";   // 记录是否是客服中心按钮 (默认是false)
                    Settings center = Settings.create().orientation(type).isCenter(isCenter);
                    // "h" 或 "s" 用全屏 Activity 打开，其余用弹窗打开
                    if (type.equals("h") || type.equals("s")) {
                        FloatWebActivity.jump(instance, url + "", center, isCancel);
                    } else {
                        FloatWebDialog.showSDK(GameSDKApi.getAcontext(), url + "", center, true);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onPayStatusChange(String outTradeNo, String status) {
        Log.e(TAG, "onPayStatusChange() called with: order = [" + outTradeNo + "], status = [" + status + "]");
        // No registered listener means the status is not even parsed.
        if (GameSDKApi.sOnPayStatusChanged == null) return;
        // Maps in two steps, from the status string to a code and then to a PayResult status:
        // "0"→1, "1"→2, "2"→3, "3"→5. For example "2" sends PayResult(3, outTradeNo). Any other
        // string leaves -1 and no callback fires.
        int statusCode = -1;
        switch (status) {
            case "0":
                statusCode = 0;
                break;
            case "1":
                statusCode = 1;
                break;
            case "2":
                statusCode = 2;
                break;
            case "3":
                statusCode = 3;
                break;
            default:
                break;
        }
        switch (statusCode) {
            case 0:
                GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(
                        new PayResult(1, outTradeNo)
                );
                break;
            case 1:
                GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(
                        new PayResult(2, outTradeNo)
                );
                break;
            case 2:
                GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(
                        new PayResult(3, outTradeNo)
                );
                break;
            case 3:
                GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(
                        new PayResult(5, outTradeNo)
                );
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public void webviewGoBack() {
        // Posted to the UI thread because WebView methods must run there. It does nothing without
        // a WebView or back history.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null || !mWebView.canGoBack())
                    return;
                mWebView.goBack();
            }
        });
    }

    @JavascriptInterface
    public void exitGame(String text) {
        // The dialog cannot be cancelled, so only the OK button closes it. OK finishes this
        // activity, then shows the logout dialog on the SDK-wide activity.
        new AlertDialog.Builder(instance)
                .setMessage(text + "")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        instance.finish();
                        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
                    }
                })
                .setCancelable(false)
                .show();
    }

    @JavascriptInterface
    public void exitGame_now(String url) {
        // Same steps as the OK button in exitGame, but with no confirmation.
        instance.finish();
        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
    }

    @JavascriptInterface
    public void clear_token() {
        // Blanks the token and username on the in-memory user object. It does nothing when no user
        // object exists.
        if (SDKAppService.yxfUserInfo != null) {
            SDKAppService.yxfUserInfo.setToken("");
            SDKAppService.yxfUserInfo.username = "";
        }
    }

    @JavascriptInterface
    public void setFloatBallShowStatus() {
        JSUtils.showSetFloatBallShowStatusDialog(instance);
    }

    @JavascriptInterface
    public void hideRedPoint() {
        FloatManager.getInstance(instance).hideRedPoint();
    }

    @JavascriptInterface
    public void invoke_android_log(String mess) {
        Log.e("ix_log", "" + mess);
    }

    @JavascriptInterface
    public String getPackageInfo() {
        JSONObject jsonObject = new JSONObject();
        // With no activity it returns "" rather than "{}". A failure after packageName is put
        // returns partial JSON, for example only packageName if getPackageInfo throws.
        if (instance == null) {
            return "";
        }
        try {
            String packageName = instance.getPackageName();
            jsonObject.put("packageName", packageName + "");
            PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(packageName, 0);
            int versionCode = packageInfo.versionCode;
            // Values are joined with "" so the page gets strings, for example "12" for version
            // code 12, and "null" for a null versionName.
            jsonObject.put("versionCode", versionCode + "");
            String versionName = packageInfo.versionName;
            jsonObject.put("versionName", versionName + "");
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void showToast(final String msg) {
        if (instance == null) {
            return;
        }
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside runOnUiThread so it attaches to the main looper;
                // the bridge thread has none. The toast shows after 100 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
                    }
                }, 100);
            }
        });
    }

    @JavascriptInterface
    public void showSafetyDialog(String message) {
        SafeDialog.show(instance, message);
    }

    @JavascriptInterface
    public String getBuildLastTime() {
        return "202208241850";
    }

    @JavascriptInterface
    public String chec_provider() {
        boolean result = GameFileProvider.checkFileProvider(instance);
        return result ? "0" : "1";// true 返回 "0"，否则 "1"
    }

    @JavascriptInterface
    public void chec_provider_self_toast() {
        GameFileProvider.check(instance);
    }

    // 用于上报用户事件
    @JavascriptInterface
    public void collectUserEventWithJson(String json) {
        CollectData.getInstance().collect(instance, json);
    }

    // 杀死游戏进程
    @JavascriptInterface
    public void killGameProcess() {
        // Ends the current process at once, from the bridge thread, with no further cleanup in
        // this method.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 更改防沉迷状态
    @JavascriptInterface
    public void antiAddiction() {
        LogUtil.getInstance("ix_log").e("antiAddiction is call");
        // The static flag is set before LoginSuccess(instance, 1) is posted to the UI thread.
        FloatWebActivity.closeFromWebAtAddiction = true;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDKApi.getInstance(instance).LoginSuccess(instance, 1);
            }
        });
    }

    @JavascriptInterface
    public void changeAntiAddiction(String jsonStr) {
        LogUtil.getInstance("ix_log").e("changeAntiAddiction = " + jsonStr);
        try {
            ChangeAntiAddictionBean changeAntiAddictionBean = ChangeAntiAddictionBean.parse(jsonStr);
            // Code 0 reports success with the CP token. Any non-zero code reports failure with the
            // bean's message, and any exception while parsing or calling reports a generic
            // failure.
            if (changeAntiAddictionBean.code != 0) {
                GameSDKApi.antiAddictionCallBack.onFail(changeAntiAddictionBean.message);
            } else {
                GameSDKApi.antiAddictionCallBack.onSuccess(changeAntiAddictionBean.getCpToken());
            }
        } catch (Exception e) {
            GameSDKApi.antiAddictionCallBack.onFail("未知错误");
            e.printStackTrace();
        }
    }

    // 添加拿到支付参数
    @JavascriptInterface
    public String getRechargeParams() {
        LogUtil.getInstance("ix_log").e("payParams = " + SDKAppService.payParams);
        return SDKAppService.payParams;
    }

    // 更换账号--
    @JavascriptInterface
    public void loginOut(final int type) {
        // With no logout listener, it shows a toast, clears the default sub-account, and kills the
        // process 3000 ms later. With a listener, it marks the next login as automatic, stores the
        // chosen type as the default sub-account, finishes this activity, and calls logOut(false)
        // on the UI thread.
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
            SDKAppService.isAutomatic = true;
            TokenKit.setSubAccountDefault(instance, SDKAppService.yxfUserInfo.username, type);
            instance.finish();
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameSDKApi.getInstance(instance).logOut(false);
                }
            });
        }
    }

    // 获取未读消息数量
    @JavascriptInterface
    public int getUnreadCount() {
        return NimManager.Companion.getINSTANCE().getUnreadCount();
    }

    @JavascriptInterface
    public String getDownloadProcess4Url(String s) {
        return "";
    }

    @JavascriptInterface
    public void onChangeUserAvatar() {}

    @JavascriptInterface
    public void onTabClick(final String jsonStr) {
        LogUtil.getInstance("NimManager").d("jsonStr:" + jsonStr);
        // A null bean (for example from unparsable JSON) or no TabClick means nothing happens.
        // Otherwise the tab index is delivered on the UI thread.
        TabClickBean tabClickBean = GsonUtils.Companion.fromJson(jsonStr, TabClickBean.class);
        if (tabClickBean != null && tabClick != null) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabClick.onTabClick(tabClickBean.getTabIndex());
                }
            });
        }
    }

    // callShareQQ
    @JavascriptInterface
    public void callShareQQ() {
        // Share type 1 is passed to ShareHelper, and the result returns to the page as
        // window.shareCallback(true) or (false). Any exception while starting the share is
        // swallowed, and then the page gets no callback.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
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
                } catch (Exception e) {}
            }
        });
    }

    // callShareWX
    @JavascriptInterface
    public void callShareWX() {
        // Same flow as callShareQQ, but with share type 2.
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
                } catch (Exception e) {}
            }
        });
    }
    /**
     * evaluateJavascript exists from API 19; older versions fall back to loading a "javascript:"
     * URL. It does nothing without a WebView. WebView calls must be made on the UI thread.
     */
    public void _evaluateJavascript(String js) {
        if (mWebView == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(js, null);
        } else {
            mWebView.loadUrl("javascript:" + js);
        }
    }

    /**
     * Implemented by the host to receive tab indices from onTabClick, always on the UI thread.
     */
    public interface TabClick {
        void onTabClick(int index);
    }
}
