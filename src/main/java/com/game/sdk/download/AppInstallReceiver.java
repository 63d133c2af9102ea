/*
 * Watches every package install on the device and, when the installed package matches the one the
 * SDK downloaded, reports install completion, records status 3 with progress reset to "0", clears
 * the saved installing flag, deletes the downloaded APK and unregisters itself. One shared
 * instance keeps the context from the first getInstance call. registerReceiver must run before
 * onReceive can fire. unRegisterReceiver must only run while registered, because
 * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
 * registered.
 */
package com.game.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.game.sdk.task.CollectData;
import com.game.sdk.task.DownLoadStatusTask;
import com.game.sdk.util.ApkInfoUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.SpUtil;

import java.io.File;

/**
 * 描述：监听sdk内下载的app安装完成，上报状态并删除安装包
 */
public class AppInstallReceiver extends BroadcastReceiver {
    /**
     * Static and set only by the constructor, so the context passed to the first getInstance call
     * is the one used by every later registration, lookup and unregistration.
     */
    private static Context mContext;
    private static AppInstallReceiver mAppInstallReceiver;
    private static final String TAG = "-------AppInstallReceiver---------";

    /**
     * Double-checked creation under the class lock; once the instance exists, the context argument
     * of later calls is ignored.
     */
    public static AppInstallReceiver getInstance(Context context) {
        if (mAppInstallReceiver == null) {
            synchronized (AppInstallReceiver.class) {
                if (mAppInstallReceiver == null) {
                    mAppInstallReceiver = new AppInstallReceiver(context);
                }
            }
        }
        return mAppInstallReceiver;
    }

    private AppInstallReceiver(Context context) {
        mContext = context;
    }

    /**
     * 添加广播接受者的action
     */
    private IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);// 接收安装广播
        // ACTION_PACKAGE_ADDED broadcasts carry a package: URI as data, so a filter without this
        // scheme matches none of them.
        intentFilter.addDataScheme("package");//正常动作需添加data
        return intentFilter;
    }

    /**
     * 注册广播接受者
     */
    public void registerReceiver() {
        mContext.registerReceiver(this, getIntentFilter());
    }

    /**
     * 注销广播接受者
     */
    public void unRegisterReceiver() {
        // Throws IllegalArgumentException when the receiver is not currently registered, for
        // example on a second call.
        mContext.unregisterReceiver(this);
    }

    /**
     * Fires for every package installed on the device; status 3 and the progress reset are
     * reported only when the installed package is the one the SDK downloaded. The APK is deleted
     * and the receiver unregistered only when the file still exists.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //安装完成后后状态上报的广播接受者
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            String urlPackName = ApkInfoUtil.getInstance(mContext).getPackName();
            // For a data URI of the form package:<name>, the scheme-specific part is just the
            // installed package name used in the comparison below.
            String packName = intent.getData().getSchemeSpecificPart();
            if (!TextUtils.isEmpty(urlPackName)) {
                // Installs of any other package only log and leave every stored status untouched.
                if (urlPackName.equals(packName)) {
                    //添加之后去上报安装完成之后的状态
                    new DownLoadStatusTask(3).execute();
                    //埋点安装完成
                    CollectData.getInstance().collect(1003, CollectData.APK_INSTALL_FINISH, null);
                    ApkInfoUtil.getInstance(context).setDownloadStatus(3);
                    ApkInfoUtil.getInstance(context).setDownloadProgress("0");
                    //状态上报后立即重置正在安装的标志
                    SpUtil.saveStatusAppInstall(mContext, false);
                    LogUtil.getInstance(TAG).e("安装完成之后状态上报 = " + ApkInfoUtil.getInstance(context).getDownloadStatus());
                    String apkPath = ApkInfoUtil.getInstance(mContext).getApkPath();
                    if (!TextUtils.isEmpty(apkPath)) {
                        File file = new File(apkPath);
                        if (file.exists()) {
                            file.delete();
                            //监听到安装完成,销毁广播
                            unRegisterReceiver();
                        }
                    }
                } else {
                    LogUtil.getInstance(TAG).e("包名不一致");
                }
            } else {
                LogUtil.getInstance(TAG).e("下载包的包名为空");
            }
        }
    }
}
