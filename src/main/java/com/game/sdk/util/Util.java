/*
 * Gathers static helpers the SDK uses at start-up, login, payment and on its web pages. Start-up
 * helpers read the game and agent ids from manifest metadata and from a META-INF/gamechannel entry
 * inside the installed APK. They also load a stored YiYuanInfo and an OAID, writing the results
 * into static fields of SDKAppService and Constants. Later helpers such as uploadGuestId,
 * canQuickLogin and detailH5Url read those fields back, so getConfig and checkAndUpdateYiYuanInfo
 * need to run first. The rest are standalone input validators, masking helpers, an MD5 hex
 * encoder, file-chooser intent builders and storage-path choosers.
 */
package com.game.sdk.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.YiYuanInfo;
import com.game.sdk.manager.GlobalDataManager;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.dialog.RequestPermissionDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一元SDK工具类
 */

public class Util {

    private static final String TAG = "-----Util-----";// 日志标签

    /**
     * Builds a throwaway WebView only to read its default user-agent string; as with any WebView,
     * this has to be called on the main thread.
     */
    static public String getUserUa(Context context) { //获取默认的user-agent
        WebView view = new WebView(context);
        view.layout(0, 0, 0, 0);
        return view.getSettings().getUserAgentString();
    }

    /**
     * Fills SDKAppService.gameid and agentid in priority order. YXF_GAMEID comes first, falling
     * back to SDK_GAMEID when the first is missing (Bundle.getInt then yields 0, so gameid is
     * "0"). YXF_AGENT falls back to SDK_AGENT when null, and a non-empty channel from getChannel
     * overrides the agent id. Example: an entry META-INF/gamechannel_7001 makes agentid "7001"
     * whatever the metadata says. Without metadata neither field is touched.
     */
    static public void getConfig(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            String mChannelId = getChannel(context);
            LogUtil.getInstance(TAG).d("渠道-----channel = " + mChannelId);
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Bundle metaData = appInfo.metaData;
                String gameid = "" + metaData.getInt("YXF_GAMEID");
                String agentid = metaData.getString("YXF_AGENT");
                if ("0".equals(gameid)) {
                    gameid = "" + metaData.getInt("SDK_GAMEID");
                }
                if (agentid == null) {
                    agentid = metaData.getString("SDK_AGENT");
                }
                SDKAppService.gameid = gameid;
                SDKAppService.agentid = agentid;
                if (mChannelId != null && !"".equals(mChannelId)) {
                    SDKAppService.agentid = mChannelId;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans the APK zip for the first entry whose name starts with META-INF/gamechannel and
     * returns the text between the first and second underscore of that name. Example:
     * META-INF/gamechannel_abc_x gives "abc". A name without an underscore, or no such entry,
     * gives "", because split then yields a single element. Read errors are printed and also end
     * in "".
     */
    public static String getChannel(Context context) {
        ZipFile zipFile = null;
        String channelName = "";
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(sourceDir);
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String entryname = entry.getName();
                if (entryname.startsWith("META-INF/gamechannel")) {
                    channelName = entryname;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = channelName.split("_");
        if (split != null && split.length >= 2) {
            channelName = split[1];
        } else {
            channelName = "";
        }
        return channelName;
    }

    /**
     * Returns true for characters in this whitelist: NUL, tab, newline, carriage return, U+0020 to
     * U+D7FF and U+E000 to U+FFFD. Surrogate halves (U+D800 to U+DFFF) fall outside, so a
     * character above U+FFFF, stored by Java as a surrogate pair, is not accepted.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }


    //验证是否含有特殊字符 false不含  true 含有
    public static boolean haveCharacter(String str) {
        // One matching character anywhere is enough, since find() is used rather than matches();
        // the class mixes ASCII and full-width punctuation, arrows, a bullet and the letters O and
        // o.
        String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）_——+|{}【】‘；：”“’。，、？←→Oo●━]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    //验证是否含有特殊字符 false不含  true 含有(@不屏蔽)
    public static boolean haveCharacter2(String str) {
        // Same check as haveCharacter except that '@' and '.' are absent from the class, so those
        // two characters alone never make the result true.
        String regex = "[`~!#$%^&*()+=|{}':;',\\[\\]<>/?~！#￥%……&*（）_——+|{}【】‘；：”“’。，、？←→Oo●━]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    //验证是否含有中文  false不含  true 含有
    public static boolean haveChinese(String str) {
        // Matches any single character in U+4E00 to U+9FA5, the basic CJK Unified Ideographs
        // range; full-width punctuation does not count.
        String regex = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    //判断输入的是否是数字
    public static boolean isNumeric(String str) {
        // matches() needs the whole string to be digits, and * also accepts the empty string: ""
        // gives true, "12a" gives false, and null throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    //判断输入的是否是英文
    public static boolean isEnglish(String str) {
        // With no quantifier and matches(), only a string of exactly one ASCII letter returns
        // true: "a" gives true, "ab" gives false.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        return pattern.matcher(str).matches();
    }

    //验证手机号规范（开头为1，11位）
    public static boolean isPhoneRule(String str) {
        // Any 11 digits starting with 1 pass, unlike isPhone, which also restricts the second
        // digit; "12345678901" passes here but not there.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(str).matches();
    }


    public static boolean isPhone(String str) {
        // Requires 11 digits: a 1, then one of 3, 4, 5, 6, 7 or 8, then nine more; matches()
        // anchors both ends.
        Pattern pattern = Pattern.compile("[1][346758]\\d{9}");
        return pattern.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        return pattern.matcher(str).matches();
    }

    //对邮箱的展示做脱敏处理：
    //    @前部分长度大于4保留前四位，长度为3~4保留前两位，后接*****
    public static String SpiltEmail(String str) {
        Pattern pattern = Pattern.compile("@");
        String[] rs = pattern.split(str);
        LogUtil.getInstance(TAG).d("rs[0] = " + rs[0]);
        LogUtil.getInstance(TAG).d("rs[1] = " + rs[1]);
        if (rs[0].length() <= 4) {
            if (rs[0].length() > 2) {
                rs[0] = rs[0].substring(0, 2) + "*****";
            }
        } else if (rs[0].length() > 4) {
            rs[0] = rs[0].substring(0, 4) + "*****";
        }
        LogUtil.getInstance(TAG).d("rs[0]-----1  = " + rs[0]);
        String finalS = rs[0] + "@" + rs[1];
        LogUtil.getInstance(TAG).d("finalS = " + finalS);
        return finalS;
    }

    //脱敏手机号：保留前三位和第八位起的内容，中间四位显示*
    public static String SpiltPhone(String phone) {
        // Keeps characters 0 to 2 and everything from index 7 on, putting four '*' over indices 3
        // to 6: 13812345678 becomes 138****5678. Input shorter than 7 characters throws
        // StringIndexOutOfBoundsException.
        StringBuilder result = new StringBuilder();
        result.append(phone.substring(0, 3));
        result.append("****");
        result.append(phone.substring(7));
        return result.toString();
    }

    /**
     * 判断字符串中是否包含emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Tests each UTF-16 char on its own, so a character outside the BMP is caught through its
        // surrogate halves. Control characters other than tab, newline and carriage return also
        // return true, and an empty string returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Returns ten characters: one random lowercase letter followed by nine random decimal digits,
     * for example k482019375.
     */
    public static String initNum() {
        String base = "abcdefghijklmnopqrstuvwxyz";
        int number = (int) (Math.random() * 26);
        System.out.println("test = " + base.charAt(number));
        String num = "";
        Random random = new Random();
        for (int i = 0; i < 9; i++) {
            num = num + String.valueOf(random.nextInt(10));
        }
        LogUtil.getInstance(TAG).d("test = " + num);

        return base.charAt((int) (Math.random() * 26)) + num;
    }

    /**
     * 获得provide的authorities
     */
    public static String getFileProvideName(Context context) {
        // Authority string for a FileProvider; it has to equal the authorities value declared for
        // that provider in the manifest, or URI lookups through it fail.
        return context.getPackageName() + ".provide";
    }

    /**
     * 从asset路径下复制文件到指定路径
     */
    public static void copyFilesFromAssets(Context context, String oldPath,
                                           String newPath) {
        // The callback only logs the copy's outcome; nothing is returned to the caller.
        FileUtils.getInstance(context)
                .copyAssetsToSD(oldPath, newPath)
                .setFileOperateCallback(
                        new FileUtils.FileOperateCallback() {
                            @Override
                            public void onSuccess() {
                                LogUtil.getInstance("copyAssetsToDst").d("copyFilesFromAssets onSuccess");
                            }

                            @Override
                            public void onFailed(String error) {
                                LogUtil.getInstance("copyAssetsToDst").d("copyFilesFromAssets onFailed");
                            }
                        });
    }

    /**
     * 获取应用程序的版本号
     */
    public static String getVersionCode(Context context) {
        // Returns the integer versionCode as a string, or "0" when the package lookup fails.
        String version = "0";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = "" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获取指定view下的所有子view
     */
    public static List<View> getAllChildViews(View view) {
        // Collects descendants depth-first in pre-order, without the view passed in; a view that
        // is not a ViewGroup gives an empty list. Example: a root with children A (holding A1) and
        // B yields [A, A1, B].
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                //再次 调用本身（递归）
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    /**
     * 检验充值参数
     */
    public static boolean checkPayParam(Context context,
                                        String roleid,
                                        String money,
                                        String serverid,
                                        String productname,
                                        String productdesc,
                                        String attach,
                                        String payCpSign,
                                        String uid) {
        // Fields are checked in this fixed order. The first blank one (null or whitespace-only,
        // per isEmpty) is logged and toasted, and the check stops there, so at most one toast
        // appears per call.
        if (isEmpty(roleid)) {
            Log.e("checkPayParam", "roleid: 为空");
            ToastUtils.showToast(context, "roleid不能为空");
            return false;
        }
        if (isEmpty(money)) {
            Log.e("checkPayParam", "money: 为空");
            ToastUtils.showToast(context, "money不能为空");
            return false;
        }
        if (isEmpty(serverid)) {
            Log.e("checkPayParam", "serverid: 为空");
            ToastUtils.showToast(context, "serverid不能为空");
            return false;
        }
        if (isEmpty(productname)) {
            Log.e("checkPayParam", "productname: 为空");
            ToastUtils.showToast(context, "productname不能为空");
            return false;
        }
        if (isEmpty(productdesc)) {
            Log.e("checkPayParam", "productdesc: 为空");
            ToastUtils.showToast(context, "productdesc不能为空");
            return false;
        }
        if (isEmpty(attach)) {
            Log.e("checkPayParam", "attach: 为空");
            ToastUtils.showToast(context, "attach不能为空");
            return false;
        }
        if (isEmpty(payCpSign)) {
            Log.e("checkPayParam", "payCpSign: 为空");
            ToastUtils.showToast(context, "payCpSign不能为空");
            return false;
        }
        if (isEmpty(uid)) {
            Log.e("checkPayParam", "uid: 为空");
            ToastUtils.showToast(context, "uid不能为空");
            return false;
        }
        return true;
    }

    /**
     * 判断是否为空
     */
    public static boolean isEmpty(String s) {
        // Returns true for null, "" and whitespace-only strings such as " \t ", because trim()
        // strips leading and trailing characters up to U+0020 before the comparison.
        String sTrim;
        if (s == null) {
            return true;
        }
        sTrim = s.trim();
        if (TextUtils.equals("", sTrim)) {
            return true;
        }
        return TextUtils.isEmpty(sTrim);
    }

    /**
     * 获取META-INF/gamechannel信息内容
     */
    public static String getMetaConfig(Context context) {
        // Returns the whole UTF-8 text of the first META-INF/gamechannel entry, whereas getChannel
        // only parses the entry's name. A null context, no such entry or a read error leaves the
        // result "".
        if (context == null) {
            return "";
        }
        String configValue = "";
        ZipFile zipFile = null;
        String sourceDir = context.getApplicationInfo().sourceDir;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ByteArrayOutputStream bops = new ByteArrayOutputStream();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryname = zipEntry.getName();
                if (entryname.startsWith("META-INF/gamechannel")) {
                    InputStream is = zipFile.getInputStream(zipEntry);
                    try {
                        byte[] data = new byte[1024];
                        int length = -1;
                        // Copies in 1024-byte chunks until read() returns -1, so the entry is read
                        // whole before it is decoded.
                        while ((length = is.read(data)) != -1) {
                            bops.write(data, 0, length);
                            bops.flush();
                        }
                        configValue = bops.toString("utf-8");
                        bops.close();
                        is.close();
                        // break stops the scan at the first matching entry, whether reading it
                        // succeeded or failed.
                        break;
                    } catch (Exception e) {
                        bops.close();
                        is.close();
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return configValue;
    }

    /**
     * 获取APK文件的zip注释
     */
    public static String getZipComment(Context context) {
        // Returns the archive comment of the installed APK, which is null when the APK has none
        // and also null when the file cannot be opened; the inner finally closes the file once the
        // comment has been read.
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile mZipFile;
        try {
            mZipFile = new ZipFile(sourceDir);
            try {
                return mZipFile.getComment();
            } finally {
                mZipFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断当前应用是否位于任务栈顶部
     */
    public static Boolean isTopActivity(Context context) throws Exception {
        // Throws instead of returning false when the context is null or no running task is
        // reported, so callers must catch Exception. The answer compares only the package of the
        // top activity in the first task returned.
        if (context == null) {
            throw new Exception("context is null.");
        }

        String packageName = context.getPackageName();
        ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            throw new Exception("tasks is null.");

        }
        return packageName.equals(tasks.get(0).topActivity.getPackageName());
    }


    /**
     * 获取设备OAID号
     */
    public static void getOaid(Context context) {
        LogUtil.getInstance(TAG).business("获取oaid...");
        // A previously saved OAID is reused without calling the identifier SDK.
        String oaid = SpUtil.getOaid(context);
        if (!TextUtils.isEmpty(oaid)) {
            SDKAppService.oaid = oaid;
            return;
        }
        // InitSdk's int result only says how the request went; the id itself arrives in OnSupport,
        // which may run later and on a worker thread, so SDKAppService.oaid can still be unset
        // when getOaid returns. A non-empty OAID goes to GlobalDataManager, the static field and
        // SpUtil, and the SpUtil copy makes later calls take the cached branch above.
        int nres = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean support, IdSupplier idSupplier) {
                if (idSupplier == null) {
                    return;
                }
                String oaid = idSupplier.getOAID();
                if (!TextUtils.isEmpty(oaid)) {
                    GlobalDataManager.getInstance().setupOAID(oaid);
                    SDKAppService.oaid = oaid;
                    SpUtil.saveOaid(context, oaid);
                }
            }

        });

        // Each result code is only logged; none of them leads to a retry or a fallback.
        switch (nres) {
            case 1008611:
                LogUtil.getInstance(TAG).d("不支持的设备厂商");
                break;
            case 1008612:
                LogUtil.getInstance(TAG).d("不支持的设备");
                break;
            case 1008613:
                LogUtil.getInstance(TAG).d("加载配置文件出错");
                break;
            case 1008614:
                LogUtil.getInstance(TAG).d("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                break;
            case 1008615:
                LogUtil.getInstance(TAG).d("反射调用出错");
                break;
            default:
                LogUtil.getInstance(TAG).d("nres = " + nres);
                break;
        }
    }


    /**
     * 检测指定包名的应用是否已安装
     */
    public static boolean checkAppExist(Context context, String packageName) {
        // Installed means the package lookup succeeds; NameNotFoundException means not installed,
        // and an empty name counts as not installed without any lookup.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 一元APP是否存在
     */
    public static boolean canQuickLogin(Context context) {
        // checkAndUpdateYiYuanInfo can replace Constants.YI_YUAN_PACKAGE_NAME, so the package
        // checked here depends on whether that method ran first.
        return checkAppExist(context, Constants.YI_YUAN_PACKAGE_NAME);
    }

    /**
     * 当前初始化的一元配置信息
     */
    public static boolean hasYiYuanInfo() {
        // True once SDKAppService.yiYuanInfo has been set, for example by
        // checkAndUpdateYiYuanInfo.
        if (SDKAppService.yiYuanInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * 读取本地一元配置信息并更新
     *
     * @return true:有一元配置信息 false:无一元配置信息或解析失败
     */
    public static boolean checkAndUpdateYiYuanInfo(Context context) {
        // Reads the stored info text through FileUtils; empty text returns false and leaves
        // SDKAppService.yiYuanInfo as it was.
        FileUtils fileUtils = FileUtils.getInstance(context);
        String localInfo = fileUtils.readYiYuanInfo(context);
        if (TextUtils.isEmpty(localInfo)) {
            return false;
        }
        try {
            // The field is assigned only if parse succeeds, so after a JSONException the earlier
            // yiYuanInfo stays in place and false is returned.
            SDKAppService.yiYuanInfo = YiYuanInfo.parse(localInfo);
            // The stored package name replaces Constants.YI_YUAN_PACKAGE_NAME only while
            // SDKAppService.requestedPackageStatus is false.
            if (!TextUtils.isEmpty(SDKAppService.yiYuanInfo.packageName) && !SDKAppService.requestedPackageStatus) {
                Constants.YI_YUAN_PACKAGE_NAME = SDKAppService.yiYuanInfo.packageName;
            }
            // The stored guest id is applied only when the APK carries none of its own. The
            // guest-id type 0 saved here is what uploadGuestId later reports as
            // sdk_getGuestid_type.
            if (!TextUtils.isEmpty(SDKAppService.yiYuanInfo.getGuestId()) && !BffKit.apkHasGuestId()) {
                BffKit.setGuestId(SDKAppService.yiYuanInfo.getGuestId());
                SpUtil.putGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid", 0);
            }
            LogUtil.getInstance(TAG).business("更新本地一元文件信息：" + SDKAppService.yiYuanInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).business("本地一元信息解析异常");
            return false;
        }
        return true;
    }

    /**
     * 将一元信息中的guestId和packageName合并到渠道配置中
     */
    private static String adjustChannel(Context context, String yiyuanInfo) {
        // The channel JSON from ChannelUtils is cached under apk_channel in the yiyuan_config
        // preferences, so later calls skip that step. An empty channel is not cached, and the info
        // text is then returned unchanged.
        SharedPreferences sp = context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        String channel = sp.getString("apk_channel", "");
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelUtils.saveChannel2SP(context);
            if (!TextUtils.isEmpty(channel)) {
                sp.edit().putString("apk_channel", channel).apply();
            }
        }
        if (TextUtils.isEmpty(channel)) {
            return yiyuanInfo;
        }
        try {
            JSONObject jsonObjectChannel = TextUtils.isEmpty(channel) ? new JSONObject() : new JSONObject(channel);
            JSONObject jsonObjectYuan = TextUtils.isEmpty(yiyuanInfo) ? new JSONObject() : new JSONObject(yiyuanInfo);
            // guestId and packageName from the info overwrite keys of the same name in the channel
            // JSON, and missing keys become "". Example: channel {"a":1} with info {"guestId":"g"}
            // gives an object holding a=1, guestId "g" and an empty packageName. Invalid JSON in
            // either input returns the info unchanged.
            jsonObjectChannel.put("guestId", jsonObjectYuan.optString("guestId", ""));
            jsonObjectChannel.put("packageName", jsonObjectYuan.optString("packageName", ""));
            return jsonObjectChannel.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return yiyuanInfo;
        }
    }

    /**
     * 计算md5摘要
     *
     * @param source 要计算的字节数组
     * @return 十六进制的摘要字符串，失败时为null
     */
    public static String encryptMD5(byte[] source) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Stays null if any step throws, for example on a null source, because the catch block
        // swallows the exception.
        String s = null;
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            md.update(source);
            byte[] tmp = md.digest();
            char[] str = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // Each of the 16 digest bytes becomes two lowercase hex digits, 32 characters in
                // all. The byte is sign-extended to int before >>> 4, and & 0xf keeps only the
                // high nibble. Example: byte 0xAB (-85) becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA
                // and masks to 0xA, written 'a'; the low nibble 0xB gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str);

        } catch (Exception e) {
        }


        return s;
    }

    /**
     * 获取默认的文件选择器
     */
    public static Intent createDefaultOpenableIntent() {
        // 图片(或视频)选择与拍照的选择器
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // The GET_CONTENT intent becomes the chooser's EXTRA_INTENT and the camera intent an
        // initial intent, so the camera is listed beside the content pickers. EXTRA_MIME_TYPES
        // limits the picker to images, or to images and videos when SDKAppService.isChoiceVideo is
        // set.
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "*/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, SDKAppService.isChoiceVideo ?
                new String[]{"image/*", "video/*"} : new String[]{"image/*"});

        // Building the camera intent also sets MyChromeClient.mCameraFilePath, so each call
        // chooses a new photo file path.
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }


    /**
     * 创建文件选择器dialog
     */
    public static Intent createChooserIntent(Intent... intents) {
        // EXTRA_INITIAL_INTENTS adds the given intents as extra choices; the main target comes
        // from an EXTRA_INTENT the caller adds, as createDefaultOpenableIntent does.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
        return chooser;
    }

    private static Intent createCameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Creates a subfolder of the public DCIM directory and names the photo after the current
        // time in milliseconds. The full path goes into the static MyChromeClient.mCameraFilePath,
        // and EXTRA_OUTPUT tells the camera to write there.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                File.separator + "515aaa");
        cameraDataDir.mkdirs();
        MyChromeClient.mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +
                System.currentTimeMillis() + ".jpg";
        takePictureIntent.putExtra("orientation", 0);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                new File(MyChromeClient.mCameraFilePath)));
        return takePictureIntent;
    }


    /**
     * 获取游戏名称
     */
    public static String getAppName(Context context) {
        // Returns the application label, or "" when the package lookup fails.
        String name = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            name = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }


    /**
     * 设备启动init上报 guestid
     *
     * @param code    获取guestid的结果
     * @param guestid 本次获取的guestid
     */
    public static void uploadGuestId(int code, String guestid) {
        //设备启动init上报 guestid
        JSONObject jsonObject = new JSONObject();
        // Sends the sdk_startUp_getGuestid_result event without a token. spreadChannel falls back
        // to "" when no YiYuanInfo is loaded. sdk_getGuestid_type reports the flow type last saved
        // through SpUtil, such as the 0 written by checkAndUpdateYiYuanInfo.
        try {
            jsonObject.put("sdk_getGuestid_result", code);
            jsonObject.put("guestid", guestid);
            jsonObject.put("game_ID", SDKAppService.gameid);
            jsonObject.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            jsonObject.put("sdk_getGuestid_type", SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));//获取guestid所走流程
            //设备启动/初始化 上报guestid本地请求统计
            CollectData.getInstance().GrowIoCollectNoToken("sdk_startUp_getGuestid_result", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备启动init上报 guestid(请求服务器获取guestid的结果统计)
     *
     * @param code    获取guestid的结果
     * @param guestid 本次获取的guestid
     */
    public static void uploadServiceGetGuestId(int code, String guestid) {
        //设备启动init上报 guestid
        JSONObject jsonObject = new JSONObject();
        // Same payload as uploadGuestId but without sdk_getGuestid_type, sent under a separate
        // event name for the server request's result.
        try {
            jsonObject.put("sdk_getGuestid_result", code);
            jsonObject.put("guestid", guestid);
            jsonObject.put("game_ID", SDKAppService.gameid);
            jsonObject.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            //设备启动/初始化 上报guestid接口请求统计
            CollectData.getInstance().GrowIoCollectNoToken("sdk_startUp_Server_getGuestid_result", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //得到状态栏的高度，系统资源取不到时通过反射获取，仍失败则使用35dp
    public static int getStatusBarHeight(Context context) {
        // Uses the platform status_bar_height dimension. Only a value of 0 or less leads to the
        // reflective read of the internal R$dimen field. A zero or failing result there falls back
        // to 35 dp converted to pixels by DimensionUtil.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        if (statusBarHeight <= 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");

                Object obj = c.newInstance();

                int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());

                int sbar = context.getResources().getDimensionPixelSize(x);
                if (sbar == 0) {
                    return DimensionUtil.dip2px(context, 35);
                }
                return sbar;
            } catch (Exception e1) {
                return DimensionUtil.dip2px(context, 35);
            }
        }
        return statusBarHeight;
    }

    /**
     * 获取存储路径
     */
    public static String getStorePath() {
        File file;
        // Prefers the app's external cache directory when external storage is mounted, and the
        // internal cache otherwise. The chosen directory must exist and be readable and writable,
        // or the external storage root is returned instead.
        String extStorageState = Environment.getExternalStorageState();
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            file = ContextManager.getGlobalContext().getExternalCacheDir();
        } else {
            file = ContextManager.getGlobalContext().getCacheDir();
        }
        if (file != null && file.exists() && file.canRead() && file.canWrite()) {
            return file.getAbsolutePath();
        }
        File sdPath = Environment.getExternalStorageDirectory();
        return sdPath.getAbsolutePath();
    }

    public static boolean hasRequestStorePermission(String storePath) {
        // True when the path is blank or equals the external storage root, which is the fallback
        // value of getStorePath.
        if (isEmpty(storePath)) {
            return true;
        }
        File sdPath = Environment.getExternalStorageDirectory();
        String sdRootPath = sdPath.getAbsolutePath();
        return sdRootPath.equals(storePath.trim());
    }

    public static String getPhoneRootPath() {
        File sdPath = Environment.getExternalStorageDirectory();
        return sdPath.getAbsolutePath();
    }

    public static File getAppDownLoadPath() {
        // When getStorePath yielded a cache directory, the app-specific Downloads directory is
        // used; when it fell back to the storage root, the public Downloads directory is returned.
        if (!hasRequestStorePermission(Util.getStorePath())) {
            return ContextManager.getGlobalContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
    }

    /**
     * Permissions whose grant status requestPermissionDialog checks.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 请求权限，结果通过callback回调
     */
    public static void requestPermissionDialog(final RequestPermissionDialog.OpenPermissionCallback callback) {
        ArrayList<String> permissionlist = new ArrayList<String>();
        for (String permissionInfo : permissions) {
            int permissionCheck = ActivityCompat.checkSelfPermission(GameSDKApi.getAcontext(), permissionInfo);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionlist.add(permissionInfo);
            }
        }
        // PermissionHelper.checkPermission decides whether a request is made. If it passes,
        // agreePermission is called at once. Otherwise the request's onOpen and onCancel map to
        // agreePermission and rejectPermission.
        final PermissionHelper permissionHelper = new PermissionHelper(true);
        if (!permissionHelper.checkPermission(GameSDKApi.getAcontext())) {
            // The request is started while holding the Util class lock, so two threads cannot
            // start it at the same time.
            synchronized (Util.class) {
                permissionHelper.requestPermission(GameSDKApi.getAcontext(),
                        new RequestPermissionDialog.RequestPermissionCallback() {
                            @Override
                            public void onOpen() {
                                callback.agreePermission();
                            }

                            @Override
                            public void onCancel() {
                                callback.rejectPermission();
                            }
                        });
            }
        } else {
            callback.agreePermission();
        }
    }

    /**
     * 是否弹过授权弹窗
     */
    private boolean checkIsOnceRequestPermission() {
        // True if the stored request_permission flag is set, or if on API 23 and above the system
        // would now show a rationale for WRITE_EXTERNAL_STORAGE, which happens after the user has
        // denied it once. That second case also stores the flag, so later calls return true from
        // the preference alone.
        SharedPreferences sharedPreferences = GameSDKApi.getAcontext().getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        boolean reqeustPermission = sharedPreferences.getBoolean("request_permission", false);
        boolean onceRequestPermission = !reqeustPermission && Build.VERSION.SDK_INT >= 23 && GameSDKApi.getAcontext().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (onceRequestPermission) {
            saveRequestPermissionStatus();
        }
        return reqeustPermission || onceRequestPermission;
    }

    /**
     * 保存第一次请求权限的状态
     */
    private void saveRequestPermissionStatus() {
        // apply() writes to disk asynchronously, but the in-memory preferences return the new
        // value to later reads in this process at once.
        SharedPreferences sharedPreferences = GameSDKApi.getAcontext().getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("request_permission", true);
        editor.apply();
    }


    /**
     * h5地址转为APP上的跳转url
     */
    public static String detailH5Url(String h5path) {
        String webUrl = "";
        // Splits at the first '?': the part before it fills the path slot of the deep-link
        // template along with gameid, and the original query is appended after '&'. Example:
        // /pay/index?a=1 with gameid 100 fills the template with /pay/index and 100, then adds
        // &a=1. A trailing '?' leaves a trailing '&', a URL without '?' goes into the template
        // whole, and a null h5path throws.
        if (h5path.contains("?")) {
            int index = h5path.indexOf("?");
            String path = h5path.substring(0, index);
            String parames = "";
            if (!h5path.endsWith("?")) {
                parames = h5path.substring(index + 1);
            }
            webUrl = String.format("sampleapp://launcher.example/web?path=%s?&sdkfrom=sdk&sdkgameid=%s", path, SDKAppService.gameid) + "&" + parames;
        } else {
            webUrl = String.format("sampleapp://launcher.example/web?path=%s?&sdkfrom=sdk&sdkgameid=%s", h5path, SDKAppService.gameid);
        }
        return webUrl;
    }

}
