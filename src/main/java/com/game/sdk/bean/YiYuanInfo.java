/*
 * Holds the channel, guest id, package name and spread channel parsed from a JSON text, and keeps
 * that text as well. Non-empty static values on SDKAppService take priority: the getters return
 * them first, and getOriginText and getExpandJson copy them into a freshly parsed object. The
 * stored text itself is never changed. getExpandJson uses the shared SDKAppService.yiYuanInfo when
 * Util.hasYiYuanInfo() is true; otherwise it builds a JSON holding only those static values.
 */
package com.game.sdk.bean;

import android.text.TextUtils;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class YiYuanInfo {

    public static final String KEY_CHANNEL ="channel";
    public static final String KEY_GUEST_ID="guestId";
    public static final String KEY_PACKAGE_NAME="packageName";
    public static final String KEY_SPREAD_CHANNEL ="spreadChannel";

    public String packageName;

    /**
     * 软件来源
     */
    private String channel;
    /**
     * 用户访客标识
     */
    private String guestId;
    /**
     * 推广渠道
     */
    private String spreadChannel;

    /**
     * The raw text as received. Keeping it lets getOriginText rebuild the full object, including
     * keys not copied into the fields above.
     */
    private String originText;


    /**
     * Throws JSONException if text is not a JSON object. Missing keys become "" through optString.
     */
    public static YiYuanInfo parse(String text) throws JSONException {
        YiYuanInfo info = new YiYuanInfo();
        JSONObject obj = new JSONObject(text);

        info.channel = obj.optString(KEY_CHANNEL);
        info.guestId = obj.optString(KEY_GUEST_ID);
        info.packageName = obj.optString(KEY_PACKAGE_NAME);
        info.spreadChannel = obj.optString(KEY_SPREAD_CHANNEL);

        info.originText = text;

        return info;
    }

    /**
     * 一元小程序的额外参数
     */
    public static String getExpandJson(){

        String yyExpandStr;

        // Example with no stored info: if only SDKAppService.yiYuanChannel is "x", the result is
        // {"channel":"x"}. If no static value is set, the result is "{}".
        if (Util.hasYiYuanInfo()){
            // Can be null, because getOriginText returns null when the stored text fails to parse.
            yyExpandStr = SDKAppService.yiYuanInfo.getOriginText();
        }else {
            JSONObject expandJson = new JSONObject();
            YiYuanInfo.injectPersistField(expandJson);
            yyExpandStr = expandJson.toString();
        }

        return yyExpandStr;
    }

    /**
     * Parses a new object on every call, so the static values go into a copy and originText stays
     * as received. Returns null if the parse throws JSONException.
     */
    public String getOriginText() {
        try {
            JSONObject obj = new JSONObject(originText);
            injectPersistField(obj);

            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 涉及到持久修改的字段要注入到 另一个对象中，而不是 原来的对象
     */
    public static void injectPersistField(JSONObject obj){
        // Puts each key only when its static value is non-empty, replacing what obj held.
        // packageName is never touched here.
        try {
            if (!TextUtils.isEmpty(SDKAppService.yiYuanChannel)){
                obj.put(KEY_CHANNEL, SDKAppService.yiYuanChannel);
            }

            if (!TextUtils.isEmpty(SDKAppService.yiYuanGuestId)){
                obj.put(KEY_GUEST_ID,SDKAppService.yiYuanGuestId);
            }

            if (!TextUtils.isEmpty(SDKAppService.yiYuanSpreadChannel)){
                obj.put(KEY_SPREAD_CHANNEL,SDKAppService.yiYuanSpreadChannel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with SDKAppService.yiYuanChannel empty and a parsed channel "a", this returns "a";
     * with the static value "b", it returns "b". The next two getters follow the same rule.
     */
    public String getChannel() {
        return TextUtils.isEmpty(SDKAppService.yiYuanChannel)? channel:SDKAppService.yiYuanChannel;
    }

    public String getGuestId() {
        return TextUtils.isEmpty(SDKAppService.yiYuanGuestId)? guestId:SDKAppService.yiYuanGuestId;

    }

    public String getSpreadChannel() {
        return TextUtils.isEmpty(SDKAppService.yiYuanSpreadChannel)? spreadChannel:SDKAppService.yiYuanSpreadChannel;
    }
}
