/*
 * Decorates views with backgrounds downloaded from a URL and reuses the decoded Drawables.
 * setupBubble registers a URL once in bubbleDataMap and starts a Glide download that stores the
 * cached file path. obtainBubble then hands out either a pooled Drawable or a freshly decoded one
 * and records it in activeDrawableMap. recyclerBubble takes a handed-out Drawable off its view and
 * returns it to the per-URL pool in bubbleDrawableMap, and until a file path is known setupBubble
 * polls briefly before using the default background.
 */
package com.game.sdk.util

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.view.View
import com.bumptech.glide.Glide
import com.game.sdk.GameSDKApi
import com.game.sdk.bean.BubbleBean
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 处理气泡的下载缓存及气泡背景成装饰
 */
object BubbleHelper {
    private val bubbleDataMap = HashMap<String, BubbleBean>()//气泡数据，以URL作Key
    private val bubbleDrawableMap = HashMap<String, ArrayList<Drawable>>()//未使用的气泡缓存，以URL作Key
    /**
     * On recycle the entry is removed, so a recycled Drawable maps to null and is not
     * pooled twice.
     */
    private val activeDrawableMap = HashMap<Drawable, String?>()//使用中的气泡，以Drawable作Key,String:URL

    /**
     * @param background 默认背景
     * 为View装饰背景
     */
    fun setupBubble(view: View, url: String, background: Drawable) {
        //1.尝试加载气泡
        if (!bubbleDataMap.containsKey(url)) {
            // Registering before the download ends keeps later calls for the same URL from
            // starting a second download; a failed load removes the entry so the next call
            // retries.
            val data = BubbleBean(url)
            bubbleDataMap.put(url, data)
            loadBubble(data)
        }
        // Right after the first registration the download has usually not finished, so this
        // returns null and the polling branch takes over.
        var drawable = obtainBubble(url)
        if (drawable == null) {
            //1.1 启动异步任务，尝试加载气泡
            GlobalScope.launch(Dispatchers.Main) {
                // Polls at most 5 times, 200 ms apart, so a view waits about one second before
                // falling back to the default background.
                var count = 0
                while (count < 5 && drawable == null) {
                    delay(200)
                    count++
                    drawable = obtainBubble(url)
                }
                if (drawable == null) {
                    drawable = background
                }
                // The background is set on the main thread.
                withContext(Dispatchers.Main) {
                    view.background = drawable//2.装饰View
                }
            }
        } else
        //1.2气泡已加载
            view.background = drawable//2.装饰View
    }


    /**
     * 加载气泡
     */
    private fun loadBubble(data: BubbleBean) {
        // A null or empty URL starts no download, so filePath stays null and obtainBubble keeps
        // returning null for it.
        if (data.url != null && data.url!!.isNotEmpty()) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val load = Glide.with(GameSDKApi.getAcontext()).load(data.url)
                    // Int.MIN_VALUE is Glide's original-size marker, and get() blocks until the
                    // file is cached, which is why this runs on the IO dispatcher.
                    val target = load.downloadOnly(Int.MIN_VALUE, Int.MIN_VALUE)
                    val file = target.get() as File
                    val path = file.absolutePath
                    data.filePath = path
                } catch (e: Exception) {
                    e.printStackTrace()
                    bubbleDataMap.remove(data.url)
                }
            }
        }
    }

    /**
     * 获取气泡
     */
    private fun obtainBubble(key: String): Drawable? {
        // Makes sure a pool list exists for the key, so the lookup below finds a list even on
        // first use.
        if (!bubbleDrawableMap.containsKey(key))
            bubbleDrawableMap.put(key, ArrayList())
        val list = bubbleDrawableMap[key]
        if (list != null && list.isNotEmpty()) {
            // Takes the last pooled Drawable, so the pool works as a stack and removal shifts no
            // elements.
            val index = list.size - 1
            val drawable = list[index]
            list.removeAt(index)
            activeDrawableMap.put(drawable, key)
            return drawable
        } else {
            val data = bubbleDataMap[key]
            if (data != null && data.filePath != null && data.filePath!!.isNotEmpty())
                try {
                    // With an empty pool, each call decodes a new Drawable from the cached file,
                    // so views do not share one instance; a decode that yields null makes this
                    // method return null, and the caller keeps polling.
                    val drawable = FileInputStream(File(data.filePath)).use { inputStream ->
                        NinePatchDrawable.createFromStream(inputStream, null)
                    }
                    activeDrawableMap.put(drawable, key)
                    return drawable
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            return null
        }
    }


    /**
     * 回收气泡
     */
    fun recyclerBubble(view: View) {
        if (view.background == null)
            return
        val drawable = view.background
        // Only Drawables handed out by obtainBubble have a key here, so default backgrounds and
        // any other background are left on the view untouched.
        val key = activeDrawableMap[drawable]
        if (key != null) {
            //仅自己加载的背景
            if (!bubbleDrawableMap.containsKey(key))
                bubbleDrawableMap.put(key, ArrayList())
            val list = bubbleDrawableMap[key]
            if (list != null) {
                // The background is detached before pooling, so a pooled Drawable is no longer
                // attached to this view when another view takes it.
                view.background = null
                activeDrawableMap.remove(drawable)//解除Drawable 与 key的联系
                // The pool keeps up to 7 Drawables per URL; for example, an eighth recycled one is
                // not pooled, and if it is a BitmapDrawable its bitmap is recycled.
                if (list.size < 7) {
                    list.add(drawable)
                } else if (drawable is BitmapDrawable) {
                    try {
                        val bitmap = drawable.bitmap
                        bitmap.recycle()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
