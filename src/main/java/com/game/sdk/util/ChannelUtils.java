/*
 * Reads the channel string stored as the ZIP comment of the app's own APK and caches it in
 * preferences under Constants.Chan_INFO. Once a non-empty value is saved, later calls return it
 * without opening the archive.
 */
package com.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ChannelUtils {

    private static String TAG = "yiyuan";

    public static String saveChannel2SP(Context context) {

        String sdk_chan_info = PreferencesUtils.getString(context, Constants.Chan_INFO);

        if (TextUtils.isEmpty(sdk_chan_info)) {
            String packagePath = getPackagePath(context);
            sdk_chan_info = getZipComment(packagePath);

            // Empty, missing or literal "null" comments are not cached, so each later call reopens
            // the APK and tries again.
            if (TextUtils.isEmpty(sdk_chan_info) || TextUtils.equals("null", sdk_chan_info)) {
                return "";
            } else {
                PreferencesUtils.putString(context, Constants.Chan_INFO, sdk_chan_info);
                LogUtil.getInstance(TAG).e("包体信息：" + sdk_chan_info);
                return sdk_chan_info;
            }
        }

        return sdk_chan_info;
    }

    private static String getPackagePath(Context context) {
         return context != null ? context.getPackageCodePath() : null;
    }

    private static String getZipComment(String path) {
         ZipFile zipFile = null;
         try {
             zipFile = new ZipFile(path);

             // getComment returns null for an archive without a comment, and saveChannel2SP treats
             // that like an empty string.
             String comment = zipFile.getComment();
             LogUtil.getInstance(TAG).e("getZipComment: " + comment);
             return comment;
         } catch (IOException e) {
             e.printStackTrace();
             return "";
         } finally {
             if (zipFile != null) {
                 try {
                     zipFile.close();
                 } catch (IOException ignored) {
                 }
             }
         }
    }
}
