package com.dralato.release.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SDKUtils {
    /**
     * The app id this game has on the release platform, from the manifest meta-data YY_APPID;
     * "" when it is not set.
     */
    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("YY_APPID") != null) {
                return String.valueOf(info.metaData.get("YY_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
