/*
 * Turns the APK-info reply into a bean holding a download URL, two MD5 strings, popup settings, a
 * login flag, tip text and a list of package names. parse logs the raw reply under the "yiyuan"
 * tag and reads the code and message. It fills the other fields only when the code is 0; otherwise
 * they stay null or false. The package names arrive as a JSON array and parseArray copies them
 * into an ArrayList. The setters let callers override any parsed value afterward.
 */
package com.game.sdk.bean;

import com.game.sdk.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApkInfoBean extends BaseBean {

    private static String TAG = "yiyuan";

    private String downLoadUrl;//下载地址
    private String grayAppMd5;//下载地址的灰度md5
    private String appMd5;//下载地址的md5
    private ArrayList<String> apkPackNameList;//包名列表
    private String popupWindowType;
    private String popupWindow;
    private boolean loginApp;
    private String tips;

    public GetApkInfoBean(int code, String message) {
        super(code, message);
    }

    /**
     * Text that is not a JSON object makes the JSONObject constructor throw JSONException before
     * any bean exists.
     */
    public static GetApkInfoBean parse(String result) throws JSONException {
        LogUtil.getInstance(TAG).e("getinfo = " + result);
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        GetApkInfoBean bean = new GetApkInfoBean(code, message);
        // The code defaults to 1, so these fields are read only when the server explicitly sends
        // 0. loginApp reads as false when its key is missing.
        if (code == 0) {
            //参数
            bean.downLoadUrl = jsonObject.optString("downloadUrl");
            bean.grayAppMd5 = jsonObject.optString("grayAppMd5");
            bean.popupWindowType = jsonObject.optString("popupWindowType");
            bean.popupWindow = jsonObject.optString("popupWindow");
            bean.loginApp = jsonObject.optBoolean("loginApp");
            bean.appMd5 = jsonObject.optString("appMd5");
            bean.tips = jsonObject.optString("tips");
            // If packageNames is missing, optString yields an empty string, and the JSONArray
            // parse throws JSONException, which propagates out of parse.
            bean.apkPackNameList = parseArray(jsonObject.optString("packageNames"));
        }
        return bean;
    }

    /**
     * Each element goes through optString, so non-string elements become their text form; for
     * example, [1,"a"] gives ["1","a"].
     */
    private static ArrayList<String> parseArray(String result) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(result);
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.optString(i));
        }
        return list;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public ArrayList<String> getApkPackNameList() {
        // Never returns null. A bean whose code was not 0 yields a fresh empty list, and adding to
        // that list leaves the bean unchanged.
        return apkPackNameList == null ? new ArrayList<>() : apkPackNameList;
    }

    public void setApkPackNameList(ArrayList<String> apkPackNameList) {
        this.apkPackNameList = apkPackNameList;
    }

    public String getGrayAppMd5() {
        return grayAppMd5;
    }

    public void setGrayAppMd5(String grayAppMd5) {
        this.grayAppMd5 = grayAppMd5;
    }

    public String getPopupWindowType() {
        return popupWindowType;
    }

    public void setPopupWindowType(String popupWindowType) {
        this.popupWindowType = popupWindowType;
    }

    public String getPopupWindow() {
        return popupWindow;
    }

    public void setPopupWindow(String popupWindow) {
        this.popupWindow = popupWindow;
    }

    public boolean getIsLoginApp() {
        return loginApp;
    }

    public void setLoginApp(boolean loginApp) {
        this.loginApp = loginApp;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
