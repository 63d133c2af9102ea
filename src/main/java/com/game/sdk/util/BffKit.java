/*
 * Resolves and persists a device-level guest id. getGuestId keeps the id in a static field;
 * otherwise it looks, in order, at the primary preference, then at a cache preference used when
 * WRITE_EXTERNAL_STORAGE is not granted, then at an init_uuid file on shared storage, then at the
 * cache preference again, and finally builds a new id. Once an id is held, checkBackup copies it
 * to the storage file if that file is absent, and the checkBackupStatus flag stops the cached path
 * from repeating that check. The private helpers below read, create and write that file.
 */
package com.game.sdk.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.game.sdk.GameSDKApi;
import com.game.sdk.manager.GlobalDataManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public class BffKit {
    private static final String TAG = "-----BffKit-----";
    /**
     * Filled lazily by getGuestId; a null, empty or whitespace-only value makes the next call
     * resolve the id again.
     */
    private static String guestId;  // 缓存的 guest id

    /**
     * Set by checkBackup; once true, the cached branch of getGuestId no longer checks the storage
     * file.
     */
    private static boolean checkBackupStatus = false;

    /**
     * Null or empty ids are ignored. Only the preference is written, not the guestId field, so an
     * id already cached by getGuestId stays in use for the rest of the process.
     */
    public static void setGuestId(String id) {
        if (TextUtils.isEmpty(id)) return;

        PreferencesUtils.putString(GameSDKApi.getAcontext(), "preference_guest_id", id);
    }

    /**
     * True when either the primary or the cache preference key holds a non-empty id; apkHasGuestId
     * below checks only the primary key.
     */
    public static boolean hasGuestId() {
        return StringUtil.isNotEmpty(PreferencesUtils.getString(GameSDKApi.getAcontext(), "preference_guest_id")) ||
                StringUtil.isNotEmpty(PreferencesUtils.getString(GameSDKApi.getAcontext(), "preference_cache_guest_id"));
    }

    /**
     * 判断是否已保存 guest id
     *
     * @return true:有
     */
    public static boolean apkHasGuestId() {
        return StringUtil.isNotEmpty(PreferencesUtils.getString(GameSDKApi.getAcontext(), "preference_guest_id"));
    }

    public static String getGuestId() {
        if (guestId == null || guestId.trim().isEmpty()) {
            guestId = PreferencesUtils.getString(GameSDKApi.getAcontext(), "preference_guest_id");
        } else {
            // The storage check runs here at most once per process, and only when PermissionUtils
            // reports storage permission.
            if (!checkBackupStatus && PermissionUtils.checkHasStoragePermission())
                checkBackup();

            return guestId;
        }

        // 没有存储权限时使用缓存的 guest id，不写入 guestId 字段
        if (StringUtil.isEmpty(guestId) && !hasPermission()) {
            // The cache key holds an id built while storage writes are denied; it is created once
            // and then reused. Because it is returned without setting guestId, later calls come
            // back through this path until permission is granted.
            String cacheId = PreferencesUtils.getString(GameSDKApi.getAcontext(), "preference_cache_guest_id");
            if (StringUtil.isEmpty(cacheId)) {
                cacheId = createUUID();
                // Type codes record which branch produced the id: 4 here, 2 for the storage file
                // and 3 for a freshly built id; the plain fallback to the cache key records none.
                SpUtil.putGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid", 4);
                PreferencesUtils.putString(GameSDKApi.getAcontext(), "preference_cache_guest_id", cacheId);
            }
            return cacheId;
        }

        if (StringUtil.isEmpty(guestId)) {
            // Only reached with WRITE_EXTERNAL_STORAGE granted; getSdcardUUID also requires
            // PermissionUtils' own check and returns null when the file is absent.
            guestId = getSdcardUUID();
            if (StringUtil.isNotEmpty(guestId))
                SpUtil.putGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid", 2);
        }

        if (StringUtil.isEmpty(guestId))
            guestId = PreferencesUtils.getString(GameSDKApi.getAcontext(), "preference_cache_guest_id");
        if (StringUtil.isEmpty(guestId)) {
            guestId = createUUID();
            SpUtil.putGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid", 3);
        }


        // Reached for every freshly resolved id, so the storage file is written whenever it does
        // not yet exist.
        checkBackup();

        return guestId;
    }

    private static String createUUID() {
        String oaid = GlobalDataManager.getInstance().getOAID();
        String md5 = null;
        // An OAID that is empty or contains six zeros in a row is skipped.
        if (StringUtil.isNotEmpty(oaid) && !oaid.contains("000000")) {
            md5 = Rsa.getMD5(oaid);
        }
        // The Android ID is tried only on API level 27 and above, since SDK_INT must exceed 26.
        if (StringUtil.isEmpty(md5) && Build.VERSION.SDK_INT > 26 && StringUtil.isNotEmpty(GlobalDataManager.getInstance().getAndroidId()))
            md5 = Rsa.getMD5(GlobalDataManager.getInstance().getAndroidId());
        if (StringUtil.isEmpty(md5)) {
            // Last resort: a random UUID string, so each call that reaches this line returns a
            // different value.
            md5 = UUID.randomUUID().toString();
        }
        return md5;
    }

    private static boolean hasPermission() {
        return ContextCompat.checkSelfPermission(GameSDKApi.getAcontext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private static void checkBackup() {
        LogUtil.getInstance(TAG).business("checkBackup..." + guestId);

        // Set before the file work, so a failed write is not retried through the cached branch.
        checkBackupStatus = true;

        // An existing file wins even if its content differs from guestId; nothing is overwritten.
        String uid = getSdcardUUID();
        if (StringUtil.isNotEmpty(uid)) {
            LogUtil.getInstance(TAG).business("checkBackup sd 卡 已存在 guest id ，无需写入");
        } else {
            LogUtil.getInstance(TAG).business("checkBackup sd 卡 不存在 guest id ，开始写入 " + guestId);
            // A null guestId makes writeFileFromString return false, leaving no file.
            setSdcardUUID(guestId);
        }
    }

    private static String getSdcardUUID() {
        if (PermissionUtils.checkHasStoragePermission()) {
            File file;
            // Constants.isSouFuPlatform picks one of two directories under
            // Util.getPhoneRootPath(); setSdcardUUID makes the same choice, so reads and writes
            // use the same file.
            if (Constants.isSouFuPlatform) {
                file = new File(Util.getPhoneRootPath() + "/com.yuewan.sfsq/", "init_uuid");
            } else {
                file = new File(Util.getPhoneRootPath() + "/com.qlbs.youxiaofu/", "init_uuid");
            }

            if (isFileExists(file)) {
                LogUtil.getInstance(TAG).business("guest id 已存在，读取...");
                return readFile2String(file);
            }
        }

        return null;
    }

    private static void setSdcardUUID(String uid) {
        File file;
        if (Constants.isSouFuPlatform) {
            file = new File(Util.getPhoneRootPath() + "/com.yuewan.sfsq/", "init_uuid");
        } else {
            file = new File(Util.getPhoneRootPath() + "/com.qlbs.youxiaofu/", "init_uuid");

        }
        // isAppend false truncates the file, so afterwards it holds exactly uid.
        writeFileFromString(file, uid, false);
    }

    private static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    private static String readFile2String(File file) {
        return readFile2String(file, null);
    }

    /**
     * 按行读取文件到字符串
     *
     * @param file        文件
     * @param charsetName 编码格式
     * @return 该文件的内容
     */
    private static String readFile2String(File file, String charsetName) {
        if (!isFileExists(file)) return null;

        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            // A null or blank charset name falls back to the platform default charset.
            if (isSpace(charsetName)) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } else {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            }
            String line;
            // Lines are joined with LINE_SEP and the trailing separator is removed: a file holding
            // lines a and b reads as a, LINE_SEP, b. An empty file yields an empty string, and an
            // IOException yields null.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(LINE_SEP);
            }
            // 去除最后一行后追加的换行符
            if (sb.length() > 0) {
                sb.delete(sb.length() - LINE_SEP.length(), sb.length());
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(reader);
        }
        return null;
    }

    /**
     * 关闭 IO
     *
     * @param closeables closeables
     */
    private static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        // Each closeable is closed on its own, so a failure on one does not skip the rest; null
        // entries are skipped.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断字符串是否为 null 或全为空格
     *
     * @param s 待校验字符串
     * @return {@code true}: null 或全空格<br> {@code false}: 不为 null 且不全空格
     */
    private static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        // An empty string returns true because the loop never runs.
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Initialized at class load, before any static method here runs, even though it is declared
     * below the code that uses it.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * 将字符串写入文件中
     *
     * @param file     文件
     * @param content  写入的内容
     * @param isAppend {@code true}: 在原有基础上添加<br> {@code false}: 创建新文件
     * @return {@code true}: 写入成功<br> {@code false}: 写入失败
     */
    private static boolean writeFileFromString(File file, String content, boolean isAppend) {
        if (file == null || content == null) return false;
        // Creates missing parent directories and then the file itself; fails if the path is an
        // existing directory.
        if (!createOrExistsFile(file)) return false;
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file, isAppend));
            bw.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(bw);
        }
        return false;
    }

    /**
     * 判断文件是否存在，不存在则判断是否创建成功
     *
     * @param file 文件
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    private static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        // 如果存在，是文件则返回 true，是目录则返回 false
        if (file.exists()) return file.isFile();
        // A path with no parent has a null getParentFile, so it fails here.
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            // createNewFile returns false if the file appeared between the exists check and this
            // call.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 判断目录是否存在，不存在则判断是否创建成功
     *
     * @param file 文件
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    private static boolean createOrExistsDir(File file) {
        // 如果存在，是目录则返回 true，是文件则返回 false，不存在则返回是否创建成功
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }
}
