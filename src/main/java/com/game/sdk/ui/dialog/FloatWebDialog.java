/*
 * Shows a web page inside a dialog tied to a host Activity, with a JavaScript bridge object and a
 * group-chat view laid over the page. showSDK keeps one static instance and reuses it unless a new
 * URL is asked for or the host Activity changes. onCreate sets orientation, inflates the layout,
 * wires the views and finally configures and loads the WebView. Tab clicks reported by the page
 * through the bridge switch the chat view and NimManager's online-time bookkeeping. show and the
 * two dismiss paths set and clear the shared SDKAppService flags and hide or restore the floating
 * view.
 */
package com.game.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.chart.NimEnterChartBean;
import com.game.sdk.domain.NimScreenIconListener;
import com.game.sdk.domain.PayResult;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity;
import com.game.sdk.ui.nim.callback.BTNimLoginCallback;
import com.game.sdk.ui.nim.chat.model.helper.InputHelper;
import com.game.sdk.ui.nim.chat.model.helper.MoreOperationHelper;
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil;
import com.game.sdk.ui.nim.chat.view.NimGroupChatView;
import com.game.sdk.ui.nim.chat.view.NimJoinGroupView;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.DownLoadUtil;
import com.game.sdk.util.GsonUtils;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.MyChromeClient;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatWebDialog extends Dialog {

    //防沉迷关闭的标志
    public static boolean closeFromWebAtAddiction = false;
    //防沉迷回调路由
    private static final String ROUTER_ADDICTION = "/anti/addiction";
    private String TAG = "-----FloatWebDialog-----";
    /**
     * Host Activity, cast from the constructor's context, so a non-Activity context fails there
     * with ClassCastException; used for UI-thread posts, intents and resource lookups.
     */
    private Activity instance;
    private String url;

    private TextView mTitle;
    private ImageView mBack_close;
    private WebView wv;
    private RelativeLayout rl_wx;
    private Settings mSettings;
    private boolean ishasFocus = false;
    /**
     * Set when a link was handed to an external app; resume uses it to schedule the order check,
     * and the handler clears it once the check has run.
     */
    private boolean isFinish = false;
    /**
     * Shared instance; the constructor overwrites it, so the most recently built dialog is the one
     * showSDK reuses or replaces.
     */
    private static FloatWebDialog dialog;
    /**
     * Keyboard watcher built in onCreate; showSDK releases it before it replaces the dialog, so
     * its layout listener does not outlive the dialog.
     */
    private AndroidBug5497Workaround bugWorkaround;

    private NimGroupChatView groupChat;//nim聊天室
    private int currentTab;//当前选择的tab，1为群聊
    private boolean isNeedUploadNinOnlineTime = false;//当前是否需要上传nim在线时长
    private Handler callbackHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (ishasFocus) {
                    wv.loadUrl("javascript:onCheckOrder()");
                    isFinish = false;
                }
            }
        }
    };

    public FloatWebDialog(@NonNull Context context, String url, Settings settings) {
        super(context, MResource.getIdentifier(context, "style", "FloatWebDialogTheme"));
        this.instance = (Activity) context;
        this.url = url;
        this.mSettings = settings;
        dialog = this;
    }

    /**
     * Example: the same Activity calls again with isNewUrl false, so the showing dialog is closed
     * without restoring the float view and the same instance is shown again, keeping its page. A
     * new Activity or isNewUrl true resets the old chat view, removes its layout listener and
     * builds a fresh dialog for the given url.
     */
    public static FloatWebDialog showSDK(Context context, String url, Settings settings, boolean isNewUrl) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissAndNotShowFloat();
        }
        if (dialog == null || isNewUrl || dialog.instance != context) {
            if (dialog != null) {
                dialog.onReInit();
                if (dialog.bugWorkaround != null) {
                    dialog.bugWorkaround.release();
                }
            }
            dialog = new FloatWebDialog(context, url, settings);
        }
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.getInstance(TAG).d("onCreate");
        // Must run before the switch below, because switching on a null String throws
        // NullPointerException.
        initdata();
        getWindow();
        int type = -1;
        // "h" maps to sensor landscape and "s" to sensor portrait; any other value leaves the
        // choice to GameSDKApi.setOrientation.
        switch (mSettings.orientation) {
            case "h":
                type = 0;
                break;
            case "s":
                type = 1;
                break;
            default:
                break;
        }
        switch (type) {
            case 0:
                GameSDKApi.setActRequestedOrientation(instance, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 1:
                GameSDKApi.setActRequestedOrientation(instance, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                GameSDKApi.setOrientation(instance);
                break;
        }
        setContentView(MResource.getLayoutID(instance, "a_sdk_activity_float_webview"));
        bugWorkaround = new AndroidBug5497Workaround(instance);
        initView();
        // Only for orientations other than "h" and "s", the window is resized by changeWindow. It
        // is posted so it runs after the content view is attached.
        if (!(TextUtils.equals("h", mSettings.orientation) || TextUtils.equals("s", mSettings.orientation))) {
            findViewById(MResource.getIdentifier(getContext(), "id", "ll_wx")).post(new Runnable() {
                @Override
                public void run() {
                    changeWindow();
                }
            });
        }

        setCanceledOnTouchOutside(mSettings.canFinishTouchOutside);
        // Runs last because it needs wv from initView and starts loading the URL.
        initWebViewSetting();
    }

    /**
     * The toast and the float red-point change are posted to the UI thread. The preference write
     * and the 1010/15 event run at once on the calling thread. The event sends "1" when on and "2"
     * when off, and is skipped when there is no platform tid.
     */
    public void changeDisturbingStatus(final boolean isDisturbing) {
        if (instance != null)
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDisturbing) {
                        ToastUtils.showToastInNimGroup(instance, FloatWebDialog.this, "免打扰已开启", true);
                        FloatManager.getInstance(instance).hideRedPoint();
                    } else {
                        ToastUtils.showToastInNimGroup(instance, FloatWebDialog.this, "免打扰已关闭", true);
                        FloatManager.getInstance(instance).showNimUnReadMsg();
                    }
                }
            });
        SpUtil.putBoolean(instance, "key_nim_disturbing", isDisturbing);
        String tid = NimManager.Companion.getINSTANCE().getCurrentPlatformTid();
        if (tid != null)
            CollectData.getInstance().multiCollect(1010, 15, new String[]{tid, isDisturbing ? "1" : "2"});
    }

    /**
     * 通知h5免打扰的变化
     */
    private void notifyDisturbStatusToH5(boolean isDisturbing) {
        // The boolean is concatenated inside quotes, so the page receives the string 'true' or
        // 'false', not a boolean.
        _evaluateJavascript("onUpdateDisturbStatus('" + isDisturbing + "')");
    }

    /**
     * Posted to the UI thread because WebView calls must run there. From KitKat onward the script
     * is evaluated with no result callback; older versions load it as a javascript: URL.
     */
    public void _evaluateJavascript(final String value) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    wv.evaluateJavascript(value, null);
                } else {
                    wv.loadUrl("javascript:" + value);
                }
            }
        });
    }

    private void initView() {
        mTitle = findViewById(MResource.getIdentifier(instance, "id", "tv_wx"));
        mBack_close = findViewById(MResource.getIdentifier(instance, "id", "iv_wx"));
        wv = findViewById(MResource.getIdentifier(instance, "id", "wx"));
        rl_wx = findViewById(MResource.getIdentifier(instance, "id", "rl_wx"));
        // The back/close icon first steps back through page history and dismisses the dialog only
        // when there is nothing to go back to.
        mBack_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv != null)
                    if (wv.canGoBack()) {
                        wv.goBack();
                    } else {
                        dismiss();
                    }
            }
        });
        // Portrait mode shows the title bar with a light grey background and black text. The title
        // starts empty and is filled later by onReceivedTitle.
        if (TextUtils.equals(mSettings.orientation, "s")) {
            rl_wx.setVisibility(View.VISIBLE);
            int colorID = MResource.getColorID(ContextManager.getGlobalContext(), "youxiaofu_sdk_color_EFEFEF");
            int colorInt = ContextManager.getGlobalContext().getResources().getColor(colorID);
            rl_wx.setBackgroundColor(colorInt);
            mTitle.setText("");
            mTitle.setTextColor(MResource.getColorInt(instance, "yxf_sdk_black"));
            mBack_close.setImageResource(MResource.getIdentifier(instance, "drawable", "a_sdk_left_close"));
        }
        initGroupChar();
    }

    private void initdata() {
        // A null orientation becomes "" so the String switch and equals checks in onCreate cannot
        // throw.
        if (mSettings.orientation == null) {
            mSettings.orientation = "";
        }
        LogUtil.getInstance(TAG).d(String.format("initdata: url = %s 设置参数 = %s", url, mSettings.toString()));
    }

    /**
     * Does nothing unless a link was sent to an external app. Then it asks the page to check the
     * order after 2000 ms, giving focus time to return to the dialog.
     */
    public void resume() {
        if (isFinish) {
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * isCenter picks the window shape. "true" gives a dialog window with 20, "false" a web window,
     * and "protocol" a hold window with the title bar shown. Any other value leaves the window as
     * the theme made it. "false" also clears isDoingJob, which onStop sets again.
     */
    private void changeWindow() {

        if ("true".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getDialogWindow(this, 20);
        }
        if ("false".equals(mSettings.isCenter)) {
            SDKAppService.isDoingJob = false;
            GameSDKApi.getInstance(instance).getWebWindow(this);
        }
        if ("protocol".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getHoldWindow(this);
            rl_wx.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebViewSetting() {
        if (Constants.isTest) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Rounded 5dp clipping applies only when isClip is set and the API level is above 21, so
        // API 21 itself is not clipped.
        if (mSettings.isClip && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            wv.setClipToOutline(true);
            wv.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                    outline.setRoundRect(rect, DimensionUtil.dip2px(instance, 5));
                }
            });
        }
        // resumeTimers acts on all WebViews in the process, undoing any earlier pause.
        wv.resumeTimers();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        // The app cache is off and LOAD_NO_CACHE is set, so every load goes to the network.
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);
        // A fixed 100% text zoom keeps the page's layout independent of the system font-size
        // setting.
        wv.getSettings().setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The bridge is exposed to the page as window.ix. The tab listener is attached before the
        // page loads, so early tab reports are not lost.
        IX ix = new IX(instance, this);
        ix.setWebView(wv);
        initTabClick(ix);
        wv.addJavascriptInterface(ix, "ix");

        wv.setWebChromeClient(new MyChromeClient(instance, true) {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                mTitle.setText(title);
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.getInstance(TAG).d("onPageStarted url : " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //getNimTid
                String tid = NimManager.Companion.getINSTANCE().getCurrentTid();
                if (StringUtil.isNotEmpty(tid)) {
                    _evaluateJavascript(String.format("window.imTidCallback(%s)", tid));//获取到tid的回调
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            //在WebView中重写shouldOverrideUrlLoading，如果返回值是true，表示你自己处理了这个url，如果返回的是false。则表示不由你处理，仍然交给WebView自己处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in order: the two app schemes, then parseScheme links, then the
                // payment host, then tab 5's own routing. Returning false lets the WebView load
                // the URL itself.
                LogUtil.getInstance(TAG).d("shouldOverrideUrlLoading url : " + url);
                if (url.startsWith("weixin://") || url.startsWith("mqqwpa://")) {
                    // One installed-app check covers both schemes. Either way true is returned, so
                    // the WebView never tries to load these URLs.
                    if (KeFuUtil.isWeixinAvilible(instance)) {
                        // 微信已安装，交由外部应用打开
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        instance.startActivity(intent);
                        isFinish = true;
                    } else {
                        // 微信未安装，给提示
                        DialogUtil.getInstance().toast(instance, "请先安装手机微信");
                    }
                    return true;
                } else if (parseScheme(url)) {
                    try {
                        if (KeFuUtil.checkAliPayInstalled(instance)) {
                            // Flag 1 parses the URL as an intent: URI. BROWSABLE is added and
                            // component and selector are cleared, so the target is chosen from
                            // category and data, not from a name inside the URL. Without the app,
                            // the page goes back and a toast is shown.
                            Intent intent = Intent.parseUri(url, 1);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                            instance.startActivity(intent);
                            isFinish = true;
                            return true;
                        } else {
                            if (wv != null)
                                wv.goBack();
                            DialogUtil.getInstance().toast(instance, "请先安装手机支付宝");
                            return true;
                        }
                    } catch (Exception e) {
                        // A parse or launch failure is only printed, and the URL falls through to
                        // the remaining checks.
                        e.printStackTrace();
                    }
                }
                // When this payment host is reached, the title bar is shown so the user has a
                // close button.
                if (url.contains("mclient.alipay.com")) {
                    rl_wx.setVisibility(View.VISIBLE);
                }
                // On tab 5, JumpKit decides whether the link is handled natively or loaded.
                if (currentTab == 5) {
                    return JumpKit.parseMessageUrl(instance, url);
                }
                return false;
            }

        });
        mloadUrl();
    }

    /**
     * Matches "platformapi/startApp" or "platformapi/startapp" anywhere in the URL. Above API 23
     * the two parts may also appear apart, for example "…platformapi?x=1&startApp" matches only
     * there.
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startApp")) {
            return true;
        } else if ((android.os.Build.VERSION.SDK_INT > 23) && url.contains("platformapi") && url.contains("startApp")) {
            return true;
        } else if (url.contains("platformapi/startapp")) {
            return true;
        } else if ((android.os.Build.VERSION.SDK_INT > 23) && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        } else {
            return false;
        }
    }

    private void mloadUrl() {
        wv.loadUrl(url);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Back goes through page history first. With no history and canCancel false the key is
        // consumed, so the dialog stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {//  根据历史记录判断是否返回
                wv.goBack();
                return true;
            } else if (!mSettings.canCancel) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Forwards the reset to the chat view, if one was created in initView.
     */
    public void onReInit() {
        if (this.groupChat != null) {
            groupChat.onReInit();
        }
    }

    /**
     * Watches the host Activity's content view to tell when the soft keyboard opens or closes and
     * tells the chat view. It only asks for a new layout and does not resize anything itself.
     */
    class AndroidBug5497Workaround {

        private View mChildOfContent;
        private int usableHeightPrevious;
        private FrameLayout.LayoutParams frameLayoutParams;
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        /**
         * The listener sits on the Activity's content child, not on the dialog, so it must be
         * removed through release when the dialog is replaced.
         */
        private AndroidBug5497Workaround(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            };
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        private void release() {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        /**
         * Acts only when the visible height changed; the first pass compares against 0. Example:
         * root 2000 px and visible 1200 gives 800 > 500, so the keyboard counts as shown. Visible
         * 1950 gives 50, so it counts as hidden.
         */
        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                int globalHeight = this.mChildOfContent.getRootView().getHeight();
                int height = globalHeight - usableHeightNow;
                if (height > (globalHeight / 4)) {
                    if (groupChat != null)
                        groupChat.onKeyBoardShow();
                } else {
                    if (groupChat != null)
                        groupChat.onKeyBoardHide();
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            // Height of the part of the window not covered by system bars or the keyboard.
            return (r.bottom - r.top);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.getInstance(TAG).d("hasFocus : " + hasFocus);
        // Remembered for mHandler, which runs the order check only while the dialog has focus.
        ishasFocus = hasFocus;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // For payment dialogs, every stop reports a PayResult of 0 to the registered listener.
        if (mSettings.isPay && GameSDKApi.sOnPayStatusChanged != null) {
            GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(0));
        }

        //检查url是否是防沉迷回调
        //2.检查是否是点击关闭触发的ondismiss事件
        if (closeFromWebAtAddiction == false && url.contains(ROUTER_ADDICTION)) {
            //3.点击了防沉迷认证回调按钮 不是用户主动的关闭，但是防沉迷需要获取信息
            CollectData.getInstance().collect(1007, 7, null);
            // Reached only when the flag is false and the URL holds the addiction route. Stopping
            // is then treated as completed verification: event 1007/7 is logged and login success
            // is reported with 1. Otherwise the flag is set back to false, so it affects a single
            // stop.
            GameSDKApi.getInstance(instance).LoginSuccess(GameSDKApi.getAcontext(), 1);//关闭了手动回调认证成功
        } else {
            //1.恢复成false
            closeFromWebAtAddiction = false;
        }

        // Restores the isDoingJob flag that changeWindow cleared for the "false" layout.
        if ("false".equals(mSettings.isCenter)) {
            SDKAppService.isDoingJob = true;
        }

    }

    @Override
    public void show() {
        // The first show triggers onCreate, so groupChat exists before onGroupSelect below.
        // Reshowing while the chat tab is selected starts the chat bookkeeping again.
        super.show();
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDKApi.getInstance(instance).removeFloatView();
            }
        });
        SDKAppService.isOpenDialog = true;
        if (currentTab == 1) {
            onGroupSelect();
        }

    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // peekDecorView returns null if the window has no decor yet, and then nothing is hidden.
        InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void releaseInputHelper() {
        hideSoftInput();
        InputHelper.INSTANCE.release();
    }

    @Override
    public void dismiss() {
        // Input and more-operation helpers are released before the window closes. Then the chat
        // view, dialog flags and NimManager online-time counters are updated, and tab 1 counts as
        // leaving the group.
        releaseInputHelper();
        MoreOperationHelper.INSTANCE.destroy();
        super.dismiss();

        if (groupChat != null)
            groupChat.onDismissDialog();
        SDKAppService.isOpenDialog = false;
        SDKAppService.dismissTime = System.currentTimeMillis();

        //计算nim聊天时长
        if (this.currentTab == 1) {//聊天的时候
            NimManager.Companion.getINSTANCE().onGroupDismiss(isNeedUploadNinOnlineTime, true);
        }
        NimManager.Companion.getINSTANCE().onDialogDismiss(isNeedUploadNinOnlineTime);

        // Logged out, the dismiss time is zeroed and the float view stays hidden. Logged in, the
        // red point is refreshed and the float view comes back on the UI thread.
        if (SDKAppService.yxfUserInfo == null || !SDKAppService.isLogin) {
            SDKAppService.dismissTime = 0;
        } else {
            //判断红点
            new GetRedPointTask().execute();
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameSDKApi.getInstance(instance).showFloatView();
                }
            });
        }
        DownLoadUtil.getInstance().removeDownLoadProgress();
    }

    /**
     * Used by showSDK before reshowing, so it skips the helper release, group online-time
     * bookkeeping and float view. It marks unread counting as started instead.
     */
    public void dismissAndNotShowFloat() {
        super.dismiss();
        if (groupChat != null)
            groupChat.onDismissDialog();
        SDKAppService.isOpenDialog = false;
        SDKAppService.dismissTime = System.currentTimeMillis();
        NimManager.Companion.getINSTANCE().setStartCalcUnRead(true);
        if (SDKAppService.yxfUserInfo == null || !SDKAppService.isLogin) {
            SDKAppService.dismissTime = 0;
        } else {
            new GetRedPointTask().execute();
        }
    }

    private void initTabClick(IX ix) {
        // Re-clicking the current tab only matters for tab 1 as a visitor, where it makes the chat
        // view visible again. Otherwise nothing happens.
        ix.setTabClick(new IX.TabClick() {
            /**
             * tab点击回调
             * @param tabValue
             */
            @Override
            public void onTabClick(int tabValue) {
                if (currentTab == tabValue) {
                    //点击的是聊天  tab
                    if (!NimManager.Companion.getINSTANCE().getIsNotVisitor() && tabValue == 1) {
                        toggleGroupChatView(true);
                    }
                    return;
                }
                // currentTab is updated even when no chat view exists. Example: moving from 1 to 3
                // calls onOtherSelect(true), so NimManager counts it as leaving the group.
                int lastTab = currentTab;
                currentTab = tabValue;
                if (groupChat == null) {
                    return;
                }
                if (currentTab == 1) {//当前群聊
                    // Once the group tab has been chosen, online time stays flagged for upload,
                    // including on later dismiss calls.
                    isNeedUploadNinOnlineTime = true;
                    onGroupSelect();
                } else {

                    onOtherSelect(lastTab == 1);
                }
            }
        });
    }

    /**
     * Only visibility changes here; unlike onGroupSelect, no NimManager or reporting calls are
     * made.
     */
    private void toggleGroupChatView(Boolean isOpen) {
        int visible = isOpen ? View.VISIBLE : View.GONE;
        groupChat.setVisibility(visible);
    }

    /**
     * nim选择群聊
     */
    private void onGroupSelect() {
        // Needs groupChat set by initView; it shows the chat, selects the group and starts
        // NimManager's group timing before reporting.
        groupChat.setVisibility(View.VISIBLE);
        groupChat.selectGroupChat();
        NimManager.Companion.getINSTANCE().onGroupShow();

        reportData();


    }

    /**
     * 上传聊天室埋点
     */
    private void reportData() {
        // Reports only when both tid and account are known. Members send event 1010/27 with "1" if
        // personally or team-muted; visitors send 1010/28 with empty strings for a missing
        // username or userid.
        String tid = NimManager.Companion.getINSTANCE().getCurrentTid();
        String account = NimManager.Companion.getINSTANCE().getCurrentAccount();


        if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(account)) {
            boolean isTeamMute = false;
            boolean isMute = false;
            if (NimManager.Companion.getINSTANCE().getIsNotVisitor()) {
                //已登录


                isMute = ReceiverUtil.Companion.getINSTANCE().checkIsMute(tid, account);
                isTeamMute = ReceiverUtil.Companion.getINSTANCE().checkIsTeamMute(tid);
                String between002320 = "0";
                if (isMute || isTeamMute) {
                    between002320 = "1";
                }
                CollectData.getInstance().multiCollect(1010, 27, new String[]{tid, SDKAppService.gameid, between002320});
            } else {
                //未登录
                String yxfUserNameString = "";
                if (SDKAppService.yxfUserInfo != null && StringUtil.isNotEmpty(SDKAppService.yxfUserInfo.username)) {
                    yxfUserNameString = SDKAppService.yxfUserInfo.username;
                }
                String yxfUserIdString = "";
                if (SDKAppService.yxfUserInfo != null && StringUtil.isNotEmpty(SDKAppService.yxfUserInfo.userid)) {
                    yxfUserIdString = SDKAppService.yxfUserInfo.userid;
                }
                CollectData.getInstance().multiCollect(1010, 28, new String[]{tid, yxfUserNameString, yxfUserIdString, account});
            }


            // The page-view event reuses the mute flags. For visitors they stay false, so
            // speak_status is "0". visitor_type is "2" for members and "1" for visitors.
            JSONObject object = new JSONObject();

            try {
                object.put("im_ID", NimManager.Companion.getINSTANCE().getCurrentPlatformTid());
                object.put("game_ID", SDKAppService.gameid);
                object.put("im_name", NimManager.Companion.getINSTANCE().getCurrentGroupName());
                object.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));

                String speakStatus = "0";
                if (isMute || isTeamMute) {
                    speakStatus = "1";
                }
                object.put("speak_status", speakStatus);//禁言情况：团队禁言或个人禁言
                object.put("visitor_type", NimManager.Companion.getINSTANCE().getIsNotVisitor() ? "2" : "1");//用户类型：游客或正式用户

                CollectData.getInstance().GrowIoCollect("im_pageview_count", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Tells NimManager the chat was left, with lastIsGroupSelect saying whether the group tab was
     * the one just left, then hides the chat view.
     */
    private void onOtherSelect(boolean lastIsGroupSelect) {
        NimManager.Companion.getINSTANCE().onGroupDismiss(isNeedUploadNinOnlineTime, lastIsGroupSelect);//离开聊天界面
        groupChat.setVisibility(View.GONE);
    }


    /**
     * Binds the chat view to the host Activity. A failed join hides it and passes the failure data
     * as JSON to window.imCallback. The full-screen icon logs an event, opens
     * PortraitChatRoomActivity and releases input.
     */
    private void initGroupChar() {
        groupChat = findViewById(MResource.getIdentifier(instance, "id", "a_sdk_nim_chart_room"));
        groupChat.bindActivity(instance);
        groupChat.setJoinGroupErrorListener(new NimJoinGroupView.JoinGroupListener() {
            @Override
            public void joinGroupFail(@NotNull NimEnterChartBean enterChartBean) {
                groupChat.setVisibility(View.GONE);
                _evaluateJavascript("window.imCallback(" + GsonUtils.Companion.toJson(enterChartBean.getData()) + ")");
            }

            @Override
            public void joinGroupSuccess() {
            }
        });
        groupChat.initNimChangeScreenIcon("a_sdk_yxf_nim_open_screen", 0, new NimScreenIconListener() {
            @Override
            public void clickListener() {
                JSONObject object = new JSONObject();

                try {
                    object.put("im_ID", NimManager.Companion.getINSTANCE().getCurrentPlatformTid());
                    object.put("game_ID", SDKAppService.gameid);
                    object.put("im_name", NimManager.Companion.getINSTANCE().getCurrentGroupName());
                    object.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    CollectData.getInstance().GrowIoCollect("group_fullscreen_click_count", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                instance.startActivity(new Intent(instance, PortraitChatRoomActivity.class));
                releaseInputHelper();
            }
        });
        // A successful login re-enables auto enter and clears the quit and kick-out flags, so the
        // group can be joined again.
        NimManager.Companion.getINSTANCE().setNimLoginListener(new BTNimLoginCallback() {
            @Override
            public void nimLoginSuccess() {
                //nim登录成功
                NimManager.Companion.getINSTANCE().setCanAutoEnter(true);
                ReceiverUtil.Companion.getINSTANCE().setQuitGroup(false);
                //被踢后的重置
                ReceiverUtil.Companion.getINSTANCE().setKickOut(false);
            }

            @Override
            public void nimLoginFail() {
            }
        });
        RelativeLayout.LayoutParams chartParams = (RelativeLayout.LayoutParams) groupChat.getLayoutParams();
        // Offsets the chat view from the start edge by the side tab width FloatManager gives for
        // the page.
        chartParams.setMarginStart(FloatManager.getH5SideTapWidth(instance));//相对于窗口的左边距
    }

    /**
     * After rebuilding the chat model, the group is selected again, which also repeats the show
     * bookkeeping and reporting.
     */
    public void reInitGroupChat() {
        if (this.groupChat != null) {
            groupChat.initChartModel();

            //重新初始化后重新选中群聊
            this.onGroupSelect();
        }
    }
}
