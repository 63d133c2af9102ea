/*
 * Hosts an SDK web page in a WebView with its own window layout, title bar and back behaviour, or,
 * when started through jumpByChoiceFile, acts only as a screenless host that opens a file picker
 * for the page's upload request. onCreate reads the url and Settings extras, applies orientation,
 * theme and window sizing, then initWebViewSetting wires the IX bridge, chrome client and URL
 * interception and loads the page. Links to external chat and payment apps set isFinish, so the
 * next onResume asks the page to check its order. Closing reports pay status, anti-addiction and
 * forum browsing time, and finish may refresh red points.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.PayResult;
import com.game.sdk.manager.WebViewConfigManager;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GetWorkOrderTask;
import com.game.sdk.ui.asyTask.CommunityBrowsTimeTask;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.ImageFilePath;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.MyChromeClient;
import com.game.sdk.util.ScreenUtils;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;
import com.game.sdk.util.WebViewHelper;

import java.io.File;

public class FloatWebActivity extends Activity {

    /**
     * 是否全屏
     */
    public static final String FULL_SCREEN = "full_screen";


    /**
     * Value of Settings.isCenter that selects the hold window and a visible title bar in
     * changeWindow, and the navigation-bar check for portrait pages.
     */
    public static final String PROTOCOL = "protocol";


    /**
     * Mirrors window focus; the delayed order check in mHandler only runs while this is true.
     */
    private boolean ishasFocus = false;
    /**
     * Set after handing a URL to an external app; onResume then schedules the order check, which
     * clears it again.
     */
    private boolean isFinish = false;
    private ImageView mBack_close;         //id_iv_wx 返回关闭按钮
    private TextView mTitle;
    private WebView wv;
    private String url;
    private Settings mSettings;

    /**
     * Time in milliseconds when the page reported a forum view; 0 means there is nothing to report
     * on destroy.
     */
    private long communityStatTime = 0;

    private static final String TAG = "-----FloatWebActivity-----";

    private static final String ROUTER_ADDICTION = "/anti/addiction";
    /**
     * 是否通过防沉迷页面 关闭的当前activity
     */
    public static boolean closeFromWebAtAddiction;

    /**
     * Same object as this, assigned in onCreate only on the web path, so it stays null in
     * file-picker mode.
     */
    private Activity instance;
    @SuppressLint("StaticFieldLeak")
    public static Activity activity;


    private RelativeLayout rl_wx;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Message 1 is posted 2000 ms after onResume when isFinish is set; if the window lacks
        // focus then, isFinish stays true and the next onResume posts it again.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (ishasFocus) {
                        wv.loadUrl("javascript:onCheckOrder()");
                        isFinish = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private boolean jumpByChoiceFile;

    /**
     * isTop adds FLAG_ACTIVITY_NEW_TASK; the url and settings extras are read back by initdata.
     */
    public static void jump(Activity activity, String url, Settings settings, boolean isTop) {
        Intent intent = new Intent(activity, FloatWebActivity.class);
        if (isTop){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("settings", settings);
        activity.startActivity(intent);
    }

    /**
     * 跳转到文件选择
     */
    public static void jumpByChoiceFile(Activity activity) {
        Intent intent = new Intent(activity, FloatWebActivity.class);
        intent.putExtra("jumpByChoiceFile", true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        jumpByChoiceFile = intent.getBooleanExtra("jumpByChoiceFile", false);
        // Picker mode returns before initdata, leaving mSettings and url null; the result is
        // handled in onActivityResult under request code 5173.
        if (jumpByChoiceFile) {
            setTheme(MResource.getIdentifier(this, "style", "choiceImg"));
            activity = this;
            startActivityForResult(Util.createDefaultOpenableIntent(), 5173);
            return;
        }
        LogUtil.getInstance(TAG).d("onCreate");
        instance = this;
        // Must run before the switch below, which reads mSettings.orientation.
        initdata();

        //设置是否横竖屏
        switch (mSettings.orientation) {
            case "h":
                GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                //设置全屏显示
                setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                break;
            case "s":
                GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                //设置全屏显示
                setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                break;
            default:
                GameSDKApi.setOrientation(instance);
                break;
        }
        setContentView(MResource.getLayoutID(instance, "a_sdk_activity_float_webview"));
        // Has to follow setContentView, because it takes the first child of the content frame.
        AndroidBug5497Workaround.assistActivity(this);

        // Runs before changeWindow and the bar checks, which use rl_wx and wv.
        initView();
        // Non-locked orientations get an SDK window from changeWindow; locked ones only shorten
        // the WebView for a navigation bar, for portrait protocol pages or for either orientation
        // when isCenter is "false".
        if (!TextUtils.equals("h", mSettings.orientation) && !TextUtils.equals("s", mSettings.orientation)) {
            changeWindow();
        } else {
            // 判断是否有虚拟按键
            if (TextUtils.equals("s", mSettings.orientation) && TextUtils.equals(PROTOCOL, mSettings.isCenter)) {
                hasStatusBar();
            }
            if ((TextUtils.equals("s", mSettings.orientation) || TextUtils.equals("h", mSettings.orientation))
                    && TextUtils.equals("false", mSettings.isCenter)) {
                hasStatusBar();
            }

        }
        setFinishOnTouchOutside(mSettings.canFinishTouchOutside);
        initWebViewSetting();
    }

    private void changeWindow() {
        //窗口变化
        // 屏蔽在onStop时自动弹出活动中心的悬浮窗口
        if ("true".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getWindow(instance, 20);
        }
        // 屏蔽在onStop时自动弹出活动中心的悬浮窗口
        if ("false".equals(mSettings.isCenter)) {
            // Cleared while this page is open and set back to true in onDestroy under the same
            // "false" condition.
            SDKAppService.isDoingJob = false;
            //显示一个透明的window,窗口变化
            GameSDKApi.getInstance(instance).getWebWindow(instance);
        }
        if (PROTOCOL.equals(this.mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getHoldWindow(instance);
            rl_wx.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 下面是全面屏的判断
     */
    private void hasStatusBar() {
        //1.是否有虚拟按键
        boolean hasNavBar = ScreenUtils.hasNavBar(getApplicationContext());
        if (hasNavBar) {
            setNavigationBar();
        }

    }

    /**
     * Example: in portrait with a 1920 px display height and a 126 px bar, the WebView gets 1794
     * px; in landscape the display width is used instead.
     */
    private void setNavigationBar() {
        int NavigationBarHeight = ScreenUtils.getNavigationBarHeight(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = wv.getLayoutParams();
        if (!GameSDKApi.getInstance(this).isLandscape()) {
            //减去虚拟按键的高度
            layoutParams.height = getWindowManager().getDefaultDisplay().getHeight() - NavigationBarHeight;
        } else {
            layoutParams.height = getWindowManager().getDefaultDisplay().getWidth() - NavigationBarHeight;
        }
        LogUtil.getInstance(TAG).e("有虚拟按键height = " + layoutParams.height + "虚拟按键的高度" + NavigationBarHeight);
        wv.setLayoutParams(layoutParams);
    }

    private void initView() {
        mTitle = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_wx"));
        mBack_close = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "iv_wx"));
        wv = (WebView) findViewById(MResource.getIdentifier(instance, "id", "wx"));
        rl_wx = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_wx"));

        // Close button steps back through the page history first and only finishes the activity
        // when there is none.
        mBack_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wv != null) {
                    if (wv.canGoBack()) {
                        wv.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        // Portrait pages show the title bar on a light background, start with an empty title and
        // use the left close icon.
        if (TextUtils.equals("s", mSettings.orientation)) {
            rl_wx.setVisibility(View.VISIBLE);
            int colorID = MResource.getColorID(ContextManager.getGlobalContext(), "youxiaofu_sdk_color_EFEFEF");
            int color = ContextManager.getGlobalContext().getResources().getColor(colorID);
            rl_wx.setBackgroundColor(color);
            mTitle.setText("");
            mTitle.setTextColor(MResource.getColorInt(instance, "yxf_sdk_black"));
            mBack_close.setImageResource(MResource.getIdentifier(instance, "drawable", "a_sdk_left_close"));
        }

        // Only long presses on an image open the save dialog and are consumed; other hits return
        // false so the WebView keeps its default handling.
        if (mSettings.canLongTouchSaveImage) {
            wv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    final WebView.HitTestResult hit = wv.getHitTestResult();
                    if (hit.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        final WebViewHelper helper = new WebViewHelper();
                        AlertDialog.Builder builder = new AlertDialog.Builder(FloatWebActivity.this);
                        builder.setTitle("是否保存到");
                        String[] items = {"保存图片到本地"};
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int witch) {
                                // Index 0 is the only item; getExtra holds the image URL for an
                                // image hit.
                                if (witch == 0) {
                                    helper.saveImage(hit.getExtra(), FloatWebActivity.this);
                                }
                            }
                        });
                        builder.show();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void initdata() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mSettings = (Settings) intent.getSerializableExtra("settings");
        // A null orientation is replaced with "" so the string switch in onCreate does not throw.
        if (mSettings.orientation == null) {
            mSettings.orientation = "";
        }
        LogUtil.getInstance(TAG).d(String.format("initdata: url = %s 设置参数 = %s", url, mSettings.toString()));
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebViewSetting() {
        // 启用 chrome://inspect/#devices 进行 web 调试
        if (Constants.isTest) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // 设置 webView 圆角
        if (mSettings.isClip && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            wv.setClipToOutline(true);
            wv.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect selfRect = new Rect(0, 0, view.getWidth(), view.getHeight());
                    outline.setRoundRect(selfRect, DimensionUtil.dip2px(instance, 5));
                }
            });
        }

        // WebView timers are process-wide, so this also undoes a pauseTimers call made through any
        // other WebView.
        wv.resumeTimers();// 激活webview

        // webview 统一设置
        WebViewConfigManager.INSTANCE.setConfig(wv);

        // The bridge gets its page-type listener before being exposed to page scripts under the
        // name "ix".
        IX jsBridge = new IX(this);
        jsBridge.setWebView(wv);
        initPageListen(jsBridge);
        wv.addJavascriptInterface(jsBridge, "ix");
        wv.setWebChromeClient(new MyChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String arg2) {
                super.onReceivedTitle(view, arg2);
                // The page title replaces the title bar text, including the empty text set for
                // portrait pages.
                mTitle.setText(arg2);
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String mUrl) {
                LogUtil.getInstance(TAG).d("shouldOverrideUrlLoading url : " + mUrl);
                // The work-order token goes only to the host of the page that the SDK opened.
                if (mUrl.contains("anjiu_kefu_action") && mUrl.contains("?")
                        && mUrl.substring(mUrl.indexOf("?") + 1).contains("anjiu_kefu_action")
                        && TextUtils.equals(Uri.parse(mUrl).getHost(), Uri.parse(url).getHost())) {
                    // On success the link is reloaded with platformId and the work-order token
                    // appended, e.g. mUrl + "&platformId=7&token=abc"; the url there is a local
                    // variable, not the field.
                    if (SDKAppService.isLogin) {
                        new GetWorkOrderTask(new IBaseCallBack<GetWorkOrderTask.WorkOrderResult>() {
                            @Override
                            public void onSuccess(GetWorkOrderTask.WorkOrderResult t) {
                                int platfromId = Constants.isSouFuPlatform ? SDKAppService.soufuPlatformId :
                                        SDKAppService.platformId;
                                String url = mUrl + "&platformId=" + platfromId + "&token=" + t.workOrderToken;
                                LogUtil.getInstance("interface").e("url = " + url);
                                wv.loadUrl(url);
                            }

                            @Override
                            public void onFail(String error) {
                                ToastUtils.showToast(FloatWebActivity.this, error);
                            }
                        }).execute();
                    } else {
                        ToastUtils.showToast(FloatWebActivity.this,"请先登陆~");
                    }
                    return true;
                } else if (mUrl.startsWith("weixin://") || mUrl.startsWith("mqqwpa://")) {
                    if (KeFuUtil.isWeixinAvilible(instance)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(mUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                        isFinish = true;
                    } else {
                        DialogUtil.getInstance().toast(instance, "请先安装手机微信");
                    }
                    return true;
                }
                //处理支付宝
                else if (parseScheme(mUrl)) {
                    try {
                        if (KeFuUtil.checkAliPayInstalled(instance)) {
                            Intent intent = null;
                            // The intent is parsed from the intent: URI; clearing component and
                            // selector and adding BROWSABLE lets only its data and categories pick
                            // the target.
                            intent = Intent.parseUri(mUrl, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                            isFinish = true;
                            return true;
                        } else {
                            //解决点击支付按钮卡住的情况
                            if (wv != null) {
                                // Without the app installed the page goes back a step so it is not
                                // left on the pay step.
                                wv.goBack();
                            }
                            DialogUtil.getInstance().toast(instance, "请先安装手机支付宝");
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Pages on this host show the title bar so the close button stays reachable.
                if (mUrl.contains("mclient.alipay.com")) {
                    //显示头要导航
                    rl_wx.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });
        mloadUrl();
    }

    // 记录进入论坛页面的时间
    private void initPageListen(IX jsBridge) {
        jsBridge.setPageTypeListen(new IX.PageTypeListen() {
            @Override
            public void setPageType(int pageType) {
                switch (pageType) {
                    case 1: // 论坛
                        communityStatTime = System.currentTimeMillis();
                        break;
                }
            }
        });
    }

    private void mloadUrl() {
        wv.loadUrl(url);
    }

    /**
     * 解析支付宝相关参数
     *
     * @param url
     * @return
     */
    public boolean parseScheme(String url) {
        // Example: "…platformapi/startApp?…" matches the first test; on API 24 and above the two
        // words may also appear apart, such as "platformapi%2FstartApp". Both capitalisations are
        // accepted.
        if (url.contains("platformapi/startApp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startApp")) {
            return true;
        } else if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        }

        return false;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.getInstance(TAG).d("hasFocus : " + hasFocus);
        this.ishasFocus = hasFocus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.getInstance(TAG).d("onResume");
        if (isFinish) {
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    public void _evaluateJavascript(String code) {
        // From KITKAT on the script runs with its result ignored; older versions run it as a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv.evaluateJavascript(code, null);
        } else {
            wv.loadUrl("javascript:" + code);
        }
    }

    /**
     * 点击返回上一页面而不是退出浏览器
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // File-picker mode has no WebView, so default key handling applies.
        if (jumpByChoiceFile) {
            return super.onKeyUp(keyCode, event);
        }
        // Back steps through the page history; with no history it is consumed, keeping the page
        // open, when canCancel is false, and otherwise falls to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {
                wv.goBack();
                return true;
            } else if (!mSettings.canCancel) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before the picker-mode return so both modes drop the static reference.
        activity = null;
        if (jumpByChoiceFile) {
            return;
        }
        LogUtil.getInstance(TAG).d("onDestroy");
        if ("false".equals(mSettings.isCenter)) {
            SDKAppService.isDoingJob = true;
        }
        // Pay pages always report a PayResult(0) to the registered pay listener when they close.
        if (mSettings.isPay && GameSDKApi.sOnPayStatusChanged != null) {
            GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(0));
        }
        // 关闭界面时采集数据
        if (!closeFromWebAtAddiction && url.contains(ROUTER_ADDICTION)) {
            CollectData.getInstance().collect(1007, 7, null);
            GameSDKApi.getInstance(instance).LoginSuccess(GameSDKApi.getAcontext(), 1);
        } else {
            closeFromWebAtAddiction = false;
        }

        // 关闭界面时上报论坛浏览数据
        if (communityStatTime != 0) {
            // Example: a forum view recorded at 1,000 ms and a close at 61,000 ms reports 60,000
            // ms; resetting to 0 keeps it from being sent twice.
            long dstTime = System.currentTimeMillis() - communityStatTime;
            communityStatTime = 0;
            new CommunityBrowsTimeTask(dstTime).execute();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getInstance(TAG).d("onActivityResult resultCode ：" + resultCode);
        LogUtil.getInstance(TAG).d("onActivityResult requestCode ：" + requestCode);
        // The single-Uri callback gets priority; cancelled or empty results pass null, because the
        // page waits on the callback until some value arrives.
        if (requestCode == 5173 && MyChromeClient.UploadMsg != null) {
            //h5 上传图片方法1
            LogUtil.getInstance(TAG).d("onActivityResult 111");
            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg = " + MyChromeClient.UploadMsg);
            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg2 = " + MyChromeClient.UploadMsg2);
            Uri result = null;
            LogUtil.getInstance(TAG).d("onActivityResult 111 aaa");
            if (data != null && resultCode == Activity.RESULT_OK) {
                Uri mImageUri = data.getData();
                result = mImageUri;
            }
            if (result != null) {
                LogUtil.getInstance(TAG).d("onActivityResult 111 bbb");
                String path = ImageFilePath.getPath(this, result);
                if (!TextUtils.isEmpty(path)) {
                    result = Uri.parse("file:///" + path);
                }

            }

            MyChromeClient.UploadMsg.onReceiveValue(result);
            // Cleared so a later upload request from the page can set a new callback.
            MyChromeClient.UploadMsg = null;
            // In picker mode with nothing chosen the screenless host closes itself.
            if (result == null && jumpByChoiceFile) {
                finish();
            }
        } else if (requestCode == 5173 && MyChromeClient.UploadMsg2 != null) {
            //h5 上传图片方法2
            LogUtil.getInstance(TAG).d("onActivityResult 222");
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                // With no returned data, a camera file path stored by MyChromeClient becomes the
                // single result; null data and no path leave the result null.
                if (data == null) {
                    LogUtil.getInstance(TAG).d("onActivityResult 222 aaa MyChromeClient.mCameraFilePath : " +
                            MyChromeClient.mCameraFilePath);
                    if (MyChromeClient.mCameraFilePath != null) {
                        results = new Uri[]{Uri.fromFile(new File(MyChromeClient.mCameraFilePath))};
                    }
                } else {
                    String dataString = data.getDataString();
                    LogUtil.getInstance(TAG).d("onActivityResult 222 bbb;" + dataString);
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            MyChromeClient.UploadMsg2.onReceiveValue(results);
            MyChromeClient.UploadMsg2 = null;
            if (results == null && jumpByChoiceFile) {
                finish();
            }
        } else {
            LogUtil.getInstance(TAG).d("onActivityResult 333");
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void finish() {
        // The parent finish runs first; picker mode skips the follow-up below.
        super.finish();
        if (jumpByChoiceFile) {
            return;
        }
        LogUtil.getInstance(TAG).business("SDKAppService.isLogin :" + SDKAppService.isLogin + "closeFromWebAtAddiction" +
                closeFromWebAtAddiction);
        // Red points are refreshed only for a logged-in user with loaded user info, and not when
        // the anti-addiction page closed this screen.
        if (SDKAppService.yxfUserInfo != null && SDKAppService.isLogin && !closeFromWebAtAddiction) {
            new GetRedPointTask().execute();
        }
    }

    /**
     * Sizes the content's first child to the visible window height on each layout pass, because a
     * full-screen window is not shrunk when the soft keyboard opens.
     */
    static class AndroidBug5497Workaround {
        public static void assistActivity(Activity activity) {
            new AndroidBug5497Workaround(activity);
        }

        private View mChildOfContent;
        private int usableHeightPrevious;
        private FrameLayout.LayoutParams frameLayoutParams;

        /**
         * Layout params are kept so possiblyResizeChildOfContent can change the height and request
         * a new layout.
         */
        private AndroidBug5497Workaround(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            // Only acts when the visible height changes. Example: root 1920, visible 1100 gives a
            // difference of 820, over a quarter (480), so height becomes 1100; visible 1850 gives
            // 70, so height returns to 1920.
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

        /**
         * Height of the visible display frame, which leaves out any area the keyboard covers.
         */
        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }
    }
}
