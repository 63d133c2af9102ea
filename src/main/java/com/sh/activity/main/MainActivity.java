/*
 * Connects the Egret game to a release SDK for login, payment and role reporting. onCreate shows
 * the splash screen and starts SDK initialization; the SDK's initSuccess callback then runs
 * initGame, which builds the runtime and message bus and tries to enter the game under the fixed
 * username "ceshi". When the game asks for the username, the SDK login screen opens. After a
 * successful login the client server confirms the session, and its userId becomes the username
 * before enterGame runs again. Numeric messages from the game map to SDK pay, level, role and info
 * calls, and every Activity lifecycle callback is forwarded to the SDK.
 */
package com.sh.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.sh.activity.MainVersionActivity;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.msg.MessageManager;
import com.sh.utils.GameTool;
import com.tencent.bugly.crashreport.CrashReport;
import com.dralato.release.ICallback;
import com.dralato.release.YYReleaseSDK;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.util.SDKUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MainActivity extends MainVersionActivity {
	private boolean isInit = false;
	private String TAG = "GHZ";

	/**
	 * One callback object is passed to every SDK call in this class, so results for init, login,
	 * pay, role and logout all arrive in these methods.
	 */
	private ICallback mICallback = new ICallback() {

		@Override
		public void initSuccess() {
			// initGame runs before isInit is set, so isInit stays false if initGame throws.
			initGame();
			isInit = true;
		}

		@Override
		public void onError(int code, String message) {
			// Errors are only logged. Codes 1 to 8 log fixed messages and any other code logs the
			// SDK's message; nothing is retried.
			switch (code) {
				case 1:
					Log.e(TAG, "初始化失败");
					break;
				case 2:
					Log.e(TAG, "登陆失败");
					break;
				case 3:
					Log.e(TAG, "支付失败");
					break;
				case 4:
					Log.e(TAG, "创建角色失败");
					break;
				case 5:
					Log.e(TAG, "进入游戏角色上报失败");
					break;
				case 8:
					Log.e(TAG, "支付完成，无关支付结果");
					break;
				case 6:
					Log.e(TAG, "注销失败");
					break;
				case 7:
					Log.e(TAG, "退出失败");
					break;
				default:
					Log.e(TAG, "错误" + message);
					break;
			}
		}

		@Override
		public void loginSuccess(UserInfoModel userInfoModel) {
			String username = userInfoModel.sessionId;
			// 不输出sessionId
			Log.e("yiyuanPlatform", "loginSuccess pid=" + userInfoModel.pid + ", appId=" + userInfoModel.appId);
			// A successful login does not enter the game directly; verifyToken must first confirm
			// the session with the server.
			verifyToken(userInfoModel.sessionId, userInfoModel.pid, userInfoModel.appId);
		}

		@Override
		public void setGameInfoSuccess(String message) {
			Log.e(TAG, "上报角色成功");
		}

		@Override
		public void createRoleSuccess() {
			Log.e(TAG, "创建角色成功");
		}

		@Override
		public void paySuccess(String orderId) {
			Toast.makeText(MainActivity.this, "支付成功，订单号为：" + orderId, Toast.LENGTH_SHORT).show();

		}

		@Override
		public void exitSuccess() {
		}

		@Override
		public void logoutSuccess() {
			// After an SDK logout the username goes back to the same fixed value that initGame
			// uses, and the game script is told to reload.
			APPData.getInstance().setUsername("ceshi");
			MessageManager.getInstance().sendMsg("ResReLoadGame");
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		YYReleaseSDK.getInstance().showSplash(this);
		YYReleaseSDK.getInstance().onCreate(this);
		// Game setup waits for initSuccess instead of running here, so nativeAndroid stays null
		// until the SDK finishes initializing; the base lifecycle overrides allow for that.
		YYReleaseSDK.getInstance().sdkInit(MainActivity.this, mICallback);
	}

	private void initGame() {
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		// initNativeAndroid has to come before enterGame, which installs the Egret root view, and
		// getCutoutInfor fills in the margins before the game can request the base config.
		initNativeAndroid();
		MessageManager.getInstance().init(this);
		getCutoutInfor();
		GameTool.getInstance().requsetBaseVersion(msgHandler);
		APPData.getInstance().setUsername("ceshi");
		// Succeeds only if the base config already holds a username and ip and the base version
		// check passes at this moment; otherwise nothing changes until a later call.
		enterGame();
	}

	/**
	 * 登录token二次验签
	 */
	private void verifyToken(String sessionId, String platformId, String appId) {
		JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
		// Sends a GET request to "<clientServer>/<platform>/php/secondaryValidation.php" with
		// sessionId, platformId and appId as query parameters.
		String cvurl = baseConfig.getString(APPConfig.APPConfigKey.clientServer.Value()) + "/" + baseConfig.getString(APPConfig.APPConfigKey.platform.Value()) + "/php/secondaryValidation.php";
		LogUtil.i(cvurl);
		OkHttpUtils
				.get()
				.url(cvurl)
				.addParams("sessionId", sessionId)
				.addParams("platformId", platformId)
				.addParams("appId", appId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						LogUtil.tips("请求验签失败:" + e.getMessage());
						GameInfo gameInfo = new GameInfo();
						YYReleaseSDK.getInstance().onSdkLogOut(MainActivity.this, gameInfo, mICallback);
					}

					@Override
					public void onResponse(String s, int i) {
						JSONConfig jc = JSONConfig.parse(s);
						if (null == jc) {
							LogUtil.tips("验签返回json解析失败:" + s);
							GameInfo gameInfo = new GameInfo();
							YYReleaseSDK.getInstance().onSdkLogOut(MainActivity.this, gameInfo, mICallback);

						} else {
							String errcode = jc.getString("code");
							// Success requires code "0", compared without regard to case.
							// data.userInfo.userId becomes the username, and enterGame then enters
							// the game or reloads it if it was already entered.
							if (errcode.equalsIgnoreCase("0")) {
								String code = jc.getJSONObject("data").getJSONObject("userInfo").getString("userId");
								Log.e(TAG, "登录验证成功：" + code);
								APPData.getInstance().setUsername(code);
								enterGame();
							} else {
								LogUtil.tips("验签失败:" + errcode);
								GameInfo gameInfo = new GameInfo();
								YYReleaseSDK.getInstance().onSdkLogOut(MainActivity.this, gameInfo, mICallback);
							}
						}
					}
				});
	}


	protected void startLogin() {
		// 调起SDK登录界面，登录成功后在回调中验签
		YYReleaseSDK.getInstance().sdkLogin(MainActivity.this, mICallback);
	}


	/**
	 * 获取username
	 */
	@Override
	protected void onGetUserName() {
		// Instead of answering ReqGetUserName2 at once, this opens the login UI; the username is
		// set later by verifyToken.
		startLogin();
	}

	// 请求支付签名
	private void verifySign(String playerinfo, String nyAppId, StringCallback callback) {
		// Builds the payment signing request from the game's JSON fields uid, orderId, roleId, sid
		// and rechargeCfg.rmb. The amount is rmb × 100, so rmb 6 gives "600", the same value
		// handleMsg sets as the money.
		JSONConfig jc = JSONConfig.parse(playerinfo);
		JSONConfig payInfo = jc.getJSONObject("rechargeCfg");

		String username = jc.getString("uid");
		String orderId = jc.getString("orderId");
		String gtid = jc.getString("roleId");

		String zoneId = jc.getInt("sid") + "";
		String amount = payInfo.getInt("rmb") * 100 + "";

		JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();

		// Sends a GET request to "<clientServer>/<platform>/php/verify.php".
		String url = baseConfig.getString(APPConfig.APPConfigKey.clientServer.Value()) + "/" + baseConfig.getString(APPConfig.APPConfigKey.platform.Value()) + "/php/verify.php";

		LogUtil.i(url);
		OkHttpUtils
				.get()
				.url(url)
				.addParams("appId", nyAppId)
				.addParams("uid", username)
				.addParams("cpOrderId", orderId)
				.addParams("roleId", gtid)
				.addParams("zoneId", zoneId)
				.addParams("amount", amount)
				.build()
				.execute(callback);
	}


	@Override
	public void handleMsg(String msg, String data) {
		// super runs first, so ReqGetUserData and ReqGetUserName2 follow the base handling, the
		// latter through the onGetUserName override here.
		super.handleMsg(msg, data);
		if (msg.equalsIgnoreCase("1007")) {
			// Message 1007 is a payment. The order is built from rechargeCfg with count 1 and
			// ratio "100", and doPay starts only after verify.php returns the signature; if that
			// request fails, only a tip is shown and no payment begins.
			JSONConfig jc = JSONConfig.parse(data);
			JSONConfig payInfo = jc.getJSONObject("rechargeCfg");
			//补充参数
			GameInfo gameInfo = getGameInfo(data);
			// Declared final so the anonymous callback below can capture it, and that callback
			// fills in the signature before doPay.
			final GamePayInfo data1 = new GamePayInfo();
			data1.setExtInfo("");
			data1.setMoney(payInfo.getInt("rmb") * 100 + "");
			// The notify URL comes from the base config key "callback_url".
			data1.setNotifyUrl(APPConfig.getInstance().getBaseConfig().getString("callback_url"));
			data1.setCpOrderId(jc.getString("orderId"));
			data1.setProductCount(1);
			data1.setProductId(payInfo.getInt("id") + "");
			data1.setProductName(payInfo.getString("name"));
			data1.setRatio("100");
			verifySign(data, SDKUtils.getAppId(MainActivity.this), new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					LogUtil.tips("请求支付验签失败:" + e.getMessage());
				}

				@Override
				public void onResponse(String response, int id) {
					data1.setSign(response);
					YYReleaseSDK.getInstance().doPay(MainActivity.this, gameInfo, data1, mICallback);
				}
			});
		} else if (msg.equalsIgnoreCase("1005")) {
			// Message 1005 reports a level change, 1004 a new role and 1001 the entered role; each
			// builds its GameInfo from the same JSON fields.
			GameInfo gameInfo = getGameInfo(data);
			YYReleaseSDK.getInstance().levelUpdate(MainActivity.this, gameInfo);
		} else if (msg.equalsIgnoreCase("1004")) {
			GameInfo gameInfo = getGameInfo(data);
			YYReleaseSDK.getInstance().createRole(MainActivity.this, gameInfo, mICallback);
		} else if (msg.equalsIgnoreCase("1001")) {
			GameInfo gameInfo = getGameInfo(data);
			YYReleaseSDK.getInstance().setGameInfo(MainActivity.this, gameInfo, true, mICallback);
		} else if (msg.equalsIgnoreCase("Req_apiChangeAccount")) {
			GameInfo gameInfo = getGameInfo(data);
			// An account switch goes through SDK logout, whose logoutSuccess resets the username
			// and sends ResReLoadGame.
			YYReleaseSDK.getInstance().onSdkLogOut(MainActivity.this, gameInfo, mICallback);
		}
	}

	/**
	 * Maps the game's JSON to the SDK's GameInfo, turning numbers into strings. sid fills both the
	 * zone id and the server id, and the level change time copies createTime. Null or empty data
	 * returns a blank GameInfo.
	 */
	public GameInfo getGameInfo(String data) {
		GameInfo gameData = new GameInfo();
		if (data != null && !data.equalsIgnoreCase("")) {
			JSONConfig jc = JSONConfig.parse(data);
			gameData.setRoleId(jc.getString("roleId"));//当前登录的玩家角色ID
			gameData.setRoleLevel(jc.getInt("level") + "");//等级
			gameData.setRoleName(jc.getString("roleName"));//角色名
			gameData.setZoneId(jc.getInt("sid") + "");
			gameData.setServerId(jc.getInt("sid") + "");//当前登录的玩家角色所在服务器ID
			gameData.setZoneName(jc.getString("serverName"));//当前登录的玩家角色所在服务器名称
			gameData.setVipLevel(jc.getInt("vip") + "");
			gameData.setRolePower(jc.getInt("power") + "");//玩家角色战力
			gameData.setBalance(jc.getInt("nowMoney") + "");
			gameData.setCreateTime(jc.getInt("createTime") + "");
			gameData.setLevelChangeTime(gameData.getCreateTime());
			gameData.setPartyName(jc.getString("unionName"));//玩家角色在该服务器里的帮会名称
		}
		return gameData;
	}

	@Override
	protected void onPause() {
		super.onPause();
		YYReleaseSDK.getInstance().onSdkPause(MainActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop already runs on the UI thread, where runOnUiThread executes the runnable
		// immediately.
		runOnUiThread(new Runnable() {
			public void run() {
				YYReleaseSDK.getInstance().onSdkStop(MainActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		YYReleaseSDK.getInstance().onSdkResume(MainActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		YYReleaseSDK.getInstance().onSdkStart(MainActivity.this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		YYReleaseSDK.getInstance().onRestart(MainActivity.this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		YYReleaseSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// super runs first, so the base onDestroy has already called exitGame on the runtime
		// before the SDK is told.
		super.onDestroy();
		YYReleaseSDK.getInstance().onSdkDestory(MainActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YYReleaseSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 按返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and the SDK decides what happens. Only if the SDK calls
		// exitGame does the activity finish and the process end through System.exit(0).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			YYReleaseSDK.getInstance().onBackKey(this, new OnKeyPress() {
				@Override
				public void exitGame() {
					MainActivity.this.finish();
					System.exit(0);
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
