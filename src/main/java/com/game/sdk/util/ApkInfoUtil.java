package com.game.sdk.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * 下载 APK 信息管理类
 *
 */

public class ApkInfoUtil {

    private static ApkInfoUtil mApkInfoUtil;

    private String packName;//游戏的包名
    private String apkPath;//游戏 apk 路径
    private String url;//游戏 apk 的下载地址
    private String fileName;//游戏 apk 的文件名
    private boolean isInstalled;//游戏是否已安装
    private int downloadStatus=0;//apk 的下载状态
    private String downloadProgress="0";//apk 的下载进度
    private ArrayList<String> apkPackNameList;

    private ApkInfoUtil(){

    }

    public static ApkInfoUtil getInstance(Context context) {
        if (mApkInfoUtil == null) {

            synchronized (ApkInfoUtil.class) {
                if (mApkInfoUtil == null) {
                    mApkInfoUtil = new ApkInfoUtil();
                }
            }

        }

        return mApkInfoUtil;
    }

    /**
     * 设置游戏的包名
     * @param packName 游戏的包名
     */
    public void setPackName(String packName) {

        this.packName = packName;
    }

    public String getPackName() {

        return packName;
    }

    /**
     * 设置游戏 apk 路径
     * @param apkPath 游戏 apk 路径
     */
    public void setApkPath(String apkPath) {

        this.apkPath = apkPath;
    }

    public String getApkPath() {

        return apkPath;
    }

    /**
     * 设置游戏 apk 的下载地址
     * @param url 游戏 apk 的下载地址
     */
    public void setUrl(String url) {

        this.url = url;
    }

    public String getUrl() {

        return url;
    }

    /**
     * 设置游戏 apk 的文件名
     * @param fileName 游戏 apk 的文件名
     */
    public void setFileName(String fileName) {

        this.fileName = fileName;
    }

    public String getFileName() {

        return fileName;
    }

    /**
     * 设置游戏是否已安装
     * @param installed 游戏是否已安装
     */
    public void setInstalled(boolean installed) {

        isInstalled = installed;
    }

    public boolean getInstalled() {

        return isInstalled;
    }

    /**
     * 设置apk 的下载状态
     * @param downloadStatus apk 的下载状态
     */
    public void setDownloadStatus(int downloadStatus) {

        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus() {

        return downloadStatus;
    }

    /**
     * 设置apk 的下载进度
     * @param downloadProgress apk 的下载进度
     */
    public void setDownloadProgress(String downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getDownloadProgress() {
        return downloadProgress;
    }

    public ArrayList<String> getApkPackNameList() {
        return apkPackNameList;
    }
    public void setApkPackNameList(ArrayList<String> apkPackNameList) {
        this.apkPackNameList = apkPackNameList;
    }
}
