/*
 * Turns a JSON response into a result bean with a status code and message, passed to BaseBean.
 * When the code is 0, it also fills a download URL, two checksum strings, popup settings, a login
 * flag, tips and a list of package names. parse logs the raw text and reads each field with the
 * opt* getters, so missing keys become defaults instead of errors. It then hands the package-name
 * text to parseArray. Every field can be changed later through its setter.
 */
package com.game.sdk.bean;

import com.game.sdk.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsInfoBean extends BaseBean {

    /**
     * Name passed to LogUtil.getInstance when parse logs the raw response.
     */
    private static String TAG = "yiyuan";

    private String downLoadUrl;
    /**
     * 灰度包Md5
     */
    private String grayAppMd5;
    /**
     * 弹框类别
     */
    private String popupWindowType;
    /**
     * 弹框内容
     */
    private String popupWindow;

    /**
     * 是否app登录
     */
    private boolean loginApp;
    private String appMd5;
    /**
     * 包名集合
     */
    private ArrayList<String> apkPackNameList;
    private String tips;

    public TipsInfoBean(int code, String message) {
        super(code, message);
    }

    /**
     * Throws JSONException if jsonStr is not a JSON object, or if packageNames is present but its
     * text is not a JSON array. A missing code reads as 1, so the bean counts as a failure. In
     * that case only code and message are set, the strings stay null, loginApp stays false and
     * apkPackNameList stays null. Example: {"code":0} gives "" for each string, false for loginApp
     * and an empty list.
     */
    public static TipsInfoBean parse(String jsonStr) throws JSONException {
        // Logs the whole response, unfiltered, at error level.
        LogUtil.getInstance(TAG).e("getinfo = "+jsonStr);
        JSONObject json = new JSONObject(jsonStr);
        int code = json.optInt("code", 1);
        String message = json.optString("message");

        TipsInfoBean tipsInfo = new TipsInfoBean(code, message);
        if (code == 0) {
            tipsInfo.downLoadUrl = json.optString("downloadUrl");
            tipsInfo.grayAppMd5 = json.optString("grayAppMd5");
            tipsInfo.popupWindowType = json.optString("popupWindowType");
            tipsInfo.popupWindow = json.optString("popupWindow");
            tipsInfo.loginApp = json.optBoolean("loginApp");
            tipsInfo.appMd5 = json.optString("appMd5");
            tipsInfo.tips = json.optString("tips");
            // packageNames is read as text and parsed again. If it is a JSON array, optString
            // returns its JSON text. If it is missing, the "[]" default gives an empty list.
            tipsInfo.apkPackNameList = parseArray(json.optString("packageNames", "[]"));
        }
        return tipsInfo;
    }

    /**
     * Builds a new list with one entry per array element, in order; each element is read with
     * optString, so numbers come back as their text. "[]" gives an empty list.
     */
    private static ArrayList<String> parseArray(String jsonStr) throws JSONException {
        ArrayList<String> arrayStr = new ArrayList<>();
        JSONArray json = new JSONArray(jsonStr);
        for (int i=0;i<json.length();i++){
            arrayStr.add(json.optString(i));
        }
        return arrayStr;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    /**
     * Returns the stored list itself, so changes made by a caller are seen by every later reader
     * of this bean. It is null when parse saw a non-zero code.
     */
    public ArrayList<String> getApkPackNameList() {
        return apkPackNameList;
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

    /**
     * Reads the loginApp field; the matching setter is setLoginApp.
     */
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
