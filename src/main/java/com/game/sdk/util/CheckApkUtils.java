/*
 * Determines the game APK's state and records it in ApkInfoUtil or SpUtil. It checks whether any
 * of several candidate packages is installed, or whether a downloaded APK named after the package
 * sits in the download directory. getPackageInfo parses an archive on disk, and callers delete any
 * file it cannot parse.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;

public class CheckApkUtils {

    private static final String path = Util.getAppDownLoadPath().getAbsolutePath();

    private static final String TAG = "yiyuan";


    public static boolean checkApkIsInstalled(Context context, ArrayList<String> list) {
        boolean apkInstalled = false;
        // Candidates are tried in list order and the first installed one wins; an empty list
        // returns false and changes nothing.
        for (int i = 0; i < list.size(); i++) {
            apkInstalled = Util.checkAppExist(context, list.get(i));
            if (apkInstalled) {
                ApkInfoUtil.getInstance(context).setDownloadStatus(3);
                ApkInfoUtil.getInstance(context).setDownloadProgress("0");
                // Replaces the shared mutable package name in Constants for any code that reads it
                // later.
                Constants.YI_YUAN_PACKAGE_NAME = list.get(i);
                break;
            }
        }
        return apkInstalled;
    }


    public static boolean isHasApk(String packName, Context context) {
        File file = new File(path, packName + ".apk");
        if (file.exists()) {
            PackageInfo packageInfo = getPackageInfo(context, file.getAbsolutePath());
            if (packageInfo == null) {
                // A file that cannot be parsed as an APK is deleted, so later checks do not find
                // it again.
                file.delete();
                LogUtil.getInstance(TAG).e("packageInfo为null");
                return false;
            }
            // The recorded package name comes from the archive's manifest, not from the packName
            // argument.
            ApkInfoUtil.getInstance(context).setPackName(packageInfo.packageName);
            ApkInfoUtil.getInstance(context).setApkPath(file.getAbsolutePath());
            ApkInfoUtil.getInstance(context).setDownloadStatus(2);
            ApkInfoUtil.getInstance(context).setDownloadProgress("100");
            return true;
        } else {
            LogUtil.getInstance(TAG).e("游戏包不存在");
            return false;
        }
    }

    /**
     * 解析apk后，获取游戏包名
     */
    public static PackageInfo getPackageInfo(Context context,String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);  // GET_ACTIVITIES
        return packageInfo;
    }

    public static void saveInstalledInfo(Context context, File file) {
        if (file.exists()) {
            PackageInfo packageInfo = getPackageInfo(context, file.getAbsolutePath());
            if (packageInfo == null) {
                file.delete();
                LogUtil.getInstance(TAG).e("packageInfo为null");
                return;
            }
            // CheckReportUtil reads both keys back to detect the install and then delete the APK.
            SpUtil.saveInstallApkInfo(context,"apk_pack_name",packageInfo.packageName);  //保存apk包名
            SpUtil.saveInstallApkInfo(context,"apk_download_place",file.getAbsolutePath()); //保存apk地址，后面用于安装游戏后删除
        }
    }
}
