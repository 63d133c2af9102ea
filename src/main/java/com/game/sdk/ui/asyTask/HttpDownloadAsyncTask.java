/*
 * Streams one URL into a file on the thread pool executor and publishes each whole percent once.
 * It reports through CallBack on the UI thread: onSuccess with the file path when doInBackground
 * returns null, otherwise onError with the returned message.
 */
package com.game.sdk.ui.asyTask;

import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file to a given path, reporting whole percents. A redirect the connection does not
 * follow (e.g. http to https) is stored in SDKAppService.downUrlLocation for one retry.
 */
public class HttpDownloadAsyncTask extends AsyncTask<Void, Integer, String> {

    private static final String TAG = "-----HttpDownloadAsyncTask-----";
    public static boolean downloading = false;

    private final CallBack callBack;
    private final String url;
    private final Context context;
    private final String fileName;

    public interface CallBack {
        void updateProgress(int progress);

        void onSuccess(String message);

        void onError(String message);
    }

    private HttpDownloadAsyncTask(CallBack callBack, String url, Context context, String fileName) {
        this.callBack = callBack;
        this.url = url;
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * @param fileName full path of the target file; its folders are created
     */
    public static void download(CallBack callBack, String url, Context context, String fileName) {
        // The thread pool executor lets several downloads run side by side instead of queuing on
        // the default serial executor.
        new HttpDownloadAsyncTask(callBack, url, context, fileName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(Void... params) {
        // The network check runs before any connection is opened, and its message goes straight to
        // onError.
        if (!NetworkImpl.isNetWorkConneted(context)) {
            return Tip.NET_WORSE;
        }
        // The stored redirect is used once: a failure on it falls back to the browser.
        if (url.equals(SDKAppService.downUrlLocation)) {
            // Clearing the address before the request means a further redirect from the stored
            // address is stored again rather than kept.
            SDKAppService.downUrlLocation = "";
        }
        HttpURLConnection connection = null;
        File file = new File(fileName);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Sets 30 s limits on connecting and on each read; a timeout throws into the catch,
            // which deletes the partial file.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // A 3xx reply with a Location header is not followed here; its target is saved so the
            // caller can retry, e.g. after a 302 from http to https.
            if (code >= 300 && code < 400 && connection.getHeaderField("Location") != null) {
                SDKAppService.downUrlLocation = connection.getHeaderField("Location");
                return "下载地址已变更";
            }
            // Any other non-200 code, including a 3xx without a Location header, ends with the
            // status code in the message.
            if (code != HttpURLConnection.HTTP_OK) {
                return "下载失败(" + code + ")";
            }
            File dir = file.getParentFile();
            // The exists check keeps a folder that is already present from counting as a mkdirs
            // failure.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return "下载失败，无法创建目录";
            }
            // getContentLength gives -1 when the size is unknown, and in that case no progress is
            // published.
            long total = connection.getContentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            // try-with-resources closes both streams even when a write fails, before the outer
            // catch deletes the file.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Multiplying before dividing gives steps even for small files: 4096 of
                        // 8192 bytes gives 409600 / 8192 = 50. Because done is a long, done * 100
                        // does not overflow past about 21 MB.
                        int percent = (int) (done * 100 / total);
                        // Several reads can fall within one percent, and only a change is
                        // published, so each percent reaches the callback once.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(percent);
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("download error " + e);
            // Removes the partially written file.
            file.delete();
            return "下载失败，请稍后再试";
        } finally {
            if (connection != null) {
                // Runs on every path, the early returns included.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (callBack != null) {
            callBack.updateProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (callBack == null) {
            return;
        }
        if (error == null) {
            callBack.onSuccess(fileName);
        } else {
            callBack.onError(error);
        }
    }
}
