/*
 * Drives the download and install of a single APK whose URL and file name come from ApkInfoUtil.
 * The private constructor registers a DownloadM callback, so the singleton must exist before
 * progress arrives. Each update for the tracked URL becomes a percentage, is stored, and is passed
 * to the registered DownLoadProgress listeners. On completion, status tasks and events are sent
 * and downLoadApk runs again, which now finds the file and installs it. Any failure in the
 * callback cancels the download and hands the URL to the browser instead. Retry counts per URL
 * live in a static map.
 */
package com.game.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.game.sdk.download.AppInstallReceiver;
import com.game.sdk.download.DownLoadProgress;
import com.game.sdk.download.DownloadBean;
import com.game.sdk.download.DownloadM;
import com.game.sdk.download.OnDownloadChange;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.DownLoadStatusTask;
import com.game.sdk.task.GamePutReportTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownLoadUtil {
    private static final String TAG = "--------DownLoadUtil-------";
    /**
     * Resolved once, when the class loads. installApk builds its file paths under this directory.
     */
    private static final String path = Util.getAppDownLoadPath().getAbsolutePath();
    private static DownLoadUtil mDownLoadUtil = null;
    /**
     * Static and shared by all callers. Listeners stay registered until removeDownLoadProgress
     * clears them.
     */
    private static final List<DownLoadProgress> mProgressChanges = new ArrayList<>();
    private static final Handler mDownLoadHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each download URL to the number of completions counted by numberOfStatistical.
     */
    private static ConcurrentHashMap<String, Integer> map = new ConcurrentHashMap<>();

    public static DownLoadUtil getInstance() {
        if (mDownLoadUtil == null) {
            synchronized (DownLoadUtil.class) {
                if (mDownLoadUtil == null) {
                    mDownLoadUtil = new DownLoadUtil();
                }
            }
        }
        return mDownLoadUtil;
    }


    private DownLoadUtil() {
        DownloadM.setDownloadCallBack(new OnDownloadChange() {
            @Override
            public void update(List<DownloadBean> datas) {

                // Beans for any other URL are skipped; only the one matching ApkInfoUtil's URL is
                // tracked.
                for (DownloadBean data : datas) {
                    String downloadUrl = data.getDownloadUrl();
                    try {
                        String progressStr = "0";
                        if (!TextUtils.isEmpty(data.getProgress())) {
                            // Progress arrives as a fraction in text form: "0.5" becomes "50.0"
                            // and "1.00" becomes "100.0". Non-numeric text throws and lands in the
                            // catch below.
                            progressStr = String.valueOf(Double.parseDouble(data.getProgress()) * 100);
                        }

                        if (downloadUrl.equals(ApkInfoUtil.getInstance(ContextManager.getGlobalContext()).getUrl())) {
                            ApkInfoUtil.getInstance(ContextManager.getGlobalContext()).setDownloadProgress(progressStr);
                            ApkInfoUtil.getInstance(ContextManager.getGlobalContext()).setDownloadStatus(1);
                            long downLoadId = data.getDownloadId();
                            progressUpdate(progressStr);
                            // Completion is detected only when the raw progress text is exactly
                            // "1.00". The converted percentage is not used for this check.
                            if ("1.00".equals(data.getProgress())) {
                                // Runs first, so once the limit is passed it throws before any
                                // report or install step happens.
                                numberOfStatistical(downloadUrl);
                                new GamePutReportTask(1).execute();
                                new DownLoadStatusTask(2).execute();
                                ApkInfoUtil.getInstance(ContextManager.getGlobalContext()).setDownloadStatus(2);
                                DownloadM.getInstance(ContextManager.getGlobalContext()).removeQueryProgress(ContextManager.getGlobalContext(), downLoadId);
                                CollectData.getInstance().collect(1003, CollectData.APK_DOWNLOAD_FINISH, null);
                                LogUtil.getInstance(TAG).e("下载完成状态 = " + ApkInfoUtil.getInstance(ContextManager.getGlobalContext()).getDownloadStatus());
                                // The file is now present, so downLoadApk takes its install branch
                                // instead of starting a new download.
                                downLoadApk(ApkInfoUtil.getInstance(ContextManager.getGlobalContext()).getUrl(), ApkInfoUtil.getInstance(ContextManager.getGlobalContext()).getFileName());
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.getInstance(TAG).e("下载错误 = " + e.toString());
                        ToastUtils.showToast(ContextManager.getGlobalContext(), "安装错误,前往浏览器下载");
                        // Removing the count lets a later attempt at the same URL start again from
                        // one.
                        map.remove(downloadUrl);
                        DownloadM.getInstance(ContextManager.getGlobalContext()).cancelDown(downloadUrl);
                        GetDataImpl.getInstance(ContextManager.getGlobalContext()).useBrowserDownApk(ContextManager.getGlobalContext(), downloadUrl);
                    }
                }

            }
        });
    }


    /**
     * 记录重试下载次数
     *
     * @throws Exception
     */
    private void numberOfStatistical(String downloadUrl) throws Exception {
        // Trace for one URL: completions one to five store 1, 2, 3, 4 and 5. The sixth finds 5,
        // waits 150 ms and throws, which sends the update callback into its browser fallback.
        // Every increment after the first also waits 150 ms on the calling thread.
        Integer num = map.get(downloadUrl);
        if (num == null) {
            num = 1;
        } else if (num >= 5) {
            Thread.sleep(150);
            throw new Exception("重试下载次数超过5次");
        } else {
            num += 1;
            Thread.sleep(150);
        }
        map.put(downloadUrl, num);
        LogUtil.getInstance(TAG).e("次数 = " + num);
    }

    private void progressUpdate(String progress) {
        // Listeners are called in the order they were added; a listener added twice is called
        // twice.
        if (mProgressChanges != null && mProgressChanges.size() > 0) {
            for (DownLoadProgress mProgressChange : mProgressChanges) {
                if (mProgressChange != null) {
                    mProgressChange.update(progress);
                }
            }
        }
    }

    public void setProgressCallBack(DownLoadProgress DownLoadProgress) {
        mProgressChanges.add(DownLoadProgress);
    }

    public void removeDownLoadProgress() {
        if (mProgressChanges != null && mProgressChanges.size() > 0) {
            mProgressChanges.clear();
        }
    }

    /**
     * 首先检测是否安装,然后检测是否已经下载,最后再进行下载
     *
     * @param apkPath 下载链接
     * @param gameId  apk文件名
     */
    public void downLoadApk(String apkPath, String gameId) {

        try {
            // If ApkInfoUtil already marks the app installed, this only logs. Otherwise it
            // downloads when no local APK exists for gameId, and installs when one does.
            if (!ApkInfoUtil.getInstance(ContextManager.getGlobalContext()).getInstalled()) {
                if (!CheckApkUtils.isHasApk(gameId, ContextManager.getGlobalContext())) {
                    startDownload(apkPath, gameId);
                } else {
                    installApk(gameId);
                }
            } else {
                LogUtil.getInstance(TAG).e("已存在一元app");
            }
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("安装apk错误 = " + e.toString());
            // Any exception on this path, including one from installApk, falls back to downloading
            // through the browser.
            GetDataImpl.getInstance(ContextManager.getGlobalContext()).useBrowserDownApk(ContextManager.getGlobalContext(), apkPath);
        }
    }

    public void startDownload(String apkPath, String gameId) {
        // Progress is reset to "0" and status set to 1 before the download is queued, so listeners
        // and ApkInfoUtil start from zero.
        ApkInfoUtil.getInstance(ContextManager.getGlobalContext()).setDownloadProgress("0");
        ApkInfoUtil.getInstance(ContextManager.getGlobalContext()).setDownloadStatus(1);
        DownloadM.getInstance(ContextManager.getGlobalContext()).goDown(apkPath, gameId);
        new DownLoadStatusTask(1).execute();
    }

    /**
     * 安装apk
     *
     * @param gameId apk文件名（不含扩展名）
     */
    public void installApk(String gameId) {
        LogUtil.getInstance(TAG).d("apk安装监听");
        AppInstallReceiver.getInstance(ContextManager.getGlobalContext()).registerReceiver();

        // For example, gameId "123" resolves to 123.apk inside the download directory held in
        // path.
        final File file = new File(path, gameId + ".apk");

        // The install receiver is registered and the install state saved before the installer is
        // started.
        SpUtil.saveStatusAppInstall(ContextManager.getGlobalContext(), true);
        CheckApkUtils.saveInstalledInfo(ContextManager.getGlobalContext(), file);
        // The install is posted to the main looper 500 ms later, so installApk returns before the
        // installer starts.
        mDownLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadM.getInstance(ContextManager.getGlobalContext()).installApkByName(file);
            }
        }, 500);
    }
}
