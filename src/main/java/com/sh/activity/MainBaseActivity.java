/*
 * Hosts the Egret native game runtime, connects it to the app message bus and crash reporting, and
 * records the screen's safe-area margins in the shared base config. A subclass calls
 * initNativeAndroid first so that nativeAndroid exists, then calls enterGame. enterGame shows the
 * Egret root view only once the configured username and ip are non-empty and the base version
 * check passes; any later successful call sends a reload message instead. handleMsg answers the
 * game script's requests for the base config or the username. Lifecycle callbacks pass pause,
 * resume and exit on to the runtime once it has been created.
 */
package com.sh.activity;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import com.sh.common.JSONConfig;
import com.sh.common.PermissionsUtils;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.msg.IMessageHandler;
import com.sh.msg.MessageManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainBaseActivity extends BaseActivity implements IMessageHandler {
	static {
		// The static block loads the native library once, when the class is initialized, before
		// any instance or runtime exists.
		System.loadLibrary("native-lib");
	}

	/**
	 * Stays null until initNativeAndroid runs, which is why the lifecycle overrides below check it
	 * before use.
	 */
	public EgretNativeAndroid nativeAndroid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void init() {

	}

	// 用来初始化Native
	protected void initNativeAndroid() {
		// 创建EgretNativeAndroid对象
		nativeAndroid = new EgretNativeAndroid(this);
		// 检测是否支持OpenGL ES 2.0
		if (!nativeAndroid.checkGlEsVersion()) {
			// On devices without GLES 2.0 the method returns after the object has been created, so
			// nativeAndroid is non-null but initialize is never called on it.
			Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
			return;
		}

		// 调试模式下显示FPS
		nativeAndroid.config.showFPS = APPConfig.getInstance().getBaseConfig()
				.getBoolean(APPConfig.APPConfigKey.debug.Value());
		// 设置FPS输出间隔，仅在showFPS为true时有效
		nativeAndroid.config.fpsLogTime = 60;
		nativeAndroid.config.disableNativeRender = false;
		// 不清除缓存数据
		nativeAndroid.config.clearCache = false;
		// 设置游戏启动超时时间
		nativeAndroid.config.loadingTimeout = 0;
		// 设置沉浸式体验
		nativeAndroid.config.immersiveMode = true;
		// Notch区域
		nativeAndroid.config.useCutout = true;
		// All config fields are assigned before initialize is called with the game URL below.
		nativeAndroid.config.preloadPath = APPConfig.getInstance().getPreloadPath();
		// 加载游戏地址
		if (!nativeAndroid.initialize(APPConfig.getInstance().getGameUrl())) {
			LogUtil.tips("Initialize native failed.");
		}
	}

	/**
	 * Set to true on the first successful entry and never reset in this class, so every later
	 * successful enterGame takes the reload branch.
	 */
	protected boolean hasEnterGame = false;

	protected void enterGame() {
		String username = APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.username.Value());
		String ip = APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.ip.Value());
		LogUtil.i("进入游戏:" + username + "," + ip + "," + APPData.getInstance().checkBaseVersionOK());
		// All three conditions must hold. Otherwise the call does nothing and leaves hasEnterGame
		// false, so it can be called again once username, ip and version are ready. For example,
		// an empty username skips both branches.
		if (username != null && username.length() > 0 && ip != null && ip.length() > 0
				&& APPData.getInstance().checkBaseVersionOK()) {
			if (hasEnterGame) {
				MessageManager.getInstance().sendMsg("ResReLoadGame");
				LogUtil.i("reload游戏:" + username);
			} else {
				// First entry sets up crash reporting and then replaces the content view with the
				// Egret root layout. This needs nativeAndroid to be non-null, so initNativeAndroid
				// must have run first.
				initBugly();
				// 获取EgretView
				setContentView(nativeAndroid.getRootFrameLayout());
				hasEnterGame = true;
				LogUtil.i("进入游戏ok:" + username);
			}
		}
	}

	protected void initBugly() {
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
		JSONConfig jc = APPConfig.getInstance().getBaseConfig();
		// The channel is "<platform>_<qudao>" and the version is "<baseVersion>_<version>", both
		// read from the base config. For example, platform "android" with qudao "01" gives
		// "android_01".
		strategy.setAppChannel(jc.getString(APPConfig.APPConfigKey.platform.Value()) + "_"
				+ jc.getString(APPConfig.APPConfigKey.qudao.Value()));
		strategy.setAppVersion(jc.getString(APPConfig.APPConfigKey.baseVersion.Value()) + "_"
				+ jc.getString(APPConfig.APPConfigKey.version.Value()));
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
		// Stores the current username under the key named username, so crash reports carry the
		// logged-in account.
		CrashReport.putUserData(getApplicationContext(), APPConfig.APPConfigKey.username.Value(),
				APPData.getInstance().getUsername());
	}

	@Override
	public void addMsgHandle(String... key) {
		// Registers each key with the MessageManager; a call with no keys registers nothing.
		for (int i = 0; i < key.length; i++) {
			MessageManager.getInstance().addCallBack(key[i]);
		}
	}

	@Override
	public void handleMsg(String name, String data) {
		// Names are compared without regard to case. Any other name is ignored here, so subclasses
		// add their own cases after calling super.
		if (name.equalsIgnoreCase("ReqGetUserData"))// 返回基础配置
		{
			// Replies with the whole base config as a string, including any screen margins that
			// getCutoutInfor has already written.
			MessageManager.getInstance().sendMsg("ResGetUserData",
					APPConfig.getInstance().getBaseConfig().toString());
		} else if (name.equalsIgnoreCase("ReqGetUserName2"))// 获取登录账号
		{
			onGetUserName();
		}
	}

	/**
	 * Overridable hook: this version replies at once with the stored username, while a subclass
	 * may reply later instead.
	 */
	protected void onGetUserName() {
		MessageManager.getInstance().sendMsg("ResGetUserName2", APPData.getInstance().getUsername());
	}

	public final static int remoteCfg = 1;
	public final static int usernameok = 2;
	public final static int downLoadFail = 3;
	public final static int versionUpdate = 4;
	public final static int versionFinish = 5;
	public final static int unzipFail = 6;
	public final static int copyFail = 7;
	public final static int delFail = 8;
	public final static int mkFFail = 9;

	@Override
	public EgretNativeAndroid getNativeAndroid() {
		return nativeAndroid;
	}

	@Override
	protected void exitGame() {
		super.exitGame();
		// exitGame is also reached from onDestroy, so the null check covers an activity whose
		// runtime was never created.
		if (nativeAndroid != null) {
			nativeAndroid.exitGame();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (nativeAndroid != null) {
			nativeAndroid.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		exitGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (nativeAndroid != null) {
			nativeAndroid.resume();
		}
	}

	/**
	 * Writes four safe-area margins into the base config, scaled to a 1136-pixel design width with
	 * ratio = 1136 / widthPixels and each value rounded up. For example, on a screen 2272 px wide
	 * the ratio is 0.5, so a 90 px top inset becomes ceil(45.0) = 45.
	 */
	public void getCutoutInfor() {
		Rect mTouchRect = new Rect();
		getWindow().getDecorView().getGlobalVisibleRect(mTouchRect);
		// 获取屏幕宽高
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float realWidth = (float) metrics.widthPixels;
		int realHeight = metrics.heightPixels;
		// 换算到1136宽度下的比例
		float ratio = 1136.0f / realWidth;
		// On API 28 and above nothing is written now. The margins are set inside an insets
		// listener on the decor view, only when insets are dispatched and only when the cutout
		// reports at least one bounding rect; with no cutout nothing is written at all.
		if (Build.VERSION.SDK_INT >= 28) {
			int defaultStatusBarHeight = getStatusBarHeight(getResources());
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					if (null == insets) {
						// Every path returns the insets unchanged, so normal inset dispatch to the
						// view continues.
						return insets;
					}
					// Android P获取刘海屏信息
					DisplayCutout displayCutout = insets.getDisplayCutout();
					// 不为空则是存在刘海屏
					if (null == displayCutout) {
						// 不存在刘海屏
						LogUtil.i("无刘海");
					} else {
						// 存在刘海屏
						List<Rect> rects = displayCutout.getBoundingRects();

						if (null != rects && rects.size() > 0) {
							JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
							baseConfig.add(APPConfig.APPConfigKey.screenleftMargin.Value(),
									(int) Math.ceil(displayCutout.getSafeInsetLeft() * ratio));
							baseConfig.add(APPConfig.APPConfigKey.screenBottomMargin.Value(),
									(int) Math.ceil(displayCutout.getSafeInsetBottom() * ratio));
							baseConfig.add(APPConfig.APPConfigKey.screenTopMargin.Value(),
									(int) Math.ceil(displayCutout.getSafeInsetTop() * ratio));
							baseConfig.add(APPConfig.APPConfigKey.screenrightMargin.Value(),
									(int) Math.ceil(displayCutout.getSafeInsetRight() * ratio));
						}
					}
					return insets;
				}
			});
		} else {
			// Below API 28 the left, right and bottom margins are 0, and the top margin is the
			// status bar height scaled by ratio. For example, 72 px on a screen 1080 px wide gives
			// ceil(72 × 1136 / 1080) = ceil(75.73) = 76.
			int defaultStatusBarHeight = getStatusBarHeight(getResources());
			JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
			baseConfig.add(APPConfig.APPConfigKey.screenleftMargin.Value(), 0);
			baseConfig.add(APPConfig.APPConfigKey.screenBottomMargin.Value(), 0);
			// 得到的是像素,换算为1136宽度下的值
			baseConfig.add(APPConfig.APPConfigKey.screenTopMargin.Value(), (int) Math.ceil(defaultStatusBarHeight * ratio));
			baseConfig.add(APPConfig.APPConfigKey.screenrightMargin.Value(), 0);
		}
	}

	public static int getStatusBarHeight(Resources res) {
		int result = 0;
		// Looks up the platform dimen named status_bar_height by name and returns its size in
		// pixels.
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		result = res.getDimensionPixelSize(resourceId);
		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result to the same PermissionsUtils singleton that requestPermission uses,
		// after the framework's own handling in super.
		PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	public void requestPermission(String[] permissions, PermissionsUtils.IPermissionsResult iPermissionsResult) {
		PermissionsUtils.getInstance().requestPermission(this, permissions, iPermissionsResult);
	}
}
