/*
 * Copies an asset file or folder tree to a filesystem path on a background thread and reports the
 * result on the main thread; it also reads a channel string from local sources. copyAssetsToSD
 * starts the thread, and copyAssetsToDst recurses and leaves its outcome in the shared isSuccess
 * and errorStr fields. The main-thread handler passes that outcome to whichever callback is set
 * when the message arrives. readYiYuanInfo tries cached preferences, then the APK's zip comment,
 * then a text file on external storage, caching what it finds. The single instance keeps the
 * Context from the first getInstance call.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.game.sdk.util.zip.ZipChannelKit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class FileUtils {

    private static final String TAG = "-----FileUtils-----";

    /**
     * Message codes for handler: SUCCESS carries no payload, and FAILED carries the error text in
     * obj.
     */
    private static final int FAILED = 0, SUCCESS = 1;
    private static FileUtils instance;
    private Context context;
    /**
     * Written by the copy thread and read once the copy returns. It also tells the recursive loop
     * to stop at the first failure.
     */
    private volatile boolean isSuccess;
    private String errorStr;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If no callback is set, the result is dropped. A null error text reaches onFailed as
            // "null" through String.valueOf.
            if (callback != null) {
                //success
                if (msg.what == SUCCESS) callback.onSuccess();
                // failed
                if (msg.what == FAILED) callback.onFailed(String.valueOf(msg.obj));
            }
        }
    };
    private FileOperateCallback callback;

    /**
     * Later calls ignore their context argument and return the instance built with the first one.
     * No locking is used.
     */
    public static FileUtils getInstance(Context context) {
        if (instance == null)
            instance = new FileUtils(context);
        return instance;
    }

    private FileUtils(Context context) {
        this.context = context;
    }

    /**
     * Copy files in assets directory to external storage asynchronously
     *
     * @param srcPath assets directory of the file
     * @param sdPath  the destination directory to place
     * @return self
     */
    public FileUtils copyAssetsToSD(final String srcPath, final String sdPath) {
        // Returns at once. Because the result arrives in a later handler message,
        // setFileOperateCallback can be chained after this call and still receive it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyAssetsToDst(context, srcPath, sdPath);
                if (isSuccess)
                    handler.obtainMessage(SUCCESS).sendToTarget();
                else
                    handler.obtainMessage(FAILED, errorStr).sendToTarget();
            }
        }).start();
        return this;
    }


    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    /**
     * 该方法需在子线程中运行
     *
     * @param srcPath assets目录下的文件路径
     * @param sdPath  要复制到的文件目标路径
     */
    private void copyAssetsToDst(Context context, String srcPath, String sdPath) {
        try {
            // A non-empty listing is taken to be a directory. A listing with zero entries is
            // treated as a single file and opened below.
            String[] fileNames = context.getAssets().list(srcPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录

                LogUtil.getInstance("copyAssetsToDst").d("fileNames.length");
                File file = new File(sdPath);
                if (!file.exists()) file.mkdirs();

                for (String fileName : fileNames) {
                    // An empty srcPath means the assets root, so children get no leading
                    // separator. For example, srcPath "" with child "a" gives "a", while srcPath
                    // "x" gives "x/a".
                    if (!srcPath.equals("")) { // assets 文件夹下的目录
                        copyAssetsToDst(context, srcPath + File.separator + fileName, sdPath + File.separator + fileName);
                    } else { // assets 文件夹
                        copyAssetsToDst(context, fileName, sdPath + File.separator + fileName);
                    }
                    // Each recursive call overwrites isSuccess, so this check stops at the first
                    // child that failed and leaves that child's error in errorStr.
                    if (!isSuccess) return;
                }
            } else { // 如果是文件
                File file = new File(sdPath);
                InputStream is = context.getAssets().open(srcPath);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        int byteRead = 0;
                        // Streams in 1024-byte chunks until read returns -1. The finally blocks
                        // close both streams even if a write throws.
                        byte[] buffer = new byte[1024];
                        while ((byteRead = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, byteRead);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            }
            // Reached only when every child or the single file copied without an exception; shared
            // by the directory and file branches.
            isSuccess = true;
        } catch (Exception e) { // 记录错误信息
            e.printStackTrace();
            errorStr = e.getMessage();
            isSuccess = false;
        }
    }

    /**
     * Returns true only when both a non-empty proxy host and a port other than -1 are found.
     */
    private boolean isProxy(Context context) {
        String proxyHost = null;
        int proxyPort = 0;
        boolean proxy = true;
        Integer i = null;
        // On API 14 and later the proxy comes from the http.proxyHost and http.proxyPort system
        // properties; on older versions it comes from android.net.Proxy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            i = 1;
        }

        if (i != null) {
            proxyHost = System.getProperty("http.proxyHost"); // 代理主机
            String proxyPortStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1, which counts as no proxy. A non-numeric port makes
            // parseInt throw.
            if (proxyPortStr == null) proxyPortStr = "-1";
            proxyPort = Integer.parseInt(proxyPortStr);       // 代理端口
        } else {
            proxyHost = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);

        }

        if (TextUtils.isEmpty(proxyHost) || proxyPort == -1) proxy = false;
        return proxy;
    }

    /**
     * Sources are tried in order: the cached "channel" in preferences "yiyuan_config", then the
     * zip comment of the installed package, then the file at Constants.YI_YUAN_INFO if
     * read-storage permission is granted. Returns "" when none yields text.
     */
    public String readYiYuanInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("yiyuan_config",Context.MODE_PRIVATE);

        String yiYuanInfo = sp.getString("channel","");
        if (!TextUtils.isEmpty(yiYuanInfo)) {
            LogUtil.getInstance(TAG).business("读取 SharedPreferences: " + yiYuanInfo);
            return yiYuanInfo;
        }

        String zipComment = ZipChannelKit.getZipComment(ZipChannelKit.getPackagePath(context));
        if (!TextUtils.isEmpty(zipComment)) {
            // The zip comment is cached without checking its contents.
            sp.edit().putString("channel",zipComment).apply();
            LogUtil.getInstance(TAG).business("读取 comment: " + zipComment);
            return zipComment;
        }

        String ReadTxtFile = "";
        int hasStorage = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        if(hasStorage == PackageManager.PERMISSION_GRANTED){
            File file = new File(Constants.YI_YUAN_INFO);
            if (file.exists()) {
                ReadTxtFile = ReadTxtFile(Constants.YI_YUAN_INFO);
                LogUtil.getInstance(TAG).business("读取本地一元信息: " + ReadTxtFile);
                // File content is cached only if it is JSON with a non-empty spreadChannel, but it
                // is returned either way.
                if (StringUtil.isNotEmpty(ReadTxtFile) && checkHasChannel(ReadTxtFile)) {
                    sp.edit().putString("channel",ReadTxtFile).apply();
                }
            } else {
                LogUtil.getInstance(TAG).business("读取本地一元信息: 不存在");
            }
        } else {
            LogUtil.getInstance(TAG).business("读取本地一元信息: 无权限");
        }
        return ReadTxtFile;
    }

    /**
     * Returns false for any text that is not a JSON object or that lacks a non-empty
     * spreadChannel.
     */
    private static boolean checkHasChannel(String s) {
        try {
            JSONObject object = new JSONObject(s);
            String channel = object.optString("spreadChannel","");
            return StringUtil.isNotEmpty(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the first line, read as UTF-8. Returns "" for a directory, an empty file or any read
     * error; read errors are swallowed.
     */
    public static String ReadTxtFile(String strFilePath)
    {
        String path = String.valueOf(strFilePath);
        String content = ""; //文件内容字符串
        //打开文件
        File file = new File(path);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory())
        {
            return "";
        }
        else
        {
            try {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader
                        = new InputStreamReader(instream, "UTF-8");
                BufferedReader buffreader = new BufferedReader(inputreader);
                //只读取第一行
                String line = buffreader.readLine();
                if (line != null) {
                    content = line;
                }
                instream.close();
            } catch (Exception e) {
            }

        }
        return content;
    }


    /**
     * Receives the result of copyAssetsToSD, delivered on the main thread.
     */
    public interface FileOperateCallback {

        void onSuccess();

        void onFailed(String error);
    }

}
