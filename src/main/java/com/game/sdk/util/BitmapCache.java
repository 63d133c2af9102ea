/*
 * Caches bitmaps as PNG files under a fixed directory on the phone's root storage, using the URL
 * string itself as the relative file name. setBitmap2Local writes the full-size image, and then
 * sizeCompress overwrites the same file with a copy shrunk by an integer ratio. getBitmapFromLocal
 * decodes whatever file is there. Both entry points first confine the resolved path to the cache
 * directory with isInCacheDir, then gate disk access on canREAD_EXTERNAL or canWRITE_EXTERNAL.
 * Exceptions are printed and become a null result or a silent return.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCache {

    /**
     * Computed once at class load from Util.getPhoneRootPath(); every cache file resolves relative
     * to this directory.
     */
    private static final String FILE_PATH = Util.getPhoneRootPath() + "/yxfimgcache/pics";

    /**
     * 从本地缓存获取bitmap
     *
     * @param url 路径
     * @return bitmap
     */
    public static Bitmap getBitmapFromLocal(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // replaceURL returns its input unchanged, so the URL itself is the relative path, and any
        // slashes in it become subdirectories.
        String replaceURL = replaceURL(url);

        try {
            File file = new File(FILE_PATH, replaceURL);
            // Rejects names that resolve outside the cache directory, such as ones with "../"
            // segments, before any disk access.
            if (!isInCacheDir(file)) {
                return null;
            }
            if (file.exists()) {
                // Permission is consulted only once the file exists, so a missing file returns
                // null without a permission check.
                if (!canREAD_EXTERNAL(context)) {
                    Log.e("", "setBitmap2Local: 未获得读sd卡权限,请动态申请");
                    return null;
                }

                FileInputStream fis = new FileInputStream(file);
                try {
                    // decodeStream yields null for bytes it cannot decode; the finally closes the
                    // stream on both paths.
                    return BitmapFactory.decodeStream(fis);
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * ratio must be at least 1 and no larger than the bitmap's width and height. A ratio of 0
     * makes sizeCompress throw ArithmeticException, which the catch here absorbs, leaving the
     * full-size file in place.
     */
    public static void setBitmap2Local(
            final String url,
            final Bitmap bitmap,
            final Context context,
            final int ratio
    ) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        String replaceURL = replaceURL(url);

        try {
            File file = new File(FILE_PATH, replaceURL);
            if (!isInCacheDir(file)) {
                return;
            }

            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                // The mkdirs result is not checked; a failure shows up as an exception from the
                // FileOutputStream below.
                parentFile.mkdirs();
            }

            if (!canWRITE_EXTERNAL(context)) {
                Log.e("", "setBitmap2Local: 未获得写sd卡权限,请动态申请");
                return;
            }
            //原尺寸
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality is ignored for lossless PNG; this full-size file is then overwritten by
                // sizeCompress.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                fos.close();
            }

            //按比例缩小后覆盖写入
            sizeCompress(bitmap, file, ratio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer division truncates, so a 1001x500 bitmap with ratio 2 becomes 500x250. A zero result
     * dimension makes createBitmap throw outside this method's try, and that exception reaches the
     * caller's catch.
     */
    private static void sizeCompress(
            Bitmap bitmap,
            File file,
            int ratio
    ) {
        Bitmap result = Bitmap.createBitmap(
                bitmap.getWidth() / ratio,
                bitmap.getHeight() / ratio,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(result);
        Rect rect = new Rect(
                0,
                0,
                bitmap.getWidth() / ratio,
                bitmap.getHeight() / ratio
        );
        // A null source rect draws the whole bitmap stretched into the destination rect, which
        // matches the result's size.
        canvas.drawBitmap(bitmap, null, rect, null);

        // Encoding into memory first means the file is opened, and so truncated, only after
        // encoding has finished.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean canREAD_EXTERNAL(Context context) {
        if (context == null) {
            return false;
        }

        // Before API 23, permissions are granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // veris6 compares the target SDK level with 6. A failed lookup yields 0, and the
        // permission is then treated as granted.
        if (!veris6(context)) {
            return true;
        }

        int read_external = context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
        return read_external == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canWRITE_EXTERNAL(Context context) {
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (!veris6(context)) {
            return true;
        }

        int write_external = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return write_external == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean veris6(Context context) {
        return targetSdkVersion_get(context) >= 6;
    }

    /**
     * Returns 0 for a null context, missing package data or any exception.
     */
    private static int targetSdkVersion_get(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            if (context.getPackageManager() == null
                    || TextUtils.isEmpty(context.getPackageName())
                    || context.getPackageManager().getPackageInfo(context.getPackageName(), 0) == null) {
                return 0;
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return 0;
            }
            return packageInfo.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static String replaceURL(String url) {
        return url;
    }

    private static boolean isInCacheDir(File file) throws IOException {
        String base = new File(FILE_PATH).getCanonicalPath();
        String target = file.getCanonicalPath();
        // The appended separator keeps a sibling such as "pics2" from matching as a prefix, and
        // excludes the cache directory itself.
        return target.startsWith(base + File.separator);
    }
}
