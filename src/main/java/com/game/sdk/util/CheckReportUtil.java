/*
 * After login, confirms that a previously downloaded game has been installed. If it has, the code
 * reports the install, resets the download state and deletes the APK. The check is driven by the
 * install flag plus the package name and path stored by CheckApkUtils.saveInstalledInfo.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.SDKAppService;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.DownLoadStatusTask;

import java.io.File;

public class CheckReportUtil {
    private static Handler reportHandler = new Handler(Looper.getMainLooper());

    public static void reportInfo(Context context){
        if (SpUtil.getStatusAppInstall(context)) {
            if (SDKAppService.isLogin) {
                // Runs on the main thread 500 ms later. If the app is not installed yet, the flag
                // stays set and a later call retries.
                reportHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String packName = SpUtil.getInstallApkInfo(context, "apk_pack_name");
                        String downloadPlace = SpUtil.getInstallApkInfo(context, "apk_download_place");

                        if (Util.checkAppExist(context, packName)) {
                            new DownLoadStatusTask(3).execute();
                            CollectData.getInstance().collect(1003, CollectData.APK_INSTALL_FINISH, null);
                            ApkInfoUtil.getInstance(context).setDownloadStatus(3);
                            ApkInfoUtil.getInstance(context).setDownloadProgress("0");
                            // Clearing the flag stops later calls from reporting the same install
                            // again.
                            SpUtil.saveStatusAppInstall(context, false);
                            File file = new File(downloadPlace);

                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }, 500);
            }
        }
    }
}
