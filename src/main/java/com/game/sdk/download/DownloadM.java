/*
 * Wraps the system DownloadManager to enqueue APK downloads, track their progress and launch the
 * package installer. goDown enqueues a request and records a DownloadBean. A Handler loop started
 * in the constructor re-queries every bean each refreshInterval milliseconds and pushes a copy of
 * the list to the registered OnDownloadChange listeners. A completion receiver marks the finished
 * bean done and pushes again. mDownloadLists is the state shared by both paths and is trimmed by
 * cancelDown and removeQueryProgress; release, once a download has been enqueued, unregisters the
 * receiver, stops polling and drops the singleton so the next getInstance starts over.
 */
package com.game.sdk.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.util.ApkInfoUtil;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadM {
    private DownloadManager manager;
    private String TAG = "--------DownloadM-----------";
    @SuppressLint("StaticFieldLeak")
    private static DownloadM sDownloadM;
    private DownloadCompleteReceiver receiver;
    /**
     * Set by goDown and checked by release, which leaves the receiver registered until at least
     * one download has been enqueued.
     */
    private boolean downing = false;
    /**
     * Polling period in milliseconds between progress queries.
     */
    private long refreshInterval = 200;
    /**
     * Static, so listeners registered here stay after release clears the singleton and also
     * receive updates from the next instance.
     */
    private static List<OnDownloadChange> mOnDownloadChanges=new ArrayList<>();
    private List<DownloadBean> mDownloadLists = new ArrayList<>();
    private Context mContext;

    public List<DownloadBean> getDownloadLists() {
        return mDownloadLists;
    }

    /**
     * The constructor starts the polling loop on a Handler created with no Looper argument, which
     * binds to the calling thread's Looper, so the first call must come from a thread that has
     * one, such as the main thread.
     */
    public static DownloadM getInstance(Context mContext) {
        if (sDownloadM == null) {
            sDownloadM = new DownloadM(mContext);
        }
        return sDownloadM;
    }

    /**
     * Listeners get a copy of the list, so they may remove entries, and run on the calling thread.
     */
    private static synchronized void update(List<DownloadBean> downloads) {
        if (mOnDownloadChanges!=null&&mOnDownloadChanges.size()>0){
            for (OnDownloadChange onDownloadChange: mOnDownloadChanges){
                if (onDownloadChange!=null){
                    onDownloadChange.update(new ArrayList<>(downloads));
                }
            }
        }
    }

    public static void setDownloadCallBack(OnDownloadChange callback) {
        mOnDownloadChanges.add(callback);
    }

    private DownloadM(Context context) {
        // The application context is kept so the long-lived singleton does not hold an Activity;
        // the completion receiver stays registered on it until release.
        mContext = context.getApplicationContext();
        manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new DownloadCompleteReceiver();
        mContext.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // A single message starts the loop; handleMessage reschedules itself, so polling continues
        // until release removes the handler's messages.
        mHandler.sendEmptyMessage(0);
    }

    public long goDown(String url, String gameName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //通知到下载Ui界面
        request.setVisibleInDownloadsUi(true);
        //下载路径
        if (!Util.hasRequestStorePermission(Util.getStorePath())) {
            request.setDestinationInExternalFilesDir(ContextManager.getGlobalContext(),
                    Environment.DIRECTORY_DOWNLOADS, gameName + ".apk");
        } else {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, gameName + ".apk");
        }
        File file = Util.getAppDownLoadPath();
        //如果指定文件夹不存在，就创建
        if (!file.exists()) {
            file.mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //设置是否需要设备空闲下载,false不是
            request.setRequiresDeviceIdle(false);
            //是否设备充电时才进行下载
            request.setRequiresCharging(false);
        }
        // VISIBILITY_HIDDEN requires the DOWNLOAD_WITHOUT_NOTIFICATION permission; progress then
        // reaches the user only through the listeners.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setAllowedOverRoaming(false);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        downing = true;
        // The id returned by enqueue is the key that the poller, the completion receiver,
        // installAPK and removeQueryProgress use to find this download.
        long id = manager.enqueue(request);
        DownloadBean downloadBean = new DownloadBean(id, url);
        mDownloadLists.add(downloadBean);
        return id;
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Rebuilds the list with null entries dropped, marking the bean whose id equals
                // the broadcast id as done, then notifies listeners with the rebuilt list.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                List<DownloadBean> mDownloadBeans = new ArrayList<>();
                for (DownloadBean downloadBean : mDownloadLists) {
                    if (downloadBean != null) {
                        if (downloadBean.getDownloadId() == downId) {
                            downloadBean.setDone();
                        }
                        mDownloadBeans.add(downloadBean);
                    }
                }
                mDownloadLists.clear();
                mDownloadLists.addAll(mDownloadBeans);
                update(mDownloadLists);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Rescheduling before the query keeps the loop alive even on ticks where the list is
            // empty and queryByDownLoadbean returns at once.
            sendEmptyMessageDelayed(0, refreshInterval);
            queryByDownLoadbean();
        }
    };

    private void queryByDownLoadbean() {
        // An empty list means no listener call on this tick.
        if (mDownloadLists == null || mDownloadLists.size() <= 0) {
            return;
        }
        List<DownloadBean> mDownloadBeans = new ArrayList<>();
        for (DownloadBean downloadBean : mDownloadLists) {
            if (downloadBean != null) {
                long mDownloadId = downloadBean.getDownloadId();
                // query yields an empty string when the row is missing or the total size is still
                // unknown, so the bean's progress is overwritten with "" rather than keeping its
                // last value.
                downloadBean.setProgress(query(mDownloadId));
                mDownloadBeans.add(downloadBean);
            }
        }
        mDownloadLists.clear();
        mDownloadLists.addAll(mDownloadBeans);
        update(mDownloadLists);
    }

    /*释放资源*/
    public void release() {
        if (receiver != null) {
            // With a receiver held but nothing enqueued, this returns before the handler is
            // cleared, so polling continues and the singleton is kept.
            if (!downing) {
                return;
            }
            downing = false;
            mContext.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
            // Clearing the singleton makes the next getInstance build a new instance with its own
            // receiver and polling loop.
            sDownloadM = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 去安装下载完成的应用程序的提示页面
     */
    public void installAPK(long downloadId) {
        // getUriForDownloadedFile returns null until the download has succeeded, so pending or
        // failed ids start nothing.
        if (manager.getUriForDownloadedFile(downloadId) != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //查询下载完成的apk的文件
            File apk = queryDownloadedApk(downloadId, manager);
            intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? GameFileProvider.getUriForFile(mContext, apk) : Uri.fromFile(apk), "application/vnd.android.package-archive");
            //安装应用
            if (apk.exists() && intent.resolveActivity(mContext.getPackageManager()) != null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri install = GameFileProvider.getUriForFile(mContext, apk);
                    // The read grant lets the installer open the content URI; NEW_TASK is required
                    // because mContext is the application context, not an Activity.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(install, "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                } else {
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * 安装指定的apk文件
     */
    public void installApkByName(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? GameFileProvider.getUriForFile(mContext, file) : Uri.fromFile(file), "application/vnd.android.package-archive");
        // When no activity can handle the APK view intent, the method only logs.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri install = GameFileProvider.getUriForFile(mContext, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(install, "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } else {
            LogUtil.getInstance("DownloadM").e("找不到打开安装apk的activity");
        }
    }

    /**
     * 查询已经下载完成的apk文件
     */
    public File queryDownloadedApk(long downloadId, DownloadManager downloadManager) {
        // Returns null for id -1, for a download not in STATUS_SUCCESSFUL, or when the local URI
        // column is empty; otherwise it returns the File at that URI's path.
        File targetApkFile = null;
        if (downloadId != -1) {
            //根据下载的唯一消息id查询下载的apk文件
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return targetApkFile;
    }

    private String query(long downloadId) {
        // The slots hold bytes downloaded, total bytes and status; the -1 defaults fail the check
        // below when no row is found, leaving the result empty.
        long[] typeE = {-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = manager.query(query);
        String result = "";
        if (cursor != null && cursor.moveToFirst()) {
            typeE[0] = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            typeE[1] = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            typeE[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // The total size is -1 until known; with 512 of 2048 bytes the ratio is 0.25,
            // formatted as "0.25", a fraction of one rather than a percent.
            if (typeE[0] >= 0 && typeE[1] > 0) {
                result = new DecimalFormat("0.00").format(typeE[0] * 1.0f / typeE[1]);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 取消当前app的下载（URL查询）
     */
    public void cancelDown(String url) {
        // Every bean whose URL equals url is removed from DownloadManager, which cancels it and
        // deletes its file, and is then dropped through the iterator so the loop avoids
        // ConcurrentModificationException; the stored status becomes 0 and the progress "0".
        Iterator<DownloadBean> iterator = mDownloadLists.iterator();
        while (iterator.hasNext()) {
            DownloadBean downloadBean = iterator.next();
            if (downloadBean.getDownloadUrl().equals(url)) {
                if (downloadBean != null) {
                    long mDownloadId = downloadBean.getDownloadId();
                    manager.remove(mDownloadId);
                    iterator.remove();
                    ApkInfoUtil.getInstance(mContext).setDownloadStatus(0);
                    ApkInfoUtil.getInstance(mContext).setDownloadProgress("0");
                    LogUtil.getInstance(TAG).e("app取消下载上报状态 = " + ApkInfoUtil.getInstance(mContext).getDownloadStatus());
                }
            }
        }
    }

    /**
     * 移除相关下载Id
     */
    public void removeQueryProgress(Context context, long downId) {
        // Drops only the bean whose URL equals the URL stored in ApkInfoUtil and whose id equals
        // downId, so polling stops reporting it; the DownloadManager entry itself is left in
        // place.
        Iterator<DownloadBean> iterator = mDownloadLists.iterator();
        while (iterator.hasNext()) {
            DownloadBean downloadBean = iterator.next();
            if (downloadBean.getDownloadUrl().equals(ApkInfoUtil.getInstance(context).getUrl())) {
                if (downloadBean != null) {
                    if (downId == downloadBean.getDownloadId()) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
