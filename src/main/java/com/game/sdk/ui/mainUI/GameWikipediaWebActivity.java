/*
 * Shows a web page in a WebView inside an SDK window whose orientation, size and frame come from a
 * serialized Settings object. Callers start it through jump, which puts a url, the Settings, a
 * page key and a JSON params string into the Intent; onCreate reads them in initdata, sets
 * orientation and window shape, inflates the layout, wires the views and finally configures the
 * WebView and loads the url. For the detail keys it also reads content card fields from params,
 * sends view analytics and starts an async UriIdentifyTask whose result or failure decides whether
 * the share button opens GameShareSentDialog. The back icon and the BACK key both go through
 * jumpHomePage first, then through WebView history. onDestroy detaches and destroys the WebView,
 * and onActivityResult hands picked files to MyChromeClient's static upload callbacks.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.chart.UriIdentifyBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.interfaces.GameWikipediaCallback;
import com.game.sdk.manager.WebViewConfigManager;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.UriIdentifyTask;
import com.game.sdk.ui.dialog.GameShareSentDialog;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.ImageFilePath;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.MyChromeClient;
import com.game.sdk.util.ScreenUtils;
import com.game.sdk.util.SystemUtils;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;
import com.game.sdk.util.WebViewHelper;
import com.game.sdk.util.statusBarUtils.Eyes;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page key fixes most behaviour: homePage "0", detailPage "1" and openHomePage "2" decide the
 * status bar colour, analytics, share data loading and back handling.
 */
public class GameWikipediaWebActivity extends WikipediaBaseActivity {
    /**
     * Set to true only from UriIdentifyTask's onFail. With uriIdentifyBean it gives the share
     * button three states: bean null and flag false means still loading, flag true means failed,
     * and a bean means ready.
     */
    private boolean isFail = false;

    private Settings mSettings;
    private WebView webView;
    private TextView mTitle;
    private ProgressBar mProgressBar;
    private LinearLayout rl_status;

    private String url;
    /**
     * Trimmed in initdata and then compared with key.equals in many places, so it must hold a
     * value from then on.
     */
    private String key ;
    private Activity instance;
    /**
     * The content card id and title start as empty strings, so analytics payloads still have
     * values on home pages or when params lacks these fields.
     */
    private String link_id = "";
    private String link_title = "";

    private IX jsBridge;

    private static final String TAG = "-----GameWikipediaActivity-----";

    /**
     * The three page keys are compared by equals against the trimmed key extra.
     */
    public static String homePage = "0"; // 主页
    public static String detailPage = "1";// 游戏详情
    public static String openHomePage = "2";// 首页是详情页
    private UriIdentifyBean uriIdentifyBean;
    /**
     * A Settings.isCenter value that selects the hold window in changeWindow and the status bar
     * path in onCreate.
     */
    public static final String PROTOCOL = "protocol";
    private GameShareSentDialog mGameShareSentDialog;

    /**
     * initdata trims both key and params, so callers must pass non-null strings; jumpHomePage
     * passes "" for params. FLAG_ACTIVITY_NEW_TASK is added only when showInNewTask is true.
     */
    public static void jump(Activity context, String url, Settings settings, boolean showInNewTask, String key, String params) {
        LogUtil.getInstance(TAG).e("url = "+url+" key ="+key+"params = "+params);

        Intent intent = new Intent(context, GameWikipediaWebActivity.class);
        if (showInNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("settings", settings);
        intent.putExtra("key", key);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.getInstance(TAG).d("onCreate");
        instance = this;

        // Must run first, because the orientation switch and every later step read mSettings and
        // key, which are filled here.
        initdata();

        // "h" gives sensor landscape and "s" sensor portrait. Any other value falls back to
        // GameSDKApi.setOrientation, including "", which initdata puts in place of null so this
        // switch gets a non-null string.
        switch (mSettings.orientation){
            case "h":
                GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case "s":
                GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                GameSDKApi.setOrientation(this);
                break;
        }
        // The window is stretched to full width and height, anchored at the bottom, with zero
        // decor padding, before the content is inflated.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Has to come before AndroidBug5497Workaround, which reads the first child of
        // android.R.id.content, and before initView, which looks up views in this layout.
        setContentView(MResource.getLayoutID(instance, "a_sdk_activity_game_wikipedia"));

        AndroidBug5497Workaround.assistActivity(this);
        initView();
        // For "h" or "s", hasStatusBar runs when the orientation is "s" and isCenter is PROTOCOL,
        // or when isCenter is "false". Both tests can't pass at once, so it runs at most once. "h"
        // or "s" with isCenter "true" changes nothing here. Every other orientation goes through
        // changeWindow instead.
        if (TextUtils.equals("h",mSettings.orientation)||TextUtils.equals("s",mSettings.orientation)){
            if (TextUtils.equals("s",mSettings.orientation)&TextUtils.equals(PROTOCOL,mSettings.isCenter)){
                hasStatusBar();
            }
            if ((TextUtils.equals("s",mSettings.orientation)||TextUtils.equals("h",mSettings.orientation))&TextUtils.equals("false",mSettings.isCenter)){
                hasStatusBar();
            }
        }else {
            changeWindow();
        }
        setFinishOnTouchOutside(mSettings.canFinishTouchOutside);
        // Runs last because it loads the url into the WebView found by initView.
        initWebViewSetting();
    }
    
    /**
     * Picks the window for the isCenter value. "true" calls getWindow with 20, "false" clears
     * SDKAppService.isDoingJob before getWebWindow (onDestroy sets it back), and PROTOCOL uses
     * getHoldWindow and shows the status row. Other values keep the window set in onCreate.
     */
    private void changeWindow() {
        if ("true".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getWindow(instance, 20);
        }
        if ("false".equals(mSettings.isCenter)) {
            SDKAppService.isDoingJob =false;
            GameSDKApi.getInstance(instance).getWebWindow(instance);
        }
        if (PROTOCOL.equals(mSettings.isCenter)){
            GameSDKApi.getInstance(instance).getHoldWindow(instance);
            rl_status.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Sets the WebView height. With a navigation bar, detail keys subtract its height through
     * setNavigationBar, while other keys take the larger display side, so a 1080x2340 display
     * gives 2340. Without a navigation bar the height changes only on an emulator, to screen
     * height minus status bar height.
     */
    private void hasStatusBar() {
        if (ScreenUtils.hasNavBar(getApplicationContext())){
            if (key.equals(detailPage) || key.equals(openHomePage)){
                setNavigationBar();
            }else{
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                int height = getWindowManager().getDefaultDisplay().getHeight();
                int width = getWindowManager().getDefaultDisplay().getWidth();
                if (height > width){
                    layoutParams.height = height;
                }else {
                    layoutParams.height = width;
                }
                webView.setLayoutParams(layoutParams);
            }

        }else {
            if (SystemUtils.isEmulator(GameSDKApi.getAcontext())) {
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                layoutParams.height = DimensionUtil.getHeight(this)- Util.getStatusBarHeight(this);
                webView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Uses the larger display side minus the navigation bar height. For example, a 1080x2340
     * display with a 126 px bar gives a WebView height of 2214, in portrait or landscape alike.
     */
    private void setNavigationBar(){
        int navigationBarHeight = ScreenUtils.getNavigationBarHeight(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        if (height > width){
            layoutParams.height = height - navigationBarHeight;
        }else {
            layoutParams.height = width- navigationBarHeight;
        }

        LogUtil.getInstance(TAG).e("有虚拟按键" +
                "height = "+ layoutParams.height+"虚拟按键的高度"+navigationBarHeight);
        webView.setLayoutParams(layoutParams);


    }

    /**
     * Views are found by resource name through MResource.getIdentifier. Listeners are attached
     * next, and the status row and status bar colour are chosen last from the key.
     */
    private void initView() {
        mTitle = (TextView) findViewById(MResource.getIdentifier(instance, "id", "a_sdk_wikipedia_text"));
        ImageView ivBack = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "a_sdk_wikipedia_back"));
        ImageView ivMore = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "a_sdk_wikipedia_share"));
        webView = (WebView) findViewById(MResource.getIdentifier(instance, "id", "a_sdk_wikipedia_webView"));
        rl_status = (LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "a_sdk_wikipedia_ll_wx"));
        mProgressBar = (ProgressBar) findViewById(MResource.getIdentifier(instance, "id", "a_sdk_progress"));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The back icon always logs the cancel analytics, while onKeyUp logs them only for
               // detail keys.
               JSONObject object = new JSONObject();
                try {
                    object.put("contentcard_id", link_id);
                    object.put("contentcard_name", link_title);
                    object.put("game_ID", SDKAppService.gameid);
                    object.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_cancel_click_count", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CollectData.getInstance().multiCollect(1017,
                        34,
                        new String[]{link_id, link_title});
                // For openHomePage this opens the home page and finishes, even when the WebView
                // has history to go back through.
                if (jumpHomePage()) {
                    return;
                }
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }

            }
        });

        // The row shown here for "s" can be hidden again by the key branch below, which sets it
        // GONE for non-detail keys. changeWindow, run later in onCreate, can show it again for
        // PROTOCOL.
        if (TextUtils.equals(mSettings.orientation,"s")){
            rl_status.setVisibility(View.VISIBLE);
            mTitle.setText("");
        }

        // The long-press listener is attached only when Settings allows saving images.
        if (mSettings.canLongTouchSaveImage) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // For IMAGE_TYPE hits, getExtra holds the image URL used by the save action.
                    final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    //如果是图片类型
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {

                        final WebViewHelper helper = new WebViewHelper();

                        // 弹出保存图片的对话框
                        new AlertDialog.Builder(GameWikipediaWebActivity.this).setTitle("是否保存到")
                                .setItems(new String[]{"保存图片到本地"}, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                //获取图片的路径：
                                                String saveImgUrl = hitTestResult.getExtra();
                                                helper.saveImage(saveImgUrl, GameWikipediaWebActivity.this);
                                                break;

                                            default:
                                                break;
                                        }

                                    }
                                }).show();
                        return true;
                    }
                    // Returning false for non-image hits lets the WebView's default long-press
                    // handling go ahead.
                    return false;
                }
            });
        }

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 点击分享按钮
                 */
                JSONObject object = new JSONObject();
                try {
                    object.put("contentcard_id", link_id);
                    object.put("contentcard_name", link_title);
                    object.put("game_ID", SDKAppService.gameid);
                    object.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_more_click_count", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CollectData.getInstance().multiCollect(1017,
                        35,
                        new String[]{link_id, link_title, SDKAppService.gameid, Util.getAppName(ContextManager.getGlobalContext())});


                // The checks run in order: group membership, then still loading, then failure. A
                // home-page key never starts UriIdentifyTask, so for it the bean stays null and
                // the flag false, and the button always shows the loading toast.
                if (!userIsJoinGroup()) {
                    ToastUtils.showToast(GameWikipediaWebActivity.this, "请先加入群聊再分享~");
                    LogUtil.getInstance(TAG).e("用户没有加入群聊 = "+ (!NimManager.Companion.getINSTANCE().getIsNotVisitor()) +" " +
                            NimManager.Companion.getINSTANCE().isCanAutoEnter() + " " +
                            ReceiverUtil.Companion.getINSTANCE().isKickOut() + " "+
                            ReceiverUtil.Companion.getINSTANCE().isQuitGroup());
                    return;
                }

                if (uriIdentifyBean == null && !isFail) {
                    ToastUtils.showToast(GameWikipediaWebActivity.this, "正在获取数据,请稍等......");
                    return;
                }
                if (isFail) {
                    ToastUtils.showToast(GameWikipediaWebActivity.this, "分享获取数据失败");
                    return;
                }

                // The dialog gets the identified data, the page url and the card id. Its cancel
                // callback dismisses the dialog and broadcasts the custom.anjiu.finshActivity
                // action.
                mGameShareSentDialog = new GameShareSentDialog(GameWikipediaWebActivity.this, GameWikipediaWebActivity.this, uriIdentifyBean, url, link_id, new GameWikipediaCallback() {
                    @Override
                    public void cancel(Dialog mDialog) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.setAction("custom.anjiu.finshActivity");
                        sendBroadcast(intent);
                    }
                });
                // The dialog is shown only while the activity isn't finishing, so it isn't
                // attached to a closing window.
                if (!isFinishing()) {
                    mGameShareSentDialog.show();
                }
            }
        });

        // Detail keys get a visible white status row with a light status bar. Other keys hide the
        // row and tint the status bar with the theme colour.
        if (key.equals(detailPage) || key.equals(openHomePage)){
            rl_status.setVisibility(View.VISIBLE);
            int yxf_sdk_white = MResource.getColorID(this, "yxf_sdk_white");
            int color = this.getResources().getColor(yxf_sdk_white);
            Eyes.setStatusBarLightMode(instance,color);
            rl_status.setBackgroundColor(color);
        }else {
            rl_status.setVisibility(View.GONE);
            int colorID = MResource.getColorID(this, "youxiaofu_sdk_theme");
            int color1 = this.getResources().getColor(colorID);
            Eyes.setStatusBarColor(instance,color1);
        }
    }

    /**
     * Reads the Intent extras. key and params are trimmed, so both extras must be present. params
     * is parsed as JSON only for detail keys; on a JSONException the error is logged, no analytics
     * are sent, and link_id and link_title stay "".
     */
    private void initdata() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mSettings = (Settings) intent.getSerializableExtra("settings");
        key = intent.getStringExtra("key").trim();
        String params = intent.getStringExtra("params").trim();
        if (key.equals(detailPage)||key.equals(openHomePage)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // Each field is read only when its name appears in the raw params text, so an
                // absent field leaves its default "".
                if (params.contains("contentcard_id")) {
                    link_id = jsonObject.optString("contentcard_id").trim();
                }
                if (params.contains("contentcard_name")) {
                    link_title = jsonObject.optString("contentcard_name").trim();
                }
                JSONObject object = new JSONObject();
                object.put("contentcard_id", link_id);
                object.put("contentcard_name", link_title);
                object.put("game_ID", SDKAppService.gameid);
                object.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                CollectData.getInstance().GrowIoCollect("baike_contentPage_view", object);
                CollectData.getInstance().multiCollect(1017,
                        33, new String[]{link_id, link_title,
                                SDKAppService.gameid, Util.getAppName(ContextManager.getGlobalContext())});
            } catch (JSONException e) {
                LogUtil.getInstance(TAG).e(e.toString());
                e.printStackTrace();
            }
        }

        if (mSettings.orientation == null) {
            mSettings.orientation = "";
        }

        LogUtil.getInstance(TAG).d(String.format("initdata: url = %s 设置参数 = %s", url, mSettings.toString()));
        // The share data request is started only for detail keys, and its result arrives
        // asynchronously through getUrlMessage.
        if (key.equals(openHomePage) || key.equals(detailPage)) {
            getUrlMessage(this, url);
        }
    }

    /**
     * Remote debugging is turned on only when Constants.isTest is set. With isClip, rounded 5 dp
     * corners are clipped only on SDK levels above 21.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebViewSetting() {
        if (Constants.isTest) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (mSettings.isClip){
            if (Build.VERSION.SDK_INT > 21) {
                webView.setClipToOutline(true);
                webView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), DimensionUtil.dip2px(instance,5));
                    }
                });
            }
        }

        // WebView timers are shared by the whole process, so they are resumed here in case another
        // page paused them.
        webView.resumeTimers();
        WebViewConfigManager.INSTANCE.setConfig(webView);

        jsBridge = new IX(this);
        jsBridge.setWebView(webView);
        // The bridge gets this WebView and is exposed to page JavaScript under the name "ix".
        webView.addJavascriptInterface(jsBridge, "ix");
        // Page titles go into mTitle. The progress bar is shown and updated below 100 and hidden
        // once progress reaches 100.
        webView.setWebChromeClient(new MyChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress < 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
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

            // Only logs and then defers to the default, which returns false, so the WebView loads
            // each navigation itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.getInstance(TAG).d("shouldOverrideUrlLoading url : "+url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        mloadUrl();
    }

    private void mloadUrl() {
        webView.loadUrl(url);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.getInstance(TAG).d("hasFocus : "+hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.getInstance(TAG).d("onResume");
    }


    /**
     * On BACK, analytics are logged only for detail keys, then jumpHomePage, then WebView history
     * is tried. With no history, canCancel lets the default handling finish the activity;
     * otherwise the key is consumed and the page stays. Other keys go straight to the default
     * handling.
     */
    @Override
    public boolean onKeyUp(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK ) {
            if (key.equals(detailPage)||key.equals(openHomePage)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("contentcard_id", link_id);
                    object.put("contentcard_name", link_title);
                    object.put("game_ID", SDKAppService.gameid);
                    object.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_cancel_click_count", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CollectData.getInstance().multiCollect(1017,
                        34,
                        new String[]{link_id, link_title});

            }
            if (jumpHomePage()){
                return true;
            }else {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    if (mSettings.canCancel) {
                        return super.onKeyUp(keycode, event);
                    } else {
                        return true;
                    }
                }
            }
        }
        return super.onKeyUp(keycode, event);
    }

    /**
     * Only openHomePage leads away. It opens a new instance in portrait with isCenter "false" on
     * the home url, filling SDKAppService.wikiBaiduJumpUrl with Constants.WEBVIEW_WIKI_HOME_URL
     * plus the game id if it is blank, then finishes. The new instance has key homePage, so its
     * own call returns false and the jumps don't loop.
     */
    private boolean jumpHomePage(){
        if (key.equals(openHomePage)){
            LogUtil.getInstance(TAG).e("首个页面是详情页");
            Settings create = Settings.create();
            Settings settings = create.orientation("s").isCenter("false");
            if (SDKAppService.wikiBaiduJumpUrl.trim().isEmpty()){
                SDKAppService.wikiBaiduJumpUrl = Constants.WEBVIEW_WIKI_HOME_URL+SDKAppService.gameid;
            }
            jump(instance, SDKAppService.wikiBaiduJumpUrl, settings, false, homePage,"");
            finish();
            return true;
        }else {
           return false;
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.getInstance(TAG).d("onDestroy");

        // Sets isDoingJob back to true whenever isCenter is "false", whichever window branch ran
        // in onCreate.
        if ("false".equals(mSettings.isCenter)) {
            SDKAppService.isDoingJob =true;
        }
        if (mGameShareSentDialog != null && mGameShareSentDialog.isShowing()) mGameShareSentDialog.dismiss();
        if (webView != null) {
            // The WebView is removed from its parent and stopped, with JavaScript off, before
            // destroy. destroy is wrapped so an exception there is only logged.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Exception e) {
                LogUtil.getInstance(TAG).e("webView销毁出现错误 = "+e.toString());
            }
        }
        // The bridge is released and cleared after the WebView is gone.
        if (jsBridge != null) {
            jsBridge.releaseSource();
            jsBridge = null;
        }

        super.onDestroy();
    }

    /**
     * Handles results for request code 5173 while one of MyChromeClient's static upload callbacks
     * is pending. UploadMsg, which takes a single Uri, is checked before UploadMsg2, which takes
     * an array. Each callback is cleared after it is called, so a later chooser starts fresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getInstance(TAG).d("onActivityResult resultCode ："+resultCode);
        LogUtil.getInstance(TAG).d("onActivityResult requestCode ："+requestCode);
        if (requestCode == 5173 && MyChromeClient.UploadMsg != null) {
            LogUtil.getInstance(TAG).d("onActivityResult 111");
            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg = "+MyChromeClient.UploadMsg);
            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg2 = "+MyChromeClient.UploadMsg2);
            LogUtil.getInstance(TAG).d("onActivityResult 111 aaa");
            // The Uri is null when the pick was cancelled or returned no data, and that null is
            // still delivered to the callback.
            Uri uri = data != null && resultCode == RESULT_OK
                    ? data.getData()
                    : null;
            if (null != uri) {
                LogUtil.getInstance(TAG).d("onActivityResult 111 bbb");
                // When ImageFilePath resolves a local path, the content Uri is replaced by a file
                // Uri built from that path. Otherwise the original Uri is kept.
                String pathImage = ImageFilePath.getPath(this, uri);
                if (!TextUtils.isEmpty(pathImage)) {
                    uri = Uri.parse("file:///" + pathImage);
                }
            }
            MyChromeClient.UploadMsg.onReceiveValue(uri);
            MyChromeClient.UploadMsg = null;
        } else if (requestCode == 5173 && MyChromeClient.UploadMsg2 != null) {
            LogUtil.getInstance(TAG).d("onActivityResult 222");
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                // A successful result with no data Intent is treated as a camera capture, read
                // from MyChromeClient.mCameraFilePath when that path is set.
                if (data == null) {
                    LogUtil.getInstance(TAG).d("onActivityResult 222 aaa MyChromeClient.mCameraFilePath : "+MyChromeClient.mCameraFilePath);
                    if (MyChromeClient.mCameraFilePath != null) {
                        results = new Uri[]{Uri.fromFile(new File(MyChromeClient.mCameraFilePath))};
                    }
                } else {
                    String dataString = data.getDataString();
                    LogUtil.getInstance(TAG).d("onActivityResult 222 bbb;"+dataString);
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // results stays null on cancel or when nothing usable came back, and that null is
            // passed on as well.
            MyChromeClient.UploadMsg2.onReceiveValue(results);
            MyChromeClient.UploadMsg2 = null;
        } else {
            LogUtil.getInstance(TAG).d("onActivityResult 333");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        LogUtil.getInstance(TAG).business("SDKAppService.isLogin :"+ SDKAppService.isLogin);
    }

    /**
     * onSuccess stores the bean without switching threads. onFail sets isFail and posts the
     * message toast to the UI thread of the given activity.
     */
    private void getUrlMessage(Activity activity, String url) {
        new UriIdentifyTask(url, new IBaseCallBack<UriIdentifyBean>() {
            @Override
            public void onSuccess(UriIdentifyBean data) {
                uriIdentifyBean = data;
            }

            @Override
            public void onFail(final String msg) {
                isFail = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(activity, msg);
                    }
                });
            }
        }).execute();
    }

    /**
     * Watches global layout of the content view's first child and resizes it to the visible
     * display frame when the visible area shrinks by more than a quarter of the root view height.
     */
    static class AndroidBug5497Workaround {
        public static void assistActivity(Activity activity) {
            new AndroidBug5497Workaround(activity);
        }

        private final View mChildOfContent;
        /**
         * Starts at 0, so the first layout pass always applies a height.
         */
        private int usableHeightPrevious;
        private final FrameLayout.LayoutParams frameLayoutParams;

        private AndroidBug5497Workaround(Activity activity) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        /**
         * Worked example with a 2340 px root: a visible height of 1400 gives a difference of 940,
         * which is over 585, so the child height becomes 1400. A visible height of 2250 gives a
         * difference of 90, so the child goes back to 2340. The child is re-laid out only when the
         * visible height changes.
         */
        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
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

        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            // The usable height is the height of the window's visible display frame, which shrinks
            // when something such as a keyboard covers part of the window.
            return (r.bottom - r.top);
        }
    }
}
