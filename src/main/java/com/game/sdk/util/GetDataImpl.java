/*
 * Sends the SDK's HTTP requests and drives game-package download and install. The ResultCode
 * wrappers post a JSON body through doRequest, which merges shared device and game fields into it,
 * sets headers and returns the response text or null. Each wrapper then parses that text and
 * records success or failure in DialogUtil.flag for code that checks it afterwards. doGetRequest
 * builds a query string for GET calls, and the add*GetParam helpers are the URL-encoded
 * counterparts of the add*Param JSON helpers. downloadAPK starts an async download and shows a
 * progress dialog held on the singleton. On success it tags the APK with channel data and launches
 * the system installer; on failure it retries a mirror URL or hands the link to the browser.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.bean.YiYuanInfo;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.download.GameUpdateReceiver;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.ui.dialog.ShowDowningDialog;
import com.game.sdk.util.zip.ZipChannelKit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton. The request helpers are static and need no instance, while the
 * download methods keep their progress dialog in instance state.
 */
public class GetDataImpl {

	private static final String TAG = "-----GetDataImpl-----";
	/**
	 * Holds the context from the first getInstance call; later calls replace it only while it is
	 * still null.
	 */
	private static Context ctx;
	private static GetDataImpl getdataImpl;
	/**
	 * Logged before each request so that log entries from separate calls can be told apart.
	 */
	private static final String IFS = "============================";

	private GetDataImpl(Context context) {
		// Writes the static field through the instance, so the one shared context is set here.
		this.ctx = context;
	}

	/**
	 * @describe：初始化 GetDataImpl
	 */
	public static GetDataImpl getInstance(Context context) {
		// The instance is created only once and is not synchronized. Every later caller receives
		// the object built with the first context passed in.
		if (getdataImpl == null) {
			getdataImpl = new GetDataImpl(context);
		}
		if (ctx == null){
			ctx = context;
		}
		return getdataImpl;
	}

	/**
	 * Asks the server to check the account for password recovery. A null response means the
	 * request failed; that sets DialogUtil.flag to true and returns null. Any response sets the
	 * flag to false, but a body that is not valid JSON still leaves the result null.
	 */
	public ForgetPasswdBean ForGetPas(String body){
		String json  = doRequest(Constants.PWD_CHECK_ACC(), body);
		ForgetPasswdBean forgetPlayer = null;
		if (json == null) {
			DialogUtil.flag = true;
			return forgetPlayer;
		}else{
			DialogUtil.flag = false;
			try {
				forgetPlayer= new ResultCode().ForGetJson(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return forgetPlayer;
	}
	/**
	 * Unlike ForGetPas, this creates the ResultCode before parsing. A response that is not valid
	 * JSON therefore returns an empty ResultCode rather than null, while a failed request still
	 * returns null.
	 */
	public ResultCode ForGetPasByPhone(String body){
		String json  = doRequest(Constants.PWD_BY_PHONE(), body);
		ResultCode resultCode = null;
		if (json == null) {
			DialogUtil.flag = true;
			return resultCode;
		}else{
			DialogUtil.flag = false;
			resultCode = new ResultCode();
			try {
				resultCode.getPwdByPhone(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	/**
	 * @describe：获取用户游戏信息
	 */
	public ResultCode getUserGameInfo(String body) {
		// Same flow as ForGetPasByPhone: null and flag true on request failure, otherwise a
		// ResultCode filled from the game-info response.
		String json = doRequest(Constants.GAME_INFO(), body);
		ResultCode resultCode = null;
		if (json == null) {
			DialogUtil.flag = true;
			return resultCode;
		}else{
			DialogUtil.flag = false;
			resultCode = new ResultCode();
			try {
				resultCode.getUserGameInfo(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	/** 主页登录红点接口 */
	public ResultCode getRedPoint(String body) {
		// Same request-then-parse flow, filling the ResultCode from the red-point response.
		String json = doRequest(Constants.REDPOINT(), body);
		ResultCode resultCode = null;
		if (json == null) {
			DialogUtil.flag = true;
			return resultCode;
		}else{
			DialogUtil.flag = false;
			resultCode = new ResultCode();
			try {
				resultCode.getRedPoint(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	/**
	 * 获取最新版本号
	 * @param body
	 * @return
	 */
	public ResultCode getLatestVersion(String body){
		// Same flow; the parsed ResultCode carries the latest-version response fields.
		String json = doRequest(Constants.LATEST_VERSION(), body);
		ResultCode resultCode = null;
		if (json == null) {
			DialogUtil.flag = true;
			return resultCode;
		}else{
			DialogUtil.flag = false;
			resultCode = new ResultCode();
			try {
				resultCode.getLatestVersion(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	public ResultCode sendVoiceVerifyCode(String body){
		// Same flow, posting to the voice verification endpoint.
		String json = doRequest(Constants.SEND_VOICE_VERIFY(), body);
		ResultCode resultCode = null;
		if (json == null) {
			DialogUtil.flag = true;
			return resultCode;
		}else{
			DialogUtil.flag = false;
			resultCode = new ResultCode();
			try {
				resultCode.sendVoiceVerifyCode(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	/**
	 * 添加阅读记录接口
	 */
	public ResultCode addReadRecord(String body) {
		// Same flow for the read-record endpoint; flag true and null on failure.
		String json = doRequest(Constants.ADD_READ_RECORD(), body);
		ResultCode resultCode = null;
		if (json == null) {
			DialogUtil.flag = true;
			return resultCode;
		}else{
			DialogUtil.flag = false;
			resultCode = new ResultCode();
			try {
				resultCode.addReadRecord(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	/**
	 * Appends the logged-in user's fields as query pairs. It reads SDKAppService.yxfUserInfo,
	 * logincallBack and dm directly, so these must already be populated when it is called.
	 */
	public static void addUserCommonGetParam(StringBuilder sb) {
		try {
			// Each value is UTF-8 URL-encoded and every pair ends with '&'. The caller must strip
			// the final '&' after all pairs are added.
			sb.append("token").append('=').append(URLEncoder.encode(SDKAppService.yxfUserInfo.getToken(), "UTF-8")).append('&');
			sb.append("username").append('=').append(URLEncoder.encode(SDKAppService.yxfUserInfo.username, "UTF-8")).append('&');
			sb.append("gameUserid").append('=').append(URLEncoder.encode(SDKAppService.logincallBack.userId, "UTF-8")).append('&');
			sb.append("netEnv").append('=').append(URLEncoder.encode(SDKAppService.dm.netType, "UTF-8")).append('&');
			sb.append("phoneSupplier").append('=').append(URLEncoder.encode(Build.BRAND, "UTF-8")).append('&');
			sb.append("phoneModel").append('=').append(URLEncoder.encode(Build.MODEL, "UTF-8")).append('&');
			// Fixed literals need no encoding, so they are appended as they are.
			sb.append("phoneOS").append('=').append("android").append('&');
			sb.append("phoneOSVer").append('=').append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")).append('&');
			// The "imeil" key carries the same guest id that addCommonGetParam sends as imei and
			// guestid.
			sb.append("imeil").append('=').append(URLEncoder.encode(BffKit.getGuestId(), "UTF-8")).append('&');
			sb.append("isAutoLogin").append('=').append("no").append('&');
			sb.append("closeStatus").append('=').append(SDKAppService.closeStatus).append('&');
			sb.append("sdkDevice").append('=').append("0").append('&');
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 日志中隐藏 token
		LogUtil.getInstance(TAG).d("getBaseData Get json == " + sb.toString().replaceAll("token=[^&]*", "token=***"));
	}

	/**
	 * Appends the device and game fields shared by all GET requests, in the same '&'-terminated
	 * form as addUserCommonGetParam.
	 */
	public static void addCommonGetParam(StringBuilder sb) {

		// Falls back to an empty deviceinfo when the device manager is not yet set.
		String deviceinfo = "";
		if (SDKAppService.dm != null) {
			deviceinfo = SDKAppService.dm.deviceinfo;
		}

		try {
			// The version 12 and sdkVersion "1.7" values are fixed and match those put into the
			// JSON body by addCommonParam.
			sb.append("version").append('=').append(12).append('&');
			sb.append("sdkVersion").append('=').append(URLEncoder.encode("1.7", "UTF-8")).append('&');
			sb.append("device").append('=').append("2").append('&');
			sb.append("agent").append('=').append(URLEncoder.encode(SDKAppService.agentid, "UTF-8")).append('&');
			sb.append("expandJson").append('=').append(URLEncoder.encode(YiYuanInfo.getExpandJson(), "UTF-8")).append('&');
			sb.append("gameid").append('=').append(SDKAppService.gameid).append('&');
			sb.append("imei").append('=').append(URLEncoder.encode(BffKit.getGuestId(), "UTF-8")).append('&');
			sb.append("deviceinfo").append('=').append(URLEncoder.encode(deviceinfo, "UTF-8")).append('&');
			//添加oaid参数
			sb.append("oaid").append('=').append(URLEncoder.encode(SDKAppService.oaid, "UTF-8")).append('&');
			sb.append("androidId").append('=').append(SDKAppService.dm.android_id).append('&');
			sb.append("guestid").append('=').append(URLEncoder.encode(BffKit.getGuestId(), "UTF-8")).append('&');
			sb.append("clientType").append('=').append(1).append('&');
			sb.append("sdkDevice").append('=').append("0").append('&');
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Logged without masking; this method appends no token of its own.
		LogUtil.getInstance(TAG).d("getBaseData Get json == " + sb.toString());
	}


	/**
	 * JSON counterpart of addUserCommonGetParam with the same keys. It adds them to the given
	 * object in place and also returns that object.
	 */
	public static JSONObject addUserCommonParam(JSONObject object) {

		try {
			object.put("token", SDKAppService.yxfUserInfo.getToken());
			object.put("username", SDKAppService.yxfUserInfo.username);
			object.put("gameUserid", SDKAppService.logincallBack.userId);
			object.put("netEnv", SDKAppService.dm.netType);
			object.put("phoneSupplier", Build.BRAND);
			object.put("phoneModel", Build.MODEL);
			object.put("phoneOS", "android");
			object.put("imeil", BffKit.getGuestId());
			object.put("phoneOSVer", Build.VERSION.RELEASE);
			object.put("isAutoLogin", "no");
			object.put("closeStatus", SDKAppService.closeStatus);
			object.put("sdkDevice", "0");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 日志中隐藏 token
		LogUtil.getInstance(TAG).d("getBaseData json == " + object.toString().replaceAll("\"token\":\"[^\"]*\"", "\"token\":\"***\""));
		return object;

	}

	/**
	 * Puts the shared device and game fields into the given object and returns it.
	 * doRequestWithHeader calls it whenever addcommon is true.
	 */
	public static JSONObject addCommonParam(JSONObject object) {

		String deviceinfo = "";
		if (SDKAppService.dm != null) {
			deviceinfo = SDKAppService.dm.deviceinfo;
		}
		try {

			object.put("version", 12);
			object.put("sdkVersion", "1.7");
			object.put("imei", BffKit.getGuestId());
			object.put("device", "2");
			object.put("agent", SDKAppService.agentid);
			object.put("expandJson", YiYuanInfo.getExpandJson());
			object.put("gameid", SDKAppService.gameid);
			object.put("deviceinfo", deviceinfo);
			//添加oaid参数
			object.put("oaid", SDKAppService.oaid);
			// Sends an empty androidId when the device manager is missing, so the key is always
			// present in the body.
			if (SDKAppService.dm != null) {
				object.put("androidId", SDKAppService.dm.android_id);
			}else{
				object.put("androidId", "");
			}
			object.put("guestid", BffKit.getGuestId());
			object.put("clientType", 1);
			object.put("sdkDevice", "0");

			//腾讯账号内容
			object.put("tencentGame", "0");

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getInstance(TAG).d("addCommonParam exception");
		}
		return object;

	}

	/**
	 * doRequest
	 *
	 * @param baseurl 基地址
	 * @param map     键值对
	 * @return 返回响应内容
	 */
	public static String doGetRequest(String baseurl,
			Map<String, String> map, boolean autoaddenv) {
		HttpsURLConnection con = null;
		StringBuilder sb;
		int responseCode;
		try {
			// Builds "baseurl?k1=v1&k2=v2&". For example, base B with map {q: "a b"} and no extras
			// gives "B?q=a+b&", and the trailing '&' is removed later.
			sb = new StringBuilder(baseurl);
			sb.append('?');
			for (String string : map.keySet()) {
				sb.append(string).append('=').append(URLEncoder.encode(map.get(string))).append('&');
			}
			// The common fields go in before the user fields, so the user pairs end up last in the
			// query.
			if (autoaddenv) {
				addCommonGetParam(sb);
				addUserCommonGetParam(sb);
			}
			// Drops the final '&', or the lone '?' when the map is empty and autoaddenv is false.
			sb.deleteCharAt(sb.length() - 1);
			String url = sb.toString();
			LogUtil.getInstance(TAG).d(IFS);
			// 日志中隐藏 token
			LogUtil.getInstance(TAG).d("doRequest Url : " + url.replaceAll("token=[^&]*", "token=***"));
			// The cast requires an https baseurl, because only those URLs open an
			// HttpsURLConnection.
			con = (HttpsURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			con.setDoInput(true);
			// The token header is sent only when a user exists and has a non-empty token.
			if (SDKAppService.yxfUserInfo != null && !TextUtils.isEmpty(SDKAppService.yxfUserInfo.getToken())) {
				con.setRequestProperty("token", SDKAppService.yxfUserInfo.getToken());//这里要加空值判断
			}
			// GET requests are tagged "yiyuanB", while the POST path uses "yiyuanA".
			con.setRequestProperty("project", "yiyuanB");
			responseCode = con.getResponseCode();
			// Any status other than 200 is logged and the method falls through to return null.
			if (responseCode == 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				sb = new StringBuilder();
				String temp;
				// readLine drops line breaks, so a body "a\nb" is returned as "ab".
				while ((temp = in.readLine()) != null) {
					sb.append(temp);
				}
				in.close();
				con.disconnect();
				String response = sb.toString();
				LogUtil.getInstance(TAG).d("doRequest Response : " + response);
				return response;
			} else {
				LogUtil.getInstance(TAG).d("doGetRequest Error. code = " + con.getResponseCode());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs even after the early return, so the connection is closed on every path.
			if (con != null) {
				con.disconnect();
			}
		}
		return null;
	}


	/**
	 * Default POST path: adds the common fields, no extra headers and no user fields.
	 */
	public static String doRequest(String url, String params){
		return doRequestWithHeader(url, params, null, true, false);
	}

	/**
	 * Posts params as a JSON body and returns the response text, or null on a non-200 status or
	 * any exception. addcommon merges addCommonParam fields and addUserCommon merges the user
	 * fields.
	 */
	public static String doRequestWithHeader(String url, String params, Map<String, String> headerMap, boolean addcommon, boolean addUserCommon) {

		URL con;
		HttpURLConnection connection = null;
		int responseCode;

		JSONObject object = new JSONObject();
		if(addcommon){
			try {
				// If params is not valid JSON, the exception is caught, object stays the empty
				// JSONObject and the original params text is sent unchanged. An empty params
				// becomes "{}".
				object = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
				object = addCommonParam(object);
				params = object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG,"doRequest:123 "+e.toString());
			}
		} else {
			try {
				// Without common fields the body is only normalised. For example, params "{ \"a\"
				// : 1 }" is sent as {"a":1}.
				object = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
				params = object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG,"doRequest:123 "+e.toString());
			}
		}

		// The user fields are merged after the common ones, so any key present in both takes the
		// user value.
		if (addUserCommon) {
			object = addUserCommonParam(object);
			params = object.toString();
		}

		try {
			con = new URL(url);
			connection = (HttpURLConnection) con.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");

			// Custom headers are set first, so the token and project headers set below replace any
			// same-named entries from headerMap.
			if (headerMap != null){
				Iterator it = headerMap.keySet().iterator();
				while (it.hasNext()){
					String key = (String) it.next();
					String value = headerMap.get(key);
					connection.setRequestProperty(key,value);
				}
			}

			// Depends on SDKAppService.isLogin rather than checking the token, so when logged in
			// yxfUserInfo is expected to be non-null.
			if (SDKAppService.isLogin) {
				connection.setRequestProperty("token", SDKAppService.yxfUserInfo.getToken());
			}
			connection.setRequestProperty("project", "yiyuanA");

			LogUtil.getInstance(TAG).d(IFS);
			LogUtil.getInstance(TAG).d("doRequest Url : " + url);
			LogUtil.getInstance(TAG).d("doRequest Body : " + params);

			// Both connect and read wait up to 30 seconds each before the catch below returns
			// null.
			connection.setConnectTimeout(30000);// 设置请求超时
			connection.setReadTimeout(30000);// 设置读取数据超时

			OutputStream out = connection.getOutputStream();// 向服务器写数据
			// The body is encoded with the platform default charset.
			out.write(params.getBytes());
			// 刷新
			out.flush();
			out.close();

			// 连接会自动进行
			responseCode = connection.getResponseCode();
			if (responseCode == 200) { // 返回码为200为正常
				InputStream inputStream = connection.getInputStream();
				// Treated as a failure: DialogUtil.flag is set to true and the method returns
				// null.
				if (inputStream == null){
					LogUtil.getInstance(TAG).d("没有输入流========");
					DialogUtil.flag = true;
					return null;
				}
				byte[] bytesByInputStream = getBytesByInputStream(inputStream);
				inputStream.close();
				connection.disconnect();
				// The response bytes are decoded with the platform default charset.
				String response = new String(bytesByInputStream);
				LogUtil.getInstance(TAG).d("doRequest Response : " + response);
				// V2Safe.handle sees every 200 response before the caller receives it.
				V2Safe.handle(response);
				return response;
			} else {
				LogUtil.getInstance(TAG).e("doRequest Error. code = " + responseCode);
			}
		} catch (Exception e) {
			LogUtil.getInstance(TAG).d(  "请求失败 , " + getStackElement(e));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/*************************************************************************/
	/*                             游戏包下载                                  */
	/************************************************************************/

	ShowDowningDialog downloadProgress;

	/**
	 * Downloads an APK to fileName and installs it. Progress callbacks drive the shared dialog,
	 * success launches the installer, and failure falls back to a mirror URL or the browser.
	 */
	public void downloadAPK(final String url, final String fileName, final Context context, final Activity activity) {// 游戏包下载自动安装
		// Marked true before the download starts. hidedownloadProgress clears it on both success
		// and error.
		HttpDownloadAsyncTask.downloading = true;
		HttpDownloadAsyncTask.download(new HttpDownloadAsyncTask.CallBack() {

			@Override
			public void updateProgress(int progress) {
				downloadProgress(progress, context, activity);
			}

			@Override
			public void onSuccess(String message) {
				hidedownloadProgress();
				try {
					GIOReportEvent.DownloadGameSuccess();
					// If reporting or installing throws, the user gets a toast and the same URL is
					// opened in the browser.
					installNormal(context, fileName);
				} catch (Exception e) {
					DialogUtil.getInstance().toast(context, "安装失败");
					GIOReportEvent.StartDownloadGameError("安装失败 = " + e.toString());
					useBrowserDownApk(context, url);
				}
			}

			@Override
			public void onError(String message) {
				hidedownloadProgress();
				// At most one retry happens. A failed url different from a non-empty
				// downUrlLocation retries with downUrlLocation, and if that also fails the URLs
				// are equal, so the browser is used.
				if("".equals(SDKAppService.downUrlLocation) || TextUtils.equals(url, SDKAppService.downUrlLocation)){
					DialogUtil.getInstance().toast(context, message);
					useBrowserDownApk(context, url);
				}else{
					downloadAPK(SDKAppService.downUrlLocation,fileName,context,activity);
				}
				GIOReportEvent.StartDownloadGameError(message);
			}
		}, url, context, fileName);

		// The value reported is 1 by default and 2 when Util.hasRequestStorePermission returns
		// true for the store path.
		int storePermission = 1;
		if (Util.hasRequestStorePermission(Util.getStorePath())) {
			storePermission = 2;
		}
		GIOReportEvent.StartDownloadGame(storePermission);
	}

	/**
	 * Shows the download progress, creating the dialog on the first update and reusing it
	 * afterwards.
	 */
	protected void downloadProgress(int progress, Context context, Activity activity) {
		if (downloadProgress == null) {
			downloadProgress = new ShowDowningDialog(context, MResource.getIdentifier(activity, "style", "YXFcustomDialog"),0,activity);
			downloadProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// A first back-key press is consumed, so it does not close the dialog while
					// the download runs.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 后退
						return true;
					}
					return false;
				}
			});
		}

		// Re-shows the dialog if it was dismissed, for example when a mirror retry starts a second
		// download.
		if (downloadProgress != null && !downloadProgress.isShowing()){
			downloadProgress.show();
		}

		downloadProgress.setProgress(progress);
	}

	/**
	 * Clears the downloading flag, then resets the progress to 0 before dismissing so a reused
	 * dialog starts empty.
	 */
	protected void hidedownloadProgress() {
		HttpDownloadAsyncTask.downloading = false;
		if (downloadProgress != null && downloadProgress.isShowing()) {
			downloadProgress.setProgress(0);
			downloadProgress.dismiss();
		}
	}

	/**
	 * 使用浏览器下载apk
	 */
	public void useBrowserDownApk(Context context, String apkUrl) {
		// Any exception, such as no app being able to open the URL, is printed and ignored.
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(apkUrl);
			intent.setData(uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param context
	 * @param fileName
	 * @describe：调用系统的手机下载安装
	 */
	public void installNormal(Context context, String fileName) {
		// Runs before the installer starts, so the channel comment is already in the file when the
		// package is read.
		addComment(fileName);
		Intent installIntentGame = new Intent(Intent.ACTION_VIEW);
		File apkFile = new File(fileName);
		// NEW_TASK lets startActivity work when the given context is not an Activity.
		installIntentGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (Build.VERSION.SDK_INT >= 24) { // android 7.0
			Uri contentUri = GameFileProvider.getUriForFile(context, apkFile);
			installIntentGame.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			installIntentGame.setDataAndType(contentUri, "application/vnd.android.package-archive");
		}else{
			Uri uri = Uri.fromFile(apkFile);
			installIntentGame.setDataAndType(uri,"application/vnd.android.package-archive");
		}
		context.startActivity(installIntentGame);
		// Registered after the installer launches so the receiver can react to the install result.
		GameUpdateReceiver.getInstance(context).registerReceiver(); // 注册广播接收者
		GIOReportEvent.StartInstallGame();
	}

	/**
	 * Writes the expand JSON into the APK's zip comment. It does so only when the file has no
	 * comment yet, Util.hasYiYuanInfo() is true and the JSON is non-empty, so an existing comment
	 * is never overwritten.
	 */
	private void addComment(String fileName) {
		String zipComment = ZipChannelKit.getZipComment(fileName);
		if(!TextUtils.isEmpty(zipComment)){
			return;
		}
		if(!Util.hasYiYuanInfo()){
			return;
		}
		String expandJson = YiYuanInfo.getExpandJson();
		if(!TextUtils.isEmpty(expandJson)){
			ZipChannelKit.setZipComment(fileName, expandJson);
		}
	}


	/**
	 * Reads the whole stream into memory in 8 KB chunks and closes the streams. It returns null if
	 * a read fails.
	 */
	private static byte[] getBytesByInputStream(InputStream is){
		byte[] bytes = null;
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		byte[] buffer = new byte[1024 * 8];
		int length = 0;
		try {
			// The loop ends when read returns -1 at end of stream.
			while ((length = bis.read(buffer)) > 0) {
				bos.write(buffer, 0, length);
			}
			bos.flush();
			bytes = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	/**
	 *
	 * @param exception
	 * @return
	 * @describe：获取栈内存信息
	 */
	public static String getStackElement(Throwable exception) {
		// Returns the full stack trace as text for logging, or "" if writing it fails.
		try {
			StringWriter errors = new StringWriter();
			PrintWriter pw = new PrintWriter(errors);
			exception.printStackTrace(pw);
			return errors.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 *
	 * @return 响应内容
	 * @describe：获取登出信息
	 */
	public String exitGame(String body) {
		// Returns the raw response text, or null when the request fails.
		return doRequest(Constants.LOGOUT_POPUP(), body);
	}

	/**
	 * @describe：上报弹窗点击
	 */
	public ResultCode clickPopup(String body) {
		// Unlike the other wrappers, this returns an empty ResultCode instead of null on failure
		// and leaves DialogUtil.flag untouched.
		String json  = doRequest(Constants.POPUP_CLICK(), body);
		ResultCode resultCode = new ResultCode();
		if (json == null) {
			return resultCode;
		}
		try {
			resultCode.clickPopup(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Goes through doRequest, so the common fields are added to params. An empty or null response
	 * returns null.
	 */
	public static BaseBean collectBuriedPoint(String params) {
		String json = GetDataImpl.doRequest(Constants.COLLECT_BURIED_POINT(), params);
		if (TextUtils.isEmpty(json)) {
			LogUtil.getInstance(TAG).d("埋点收集出现异常");
			return null;
		} else {
			BaseBean bean = ResultCode.parseBuriedPoint(json);
			return bean;
		}
	}

	public static BaseBean gioCollectExecute(String params) {
		// Skips the common fields, so params is only re-serialised as JSON. The parser also
		// receives params alongside the response.
		String json = GetDataImpl.doRequestWithHeader(Constants.COLLECT_GIO_POINT(), params, null, false, false);
		if (TextUtils.isEmpty(json)) {
			LogUtil.getInstance(TAG).d("GIO收集出现异常");
			return null;
		} else {
			BaseBean bean = ResultCode.parseBuriedGIO(json, params);
			return bean;
		}
	}

	public static BaseBean gioCollectNoTokenExecute(String params) {
		// Same as gioCollectExecute but posts to the no-token endpoint and uses its own parser.
		String json = GetDataImpl.doRequestWithHeader(Constants.COLLECT_GIO_POINT_NO_TOKEN(), params, null, false, false);
		if (TextUtils.isEmpty(json)) {
			LogUtil.getInstance(TAG).d("GIO收集出现异常");
			return null;
		} else {
			BaseBean bean = ResultCode.parseBuriedGIONoToken(json, params);
			return bean;
		}
	}
}
