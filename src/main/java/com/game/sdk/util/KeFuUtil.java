/*
 * Helps the player reach customer service and share images. Contact ids are copied to the
 * clipboard and the matching app, dialer or chat link is opened. A toast appears when an app is
 * absent or a launch fails. Installation is checked through the package manager, and sharing sends
 * an ACTION_SEND intent to a fixed activity of the target app.
 */
package com.game.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.game.sdk.provider.GameFileProvider;

import java.io.File;
import java.util.List;

/**
 * Customer service contacts (WeChat, phone, QQ), installed-app checks and image sharing to
 * QQ / WeChat.
 */
public class KeFuUtil {
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    public static boolean isWeixinAvilible(Context context) {
        return isAppAvailable(context, WECHAT);
    }

    /**
     * Alipay counts as installed if any activity handles its URL scheme, or failing that if its
     * package is found.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null || isAppAvailable(context, ALIPAY);
    }

    public static String stringToMD5(String string) {
        return Rsa.getMD5(string);
    }

    /**
     * Copies the WeChat id of the customer service and opens WeChat to add it.
     */
    public static void initWeChat(Context context, String wechatId) {
        // The id is copied before the install check, so it is on the clipboard in both branches
        // and can be pasted once WeChat is open.
        copy(context, wechatId);
        if (isWeixinAvilible(context)) {
            ToastUtils.showToast(context, "客服微信号已复制，请在微信中添加");
            openApp(context, WECHAT);
        } else {
            ToastUtils.showToast(context, "客服微信号已复制，请安装微信后添加");
        }
    }

    public static void initPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity can take the dial intent, startActivity throws and the number is copied
        // to the clipboard instead.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            copy(context, phone);
            ToastUtils.showToast(context, "客服电话已复制");
        }
    }

    public static void initQQ(Context context, String qq) {
        if (!isAppAvailable(context, QQ)) {
            copy(context, qq);
            ToastUtils.showToast(context, "客服QQ号已复制，请安装QQ后添加");
            return;
        }
        // The chat link carries the QQ number in the uin parameter; a failed launch falls back to
        // copying it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            copy(context, qq);
            ToastUtils.showToast(context, "客服QQ号已复制");
        }
    }

    /**
     * A name that StringUtil.isEmpty rejects counts as absent without a query. Otherwise
     * NameNotFoundException from the package manager means the package is not installed.
     */
    public static boolean isAppAvailable(Context context, String packageName) {
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether any installed package name contains the given text.
     */
    public static boolean isContainsPackageName(Context context, String name) {
        // Matches substrings, so "mobileqq" finds "com.tencent.mobileqq". It walks the installed
        // packages and stops at the first match.
        if (StringUtil.isEmpty(name)) {
            return false;
        }
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.packageName != null && info.packageName.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static void openApp(Context context, String packageName) {
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launcher activity, so that case shows a toast instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtils.showToast(context, "应用未安装");
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAppActivity(Context context, String packageName, String className) {
        Intent intent = new Intent();
        // Launches the named class directly; if it cannot be started, the exception is caught and
        // reported as a missing app.
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context, "应用未安装");
        }
    }

    public static void shareToQQFriend(Context context, String filePath) {
        shareImage(context, QQ, "com.tencent.mobileqq.activity.JumpActivity", new File(filePath), "QQ");
    }

    public static void shareToWxFriend(Context context, String filePath) {
        shareImage(context, WECHAT, "com.tencent.mm.ui.tools.ShareImgUI", new File(filePath), "微信");
    }

    public static void shareToTimeLine(Context context, File file) {
        shareImage(context, WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI", file, "微信");
    }

    private static void shareImage(Context context, String packageName, String className, File file, String appName) {
        // Checks run in order: the target app must be installed, then the file must exist. Either
        // failure shows a toast and sends nothing.
        if (!isAppAvailable(context, packageName)) {
            ToastUtils.showToast(context, "请先安装" + appName);
            return;
        }
        if (!file.exists()) {
            ToastUtils.showToast(context, "图片不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(packageName, className));
        intent.setType("image/*");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = GameFileProvider.getUriForFile(context, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context, "分享失败");
        }
    }

    private static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is null nothing is copied, though the caller's toast still
        // shows.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("kefu", text));
        }
    }
}
