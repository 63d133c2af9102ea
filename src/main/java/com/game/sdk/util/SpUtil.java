/*
 * Wraps Android SharedPreferences in typed get and put helpers. Each call opens a named private
 * preferences file and reads or writes one key. One file, "yiyuan_config", holds the OAID, the
 * three channel strings, the per-account tip states and the generic booleans. Other data (install
 * status, install info, spread status, download site, login account records, common booleans,
 * guest id types) each has a file of its own. saveYiYuanInfo shares state with static fields of
 * SDKAppService: it writes only while all three fields are empty, then reloads them from storage.
 * Defaults differ by getter, so check the getter before relying on an unset value.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * sp get / set
 */
public class SpUtil {
    private static final String TAG = "-----SpUtil-----";

    /**
     * File read and written only by putGuestIdType and getGuestIdType.
     */
    private static final String SP_COMMON_NAME = "sp_common_name";

    /**
     * File read and written only by putCommonBoolean and getCommonBoolean; unset keys read as true
     * there.
     */
    private static final String SP_COMMON_BOOLEAN_NAME = "sp_common_boolean_name";

    public static final String GUEST_ID_TYPE = "type_of_guestid";

    private static final String SP_KEY_OAID = "oaid";

    private static final String SP_NIM_LOGIN_ACCOUNT = "sp_nim_login_account";

    private static final String SP_NAME_APP_INSTALL_STATUS = "app_install_status";//保存app安装状态

    private static final String KEY_IS_APP_INSTALL = "isInstall";

    private static final String SP_SPREAD_STATUS = "spreadChannelStatus";

    private static final String SP_APK_DOWN_SITE = "app_down_site";

    private static final String SP_NAME_APP_INSTALL_INFO = "yiyuanDownloadApkInfo";

    public static final String SP_KEY_YI_YUAN_CHANNEL = "yiYuanChannel";
    public static final String SP_KEY_YI_YUAN_GUEST_ID = "yiYuanGuestId";
    public static final String SP_KEY_YI_YUAN_SPREAD_CHANNEL = "yiYuanSpreadChannel";
    /**
     * Prefix for per-account tip keys: getTipState appends "_" plus the account, and
     * modifyTipState builds the same text from an equal literal, so both must keep the same form.
     */
    public static final String SP_KEY_SUB_ACCOUNT_TIPS = "subAccountTips";
    //存储云信免打扰状态
    public static final String KEY_NIM_DISTURBING = "key_nim_disturbing";

    //存储oaid
    static void saveOaid(
            Context mContext, String oaid) {
        // Goes through save, so the write is asynchronous via apply().
        save(mContext, "yiyuan_config", SP_KEY_OAID, oaid);
    }

    static String getOaid(Context mContext) {
        // Returns "" rather than null when no OAID has been stored.
        return getString(mContext, "yiyuan_config", SP_KEY_OAID);
    }

    /**
     * 保存app安装状态
     * @param context
     * @param status
     */
    public static void saveStatusAppInstall (Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_APP_INSTALL_STATUS, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is on disk before the method returns.
        sp.edit().putBoolean(KEY_IS_APP_INSTALL, status).commit();
    }

    /**
     * 获取app安装状态
     * @param context
     * @return
     */
    public static boolean getStatusAppInstall (Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_APP_INSTALL_STATUS, Context.MODE_PRIVATE);
        // Reads false until saveStatusAppInstall has run at least once.
        return sp.getBoolean(KEY_IS_APP_INSTALL, false);
    }

    /**
     * 保存info
     * @param context
     * @param key
     * @param info
     */
    public static void saveInstallApkInfo (Context context, String key, String info) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_APP_INSTALL_INFO, Context.MODE_PRIVATE);
        // The key is free-form, so each caller-chosen key keeps its own entry in this file.
        sp.edit().putString(key, info).commit();
    }

    /**
     * 获取info
     * @param context
     * @param key
     * @return
     */
    public static String getInstallApkInfo (Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_APP_INSTALL_INFO, Context.MODE_PRIVATE);
        // Returns "" when the key was never saved.
        return sp.getString(key, "");
    }

    /**
     * sp写入各端编号状态
     * @param context
     * @param client
     * @param status
     */
    public static void setSpreadStatus (Context context, String client, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_SPREAD_STATUS, Context.MODE_PRIVATE);
        // The client string itself is the key, so each client keeps an independent flag in this
        // file.
        sp.edit().putBoolean(client, status).commit();
    }

    /**
     * sp读取各端编号状态
     * @param context
     * @param client
     * @return
     */
    public static boolean getSpreadStatus (Context context, String client) {
        SharedPreferences sp = context.getSharedPreferences(SP_SPREAD_STATUS, Context.MODE_PRIVATE);
        return sp.getBoolean(client, false);
    }

    public static void setDownSite (Context context, String key, int site) {
        SharedPreferences sp = context.getSharedPreferences(SP_APK_DOWN_SITE, Context.MODE_PRIVATE);
        sp.edit().putInt(key, site).commit();
    }

    public static int getDownSite (Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_APK_DOWN_SITE, Context.MODE_PRIVATE);
        // Reads 0 for a key never set.
        return sp.getInt(key, 0);
    }

    /**
     * 存储yiYuanChannel yiYuanGuestId yiYuanSpreadChannel
     */
    public static void saveYiYuanInfo (Context mContext, String yiYuanChannel, String yiYuanGuestId, String yiYuanSpreadChannel) {
        //当前本地已有保存的channel的情况下，只保存第一次调起app的channel，即保存映射id的时候
        if (TextUtils.isEmpty(SDKAppService.yiYuanChannel)
                && TextUtils.isEmpty(SDKAppService.yiYuanGuestId)
                && TextUtils.isEmpty(SDKAppService.yiYuanSpreadChannel)) {
            // Reached only when the three SDKAppService fields are all null or ""
            // (TextUtils.isEmpty covers both). If, say, only yiYuanGuestId is set, the else branch
            // runs and nothing is written.
            LogUtil.getInstance(TAG).business(String.format("写入本地yiYuanChannel = %s, yiYuanGuestId = %s, yiYuanSpreadChannel = %s", yiYuanChannel, yiYuanGuestId, yiYuanSpreadChannel));
            // save() uses apply(), yet the reload below still sees these values, because apply()
            // updates the in-memory preferences at once.
            save(mContext, "yiyuan_config", SP_KEY_YI_YUAN_CHANNEL, yiYuanChannel);
            save(mContext, "yiyuan_config", SP_KEY_YI_YUAN_GUEST_ID, yiYuanGuestId);
            save(mContext, "yiyuan_config", SP_KEY_YI_YUAN_SPREAD_CHANNEL, yiYuanSpreadChannel);
            // Copies the stored values back into SDKAppService, so later calls take the else
            // branch unless the stored strings are empty.
            readYiYuanInfoFromSp(mContext.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE));
        } else {
            LogUtil.getInstance(TAG).business(String.format("本地已存在yiYuanChannel = %s, yiYuanGuestId = %s, yiYuanSpreadChannel = %s", yiYuanChannel, yiYuanGuestId, yiYuanSpreadChannel));
        }
    }

    /**
     * 读取yiYuanChannel yiYuanGuestId yiYuanSpreadChannel
     */
    public static void readYiYuanInfoFromSp (SharedPreferences sharedPreferences) {
        // Uses null, not "", as the default, so absent keys leave the static fields null.
        SDKAppService.yiYuanChannel = sharedPreferences.getString(SP_KEY_YI_YUAN_CHANNEL, null);
        SDKAppService.yiYuanGuestId = sharedPreferences.getString(SP_KEY_YI_YUAN_GUEST_ID, null);
        SDKAppService.yiYuanSpreadChannel = sharedPreferences.getString(SP_KEY_YI_YUAN_SPREAD_CHANNEL, null);
        LogUtil.getInstance(TAG).business(String.format("读取包体yiYuanChannel = %s, yiYuanGuestId = %s, yiYuanSpreadChannel = %s", SDKAppService.yiYuanChannel, SDKAppService.yiYuanGuestId, SDKAppService.yiYuanSpreadChannel));
    }

    /**
     * Despite the parameter name, any string is stored. apply() returns before the disk write
     * finishes.
     */
    public static void save(Context context, String spName, String key, String json) {
        SharedPreferences sPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sPreferences.edit().putString(key, json).apply();
    }

    public static String getString(Context context, String spName, String key) {
        SharedPreferences sPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Returns "" for a missing key; callers such as TokenKit.getLastType test for that.
        return sPreferences.getString(key, "");
    }


    public static void putBoolean(Context context, String key, boolean isChecked) {
        // Always targets "yiyuan_config", unlike putCommonBoolean, which uses its own file.
        context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE).edit().putBoolean(key, isChecked).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void saveJsonArray(Context context, JSONArray jsonArray, String spName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String jsonString = jsonArray.toString();
        // Stored as the array's JSON text and parsed back by getJsonArray.
        sharedPreferences.edit().putString(key, jsonString).apply();
    }

    public static JSONArray getJsonArray(Context context, String spName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String jsonString = sharedPreferences.getString(key, "");
        JSONArray jsonArray = new JSONArray();
        // A missing key reads as "", which yields an empty array, not null.
        if (TextUtils.isEmpty(jsonString)) {
            return jsonArray;
        }
        try {
            // If parsing throws, the assignment never happens and the empty array from above is
            // returned.
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 历史记录小号状态，保存本地用来控制是否弹一次二次验证提示
     * account :用户账号
     * isRead : [bool] 是否弹窗
     */
    public static void modifyTipState(Context context, boolean isRead, String account) {
        // For account "abc" this writes key "subAccountTips_abc" with the text "true" or "false".
        save(context, "yiyuan_config", "subAccountTips" + "_" + account, String.valueOf(isRead));
    }

    /**
     * 获取小号弹窗状态
     */
    public static boolean getTipState (Context context, String account) {
        // parseBoolean gives true only for "true" (any case), so a missing key ("") reads as
        // false.
        return Boolean.parseBoolean(getString(context, "yiyuan_config", SpUtil.SP_KEY_SUB_ACCOUNT_TIPS + "_" + account));
    }

    /**
     * 获取是否静默模式的配置
     */
    public static boolean getNimDisturbingStatus (Context context) {
        // Reads from "yiyuan_config" with a default of false.
        return getBoolean(context, KEY_NIM_DISTURBING);
    }

    /**
     * 存储云信app登录信息
     * @param context
     * @param key
     * @param info
     */
    public static void saveNimLoginAccount (Context context, String key, String info) {
        SharedPreferences sp = context.getSharedPreferences(SP_NIM_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        // Synchronous commit(), like the other dedicated-file setters.
        sp.edit().putString(key, info).commit();
    }

    public static String getNimLoginAccount (Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NIM_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void putCommonBoolean(Context context, String key, boolean isChecked) {
        context.getSharedPreferences(SP_COMMON_BOOLEAN_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, isChecked).commit();
    }

    public static boolean getCommonBoolean(Context context, String key) {
        // Unset keys default to true here, unlike the other boolean getters.
        return context.getSharedPreferences(SP_COMMON_BOOLEAN_NAME, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static void putGuestIdType(Context context, String key, int type) {
        context.getSharedPreferences(SP_COMMON_NAME, Context.MODE_PRIVATE).edit().putInt(key, type).commit();
    }

    public static int getGuestIdType(Context context, String key) {
        SharedPreferences spCommon = context.getSharedPreferences(SP_COMMON_NAME, Context.MODE_PRIVATE);
        // An unset key reads as 3.
        return spCommon.getInt(key, 3);
    }

}
