/*
 * Loads a network image into an ImageView through three layers: the in-memory LRU cache, a local
 * file cache in BitmapCache, and a background HTTP download. A memory hit ends the lookup.
 * Otherwise any local copy is shown at once and the network is still queried, so the local picture
 * is replaced when the download returns. Each download runs on a new thread and saves to the local
 * cache before calling back; the callback posts the bitmap to the view and adds it to the memory
 * cache.
 */
package com.game.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.game.sdk.ui.dialog.ShowLoginAnimDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求网络图片并缓存
 */

public class ImgUtil {
    /**
     * 封装下载方法
     *
     * @param imageview 显示图片的控件
     * @param url       图片地址
     * @param ratio     本地缓存时使用的比例
     */
    public static void onNetAcition(final ImageView imageview, final String url, final int ratio) {
        // The context comes from the view; with a null view it stays null and is still passed to
        // the local cache and the download.
        Context mContext = null;
        if (imageview != null) {
            mContext = imageview.getContext();
        }
        //得到地址的内存缓存
        Bitmap bitmapFromMemCache = LruCacheUtils.getInstance().getBitmapFromMemCache(url);
        // A memory hit returns here without any disk read or network request.
        if (null != bitmapFromMemCache) {
            if (imageview != null) {
                imageview.setImageBitmap(bitmapFromMemCache);
            }
        } else {
            //内存不存在于是读取本地缓存
            Bitmap bitmap = BitmapCache.getBitmapFromLocal(url, mContext);

            //将读取的图片显示
            if (null != bitmap && imageview != null) {
                imageview.setImageBitmap(bitmap);
            }
            //同时从远程读取
            //网络请求加载图片同时加入本地缓存和加入内存缓存
            final Context finalMContext = mContext;
            // The download runs even when a local copy was found, and its callback arrives on the
            // download thread.
            getBitmap4UrlCon(url, new ShowLoginAnimDialog.OnGetBitmapCallBack() {
                @Override
                public void getBitmap(final Bitmap bitmap) {
                    // With no view there is nothing to post to, so the bitmap goes straight into
                    // the memory cache from the download thread.
                    if (imageview == null) {
                        LruCacheUtils.getInstance().addBitmapToMemoryCache(url, bitmap);
                        return;
                    }
                    // post moves the view update and the cache insert onto the view's UI thread.
                    imageview.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != bitmap) {
                                if (imageview != null) {
                                    imageview.setImageBitmap(bitmap);
                                }
                                LruCacheUtils.getInstance().addBitmapToMemoryCache(url, bitmap);
                            }
                        }
                    });
                }
            }, finalMContext, ratio);
        }
    }

    /**
     * 从远程获取图片并存本地，再通过回调返回
     *
     * @param url
     * @param callBack
     */
    public static void getBitmap4UrlCon(final String url, final ShowLoginAnimDialog.OnGetBitmapCallBack callBack, final Context context, final int ratio) {
        // A null or empty URL starts nothing, and the callback is never invoked.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setUseCaches(true);
                    connection.setDoInput(true);
                    connection.connect();
                    inputStream = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode. The callback is then
                    // skipped, so callers never receive null from this path.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    //保存本地
                    BitmapCache.setBitmap2Local(url, bitmap, context, ratio);
                    if (null != bitmap) {
                        callBack.getBitmap(bitmap);
                    }
                } catch (IOException e) {
                    // Network failures are only logged and the callback is not called, so the
                    // caller keeps whatever image it already showed.
                    e.printStackTrace();
                } finally {
                    // The stream and connection are released in finally, so they close on both
                    // success and failure.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 请求网络图片回调
     */
    public interface OnGetBitmapCallBack {
        void getBitmap(Bitmap bitmap);
    }
}
