/*
 * Stores login history in the "yiyuan_sdk_login_auto" preferences file through SpUtil. The file
 * keeps JSON arrays of display entries under "phone" and "username", a single JSON object under
 * "app", an array of per-account records under "sub_account", and the last login type as text.
 * saveLoginInfo writes the display entry, then the account record, then the last type. Each array
 * update reads the stored array, drops entries whose field matches, appends a fresh entry and
 * writes the array back, so the newest entry is last. setSubAccountDefault and
 * cleanSubAccountDefault rewrite only default_account_id, keeping the stored token and last_used.
 */
package com.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的登录信息
 * [string] account: 小号 ,
 * [string] default_account_id: 游戏小号
 */
public class TokenKit {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_USERNAME = 1;
    public static final int TYPE_APP = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
    //账号的基础属性
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_TIME = "time";
    public static final String FIELD_ACCOUNT = "account";
    public static final String FIELD_DEFAULT_ACCOUNT_ID = "default_account_id";
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_LAST_USER = "last_used";

    /**
     * Equal to FIELD_USERNAME and FIELD_PHONE. saveShowInfo uses one string both as the preference
     * key and as the field to match, which only works while they stay equal.
     */
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_SUB_ACCOUNT = "sub_account";

    private static final String KEY_APP = "app";

    //上次登录的类型
    private static final String KEY_LAST_TYPE = "last_type";


    private static final String PREFIX = "yiyuan_sdk_";
    /**
     * Name of the preferences file that holds every key this class writes.
     */
    private static final String SP_LOGIN_AUTO = PREFIX + "login_auto";


    /**
     * 获取上次游玩的类型
     *
     * @param context context
     * @return -1/类型
     */
    public static int getLastType(Context context) {
        String lastType = SpUtil.getString(context, SP_LOGIN_AUTO, KEY_LAST_TYPE);
        if (TextUtils.isEmpty(lastType)) {
            return TokenKit.TYPE_NONE;
        } else {
            // Stored as decimal text, so non-numeric text makes parseInt throw
            // NumberFormatException.
            return Integer.parseInt(lastType);
        }
    }

    /**
     * 保存上次游玩的类型
     *
     * @param context context
     * @param type    类型
     */
    private static void saveLastType(Context context, int type) {
        // Written with apply(), via SpUtil.save.
        SpUtil.save(context, SP_LOGIN_AUTO, KEY_LAST_TYPE, String.valueOf(type));
    }

    /**
     * 历史记录小号部分功能时需要同时保存
     * 原本的小号登录信息
     *
     * @param isDefaultSubAccount 是否登录的是默认小号
     */
    public static void saveLoginInfo(Context context, int type,
                                     String username, String phone,
                                     int isDefaultSubAccount, int defaultAccountId, String token) {
        // saveShowInfo takes phone before username, the reverse of this method's own parameter
        // order.
        saveShowInfo(context, type, phone, username, token);
        // isDefaultSubAccount is stored as last_used and defaultAccountId as default_account_id,
        // via saveSubAccount and generateSubAccount.
        saveSubAccount(context, username, token, isDefaultSubAccount, defaultAccountId);
        TokenKit.saveLastType(context, type);
    }

    public static void cleanSubAccountDefault(Context context, String accountName) {
        JSONObject tokenAccount = getSubAccount(context, accountName);
        // For an unknown account, getSubAccount returns an empty object, so this creates a record
        // with token "", last_used 0 and default_account_id -1.
        saveSubAccount(context, accountName, tokenAccount.optString(FIELD_TOKEN), tokenAccount.optInt(FIELD_LAST_USER), -1);
    }

    /**
     * 获取小号的详细登录信息
     *
     * @param context     context
     * @param accountName 账号名字
     * @return {token: token,account: 小号 ,default_account_id: 游戏小号}
     */
    public static JSONObject getSubAccount(Context context, String accountName) {
        // Returns the first record whose account matches, taken from a freshly parsed array.
        // Changing the returned object does not change storage.
        JSONArray subAccount = SpUtil.getJsonArray(context, SP_LOGIN_AUTO, KEY_SUB_ACCOUNT);
        JSONObject accountItem;
        for (int i = 0; i < subAccount.length(); i++) {
            accountItem = subAccount.optJSONObject(i);
            if (accountItem.optString(FIELD_ACCOUNT).equals(accountName)) {
                return accountItem;
            }
        }
        // Callers get an empty object, not null, when nothing matches.
        return new JSONObject();
    }

    /**
     * 保存小号信息
     * [string] account: 小号 ,
     * [string] default_account_id: 游戏小号
     * token : web端登录的 token
     *
     * @param token             token
     * @param defaultAccountId2 是否被点击为包体上的小号,默认key
     * @param defaultAccountId  是否被点击为默认小号,默认key
     */
    private static void saveSubAccount(Context context, String accountName, String token, int defaultAccountId2, int defaultAccountId) {
        JSONArray subAccountItem = SpUtil.getJsonArray(context, SP_LOGIN_AUTO, KEY_SUB_ACCOUNT);
        // Drops any earlier record for this account, so each account appears once and the new
        // record goes last.
        subAccountItem = removeItemJsonArray(subAccountItem, FIELD_ACCOUNT, accountName);
        subAccountItem.put(generateSubAccount(accountName, token, defaultAccountId2, defaultAccountId));
        SpUtil.saveJsonArray(context, subAccountItem, SP_LOGIN_AUTO, KEY_SUB_ACCOUNT);
    }

    /**
     * The third argument is stored as last_used and the fourth as default_account_id.
     */
    private static JSONObject generateSubAccount(String name, String token, int isDefaultSubAccount, int defaultAccountId) {
        JSONObject object = new JSONObject();
        try {
            object.put(FIELD_ACCOUNT, name);
            object.put(FIELD_DEFAULT_ACCOUNT_ID, defaultAccountId);
            object.put(FIELD_TOKEN, token);
            object.put(FIELD_LAST_USER, isDefaultSubAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private static JSONObject buildShowJsonInfo(int type, String username, String phone, String token) throws JSONException {
        JSONObject object = new JSONObject();
        if (type == TYPE_PHONE) {
            // Only phone logins carry the phone field.
            object.put(FIELD_PHONE, phone);
        }
        object.put(FIELD_USERNAME, username);
        object.put(FIELD_TOKEN, token);
        // Wall-clock time in milliseconds at the moment of saving.
        object.put(FIELD_TIME, System.currentTimeMillis());
        return object;
    }

    /**
     * 保存信息下次显示
     * type : 用于区分登录设计 用户名 /手机 /APP
     * token : web 端登录的 token
     *
     * @param context  context
     * @param type     {@link #TYPE_PHONE}   {@link #TYPE_USERNAME} /app
     * @param username username
     * @param phone    phone
     * @param token    token
     */
    private static void saveShowInfo(Context context, int type, String phone, String username, String token) {
        String key = "";
        String value = "";
        switch (type) {
            case TYPE_PHONE:
                key = KEY_PHONE;
                value = phone;
                break;
            case TYPE_USERNAME:
                key = KEY_USERNAME;
                value = username;
                break;
            case TYPE_APP:
                try {
                    // App logins keep one object, not an array, so each save replaces the previous
                    // one.
                    SpUtil.save(context, SP_LOGIN_AUTO, KEY_APP, buildShowJsonInfo(type, username, phone, token).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returns early so the array update below runs only for phone and username types.
                return;
        }

        // A type other than phone, username or app leaves key and value as "", so the array is
        // read and written under an empty key.
        JSONArray phoneItem = SpUtil.getJsonArray(context, SP_LOGIN_AUTO, key);
        // Replaces any entry with the same phone or username, keeping one entry per value.
        phoneItem = removeItemJsonArray(phoneItem, key, value);
        try {
            phoneItem.put(buildShowJsonInfo(type, username, phone, token));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpUtil.saveJsonArray(context, phoneItem, SP_LOGIN_AUTO, key);
    }

    /**
     * @param type     {@link #TYPE_PHONE}  /  {@link #TYPE_USERNAME}
     * @param username 代表当前账号
     * @param phone    phone
     */
    public static void cleanShowInfo(Context context, int type, String phone, String username) {
        // Any type other than phone matches on username, including the app type.
        String fieldKey = type == TYPE_PHONE ? KEY_PHONE : KEY_USERNAME;
        String fieldValue = type == TYPE_PHONE ? phone : username;
        JSONArray lastLoginInfo = getShowInfo(context, type);
        for (int i = 0; i < lastLoginInfo.length(); i++) {
            JSONObject item = lastLoginInfo.optJSONObject(i);
            if (item.optString(fieldKey).equals(fieldValue)) {
                // Rewrites the matching entry with token "" and a new time. The loop keeps
                // scanning the array read before the rewrite.
                saveShowInfo(context, type, phone, username, "");
            }
        }

    }

    public static void setSubAccountDefault(Context context, String accountName, int defaultAccountId) {
        JSONObject tokenAccount = getSubAccount(context, accountName);
        // Keeps the stored token and last_used and changes only default_account_id.
        saveSubAccount(context, accountName, tokenAccount.optString(FIELD_TOKEN), tokenAccount.optInt(FIELD_LAST_USER), defaultAccountId);
    }

    /**
     * 获取保存自动显示的登录信息
     * [ {
     * time: 登录时间,
     * phone: 手机号（仅手机登录）,
     * username: 用户名 或者 app 名称,
     * token : web 端登录的 token
     * } ]
     *
     * @param context context
     * @param type    {@link #TYPE_PHONE}  /  {@link #TYPE_USERNAME}
     * @return json
     */
    public static JSONArray getShowInfo(Context context, int type) {
        String key = "";
        switch (type) {
            case TYPE_PHONE:
                key = KEY_PHONE;
                break;
            case TYPE_USERNAME:
                key = KEY_USERNAME;
                break;
            case TYPE_APP:
                try {
                    String appJsonInfo = SpUtil.getString(context, SP_LOGIN_AUTO, KEY_APP);
                    if (TextUtils.isEmpty(appJsonInfo)) {
                        // The app type yields an array of zero or one element.
                        return new JSONArray();
                    } else {
                        JSONObject jsonObject = new JSONObject(appJsonInfo);
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(jsonObject);
                        return jsonArray;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the stored app text fails to parse, control falls through and reads the array
                // under the empty key.
                break;
        }
        JSONArray phoneItem = SpUtil.getJsonArray(context, SP_LOGIN_AUTO, key);
        return phoneItem;
    }

    /**
     * 删除指定的账号信息
     *
     * @param arr        array
     * @param fieldKey   字段
     * @param fieldValue 字段值
     * @return json
     */
    private static JSONArray removeItemJsonArray(JSONArray arr, String fieldKey, String fieldValue) {
        // Builds a new array and leaves the input unchanged. A missing field reads as "", so with
        // fieldValue "" entries without the field are also dropped.
        JSONArray result = new JSONArray();
        JSONObject object;
        for (int i = 0; i < arr.length(); i++) {
            object = arr.optJSONObject(i);
            if (!object.optString(fieldKey).equals(fieldValue)) {
                result.put(object);
            }
        }
        return result;
    }

}
