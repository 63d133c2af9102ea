/*
 * Decodes an image from either an inline base64 data url or a network download, running on the
 * shared pool. It writes the image as JPEG at quality 100 into the app's own storage. It then
 * returns to the UI thread to have the media scanner index the file and to toast the result. save
 * does all the I/O and returns the file or null; saveImage only schedules that work and reports
 * the outcome.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves an image of a web page (http(s) url or data: url) into the pictures folder.
 */
public class WebViewHelper {

    public void saveImage(final String url, final Activity activity) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because save may block on network connect and read
                // timeouts.
                final File file = save(url, activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // null covers every failure: data that is not an image, network errors and
                        // write errors.
                        if (file == null) {
                            ToastUtils.showToast(activity, "图片保存失败");
                        } else {
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            // The toast shows the folder, not the file name.
                            ToastUtils.showToast(activity, "图片已保存到" + file.getParent());
                        }
                    }
                });
            }
        });
    }

    private File save(String url, Activity activity) {
        FileOutputStream out = null;
        try {
            Bitmap bitmap;
            if (url.startsWith("data:")) {
                // Everything after the first comma is taken as base64, so
                // "data:image/png;base64,XYZ" decodes "XYZ"; the media type before the comma is
                // not checked. With no comma, indexOf gives -1 and the whole url is decoded.
                byte[] bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Connecting and each read are each bounded at 30 seconds.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    InputStream in = connection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
            // BitmapFactory returns null when the bytes are not a decodable image.
            if (bitmap == null) {
                return null;
            }
            // Falls back to internal files when external storage is unavailable; either way the
            // folder belongs to the app.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = activity.getFilesDir();
            }
            dir.mkdirs();
            // The name is the current time in milliseconds. The file is always saved as JPEG
            // whatever the source format, so transparency is lost.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed here on both success and failure; out is still null when the failure happened
            // before the file was opened.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
