/*
 * Mutable result holder. Each instance method reads one kind of server response into the shared
 * public fields, always code and message plus a few extra fields per call. Fields a call does not
 * read keep their earlier values, so one instance reused for several responses mixes their data.
 * The static methods build new beans instead. parseBuriedGIO and parseBuriedGIONoToken also resend
 * GIO data through CollectData when the main response reports failure.
 */
package com.game.sdk.domain;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.task.CollectData;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements Serializable{
	/**
	 * Public, shared fields; which of them are current depends on the last method called.
	 */
	public String id;
	public String title;
	public String content;
	public String linkUrl;
	public String imageUrl;
	public String status;
	public String redPointText;
	public int code;
	public String latestVersion;
	public String data;
	public String method;
	public String url;
	public String message;
	public String username;
	public String mobile;
	private final static String TAG="-----ResultCode-----";
	public YxfUserInfo yxfUserInfo;


	/**
	 * Pattern used by the isNull-based readers here: a missing or JSON-null key gives code 1 and
	 * "" for strings. A value of the wrong type makes getInt or getString throw. The catch prints
	 * the error, keeping fields assigned earlier in the call and leaving later ones unchanged.
	 */
	public void getQuickAccountPwd(JSONObject jsObj){
		try{
			code=jsObj.isNull("code")?1:jsObj.getInt("code");
			username=jsObj.isNull("username")?"":jsObj.getString("username");
			message=jsObj.isNull("message")?"":jsObj.getString("message");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	public void getUserGameInfo(JSONObject json){
		try{
			code=json.isNull("code")?1:json.getInt("code");
			message=json.isNull("message")?"":json.getString("message");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	//新忘记密码流程
	public static ForgetPasswdBean ForGetJson(JSONObject json){
		ForgetPasswdBean forgetPasswdBean = new ForgetPasswdBean();
		forgetPasswdBean.setCode(json.optInt("code",1)); ;
		forgetPasswdBean.setEmail(json.optString("email"));
		forgetPasswdBean.setUserid(json.optString("userid"));
		forgetPasswdBean.setMobile(json.optString("mobile"));
		forgetPasswdBean.setUsername(json.optString("username"));
		forgetPasswdBean.setMessage(json.optString("message"));
		forgetPasswdBean.setPopupWindow(json.optString("popupWindow"));
		forgetPasswdBean.setPopupWindowType(json.optInt("popupWindowType"));

		return forgetPasswdBean;
	}

	/**
	 * Besides code and message, stores the mobile number from the response.
	 */
	public void getMobileSms(JSONObject jsObj){
		try{
			code=jsObj.isNull("code")?1:jsObj.getInt("code");
			message=jsObj.isNull("message")?"":jsObj.getString("message");
			mobile=jsObj.isNull("mobile")?"":jsObj.getString("mobile");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	/**
	 * 获得忘记密码短信
     */
	public void getPwdSms(JSONObject jsObj){
		try{
			code=jsObj.isNull("code")?1:jsObj.getInt("code");
			message=jsObj.isNull("message")?"":jsObj.getString("message");
			mobile=jsObj.isNull("mobile")?"":jsObj.getString("mobile");
			username=jsObj.isNull("username")?"":jsObj.getString("username");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * 通过短信找回密码
     */
	public void getPwdByPhone(JSONObject jsObj){
		try{
			code=jsObj.isNull("code")?1:jsObj.getInt("code");
			message=jsObj.isNull("message")?"":jsObj.getString("message");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	/**
	 * 通过邮箱找回密码
     */
	public void getPwdByEmail(JSONObject jsObj){
		try{
			code=jsObj.isNull("code")?1:jsObj.getInt("code");
			message=jsObj.isNull("message")?"":jsObj.getString("message");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	public void submitIdentity(JSONObject json){
		try{
			code=json.isNull("code")?1:json.getInt("code");
			message=json.isNull("message")?"":json.getString("message");
			String cardNo = !json.isNull("cardNo")?json.getString("cardNo"):"";
			String realName  = !json.isNull("realName")?json.getString("realName"):"";

		}catch(JSONException e){
			e.printStackTrace();
		}

	}

	/**
	 * Also stores status and redPointText, each "" when absent.
	 */
	public void getRedPoint(JSONObject json){
		try {
			code = json.isNull("code")?1:json.getInt("code");
			message =json.isNull("message")?"":json.getString("message");
			status = json.isNull("status") ? "":json.getString("status");
			redPointText = json.isNull("redPointText") ? "" : json.getString("redPointText");
		}catch (JSONException e){
			e.printStackTrace();
		}

	}

    public void uploadClickData(JSONObject json) {
        try {
			code=json.isNull("code")?1:json.getInt("code");
			message=json.isNull("message")?"":json.getString("message");
        } catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Stores the version-check fields: latestVersion, method and url, each "" when absent.
     */
    public void getLatestVersion(JSONObject jsObj){
    	try{
    		code=jsObj.isNull("code")?1:jsObj.getInt("code");
    		latestVersion=jsObj.isNull("latestVersion")?"":jsObj.getString("latestVersion");
    		message=jsObj.isNull("message")?"":jsObj.getString("message");
    		method=jsObj.isNull("method")?"":jsObj.getString("method");
    		url=jsObj.isNull("url")?"":jsObj.getString("url");
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
    }
	public void sendVoiceVerifyCode(JSONObject jsObj){
		try{
			code=jsObj.isNull("code")?1:jsObj.getInt("code");
			message=jsObj.isNull("message")?"":jsObj.getString("message");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * 新增用户阅读记录
	 */
	public void addReadRecord(JSONObject json){
		try {
			code=json.isNull("code")?1:json.getInt("code");
			message=json.isNull("message")?"":json.getString("message");
		}catch (JSONException e){
			e.printStackTrace();
		}

	}

	/**
	 * Uses optInt with fallback 1, so a missing or non-numeric code gives 1 without throwing.
	 */
	public void clickPopup(JSONObject json) {
		code = json.optInt("code", 1);
		message = json.optString("message", "");
	}

	/**
	 * Returns a new BaseBean with code, which is 1 if absent, and message. Returns null if jsonStr
	 * is not a JSON object.
	 */
	public static BaseBean parseBuriedPoint(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			int code = jsonObject.optInt("code", 1);
			String msg = jsonObject.optString("message");

			return new BaseBean(code,msg);

		}catch (JSONException e){
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 解析 Gio 数据上传，以及 普通服务器 响应
	 */
	public static BaseBean parseBuriedGIO(String normalJson,String gioJson){
		try {
			JSONObject jsonObject = new JSONObject(normalJson);

			int code = jsonObject.optInt("code", 1);
			String msg = jsonObject.optString("message");

			// 调用接口失败时才补发 gio 数据
			if(code!=0 && gioJson!=null && !gioJson.isEmpty()){
				JSONObject jsonReal = new JSONObject(gioJson);
				CollectData.getInstance().collectGio(jsonReal);
			}
			return new BaseBean(code,msg);

		}catch (JSONException e){
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 解析 Gio 数据上传，以及 普通服务器 响应
	 */
	public static BaseBean parseBuriedGIONoToken(String normalJson,String gioJson){
		try {
			JSONObject jsonObject = new JSONObject(normalJson);

			int code = jsonObject.optInt("code", 1);
			String msg = jsonObject.optString("message");

			// 调用接口失败时才补发 gio 数据
			if(code!=0 && gioJson!=null && !gioJson.isEmpty()){
				JSONObject jsonReal = new JSONObject(gioJson);
				CollectData.getInstance().collectGioNoToken(jsonReal);
			}
			return new BaseBean(code,msg);

		}catch (JSONException e){
			e.printStackTrace();
		}

		return null;
	}
}
