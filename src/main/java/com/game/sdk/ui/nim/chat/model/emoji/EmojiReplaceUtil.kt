/*
 * Turns bracketed emoticon tags such as [ok] in chat text into ImageSpans that show bitmaps from
 * the assets folder emoji/default/. Each public method matches the tag pattern, asks
 * EmojiXmlLoader.INSTANCE for the file mapped to the matched text, loads the bitmap through one
 * LruCache shared by all calls, and spans the drawable over the tag at a fixed scale. Tags with no
 * mapping stay plain text, so the loader must already have parsed its XML before any image
 * appears. One method edits an Editable in place; the other two return a new SpannableString.
 */
package com.game.sdk.ui.nim.chat.model.emoji

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.DisplayMetrics
import android.util.LruCache
import java.io.InputStream
import java.util.regex.Pattern

object EmojiReplaceUtil {
    /**
     * 将text中的表情符号字符串转换成图片显示
     */
    fun replaceEmoticons(context: Context, editable: Editable, start: Int, count: Int) {
        // Nothing is done for an empty range or one that runs past the end of the text; for
        // example, length 5 with start 3 and count 4 returns at once.
        if (count <= 0 || editable.length < start + count) {
            return
        }

        var spannable = editable.subSequence(start, start + count)
        val faceMat = Pattern.compile(patternOfDefault()).matcher(spannable)
        while (faceMat.find()) {
            // Match positions are relative to the subsequence, so start is added back: inserting
            // "[ok]" at start 3 gives s = 3 and e = 7 in the full Editable.
            val s = faceMat.start() + start
            val e = faceMat.end() + start

            var key = editable.subSequence(s, e).toString()
            val imageFile = EmojiXmlLoader.INSTANCE.getFileNameByTag(key)
            if (imageFile != null) {
                var drawable = getDrawable(context, "emoji/default/$imageFile")
                // The bounds set the drawn size, so a bitmap 100 px wide is drawn 45 px wide with
                // SMALL_SCALE.
                drawable.setBounds(
                    0, 0, (drawable.intrinsicWidth * SMALL_SCALE).toInt(),
                    (drawable.intrinsicHeight * SMALL_SCALE).toInt()
                )

                var span = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text typed right before or
                // after the tag.
                editable.setSpan(span, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * 将text中的表情符号字符串转换成图片显示
     * 会话列表上不显示大表情
     */
    fun replaceEmoticonsForSession(context: Context, targetValue: SpannableString): SpannableString {
        // This works like replaceEmoticons below but at scale 0.35, so a 100 px bitmap draws 35 px
        // wide; an empty input gives an empty result.
        var text: SpannableString = if (TextUtils.isEmpty(targetValue)) SpannableString("") else targetValue
        // Spans are set on this copy, so targetValue itself keeps its own spans unchanged.
        var spannable = SpannableString(text)
        var faceMat = Pattern.compile(patternOfDefault()).matcher(text)
        var s: Int
        var e: Int
        while (faceMat.find()) {
            s = faceMat.start()
            e = faceMat.end()
            var key = text.subSequence(s, e).toString()
            val imageFile = EmojiXmlLoader.INSTANCE.getFileNameByTag(key)
            if (imageFile != null) {
                var drawable = getDrawable(context, "emoji/default/$imageFile")
                if (drawable != null) {
                    drawable.setBounds(
                        0, 0, (drawable.intrinsicWidth * 0.35).toInt(),
                        (drawable.intrinsicHeight * 0.35).toInt()
                    )
                    var span = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
                    spannable.setSpan(span, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return spannable
    }

    /**
     * 将text中的表情符号字符串转换成图片显示
     */
    fun replaceEmoticons(context: Context, targetValue: SpannableString): SpannableString {
        var text: SpannableString = if (TextUtils.isEmpty(targetValue)) SpannableString("") else targetValue
        var spannable = SpannableString(text)
        var emojiMat = Pattern.compile(patternOfDefault()).matcher(text)
        var s: Int
        var e: Int
        while (emojiMat.find()) {
            s = emojiMat.start()
            e = emojiMat.end()
            var key = text.subSequence(s, e).toString()
            val imageFile = EmojiXmlLoader.INSTANCE.getFileNameByTag(key)
            if (imageFile != null) {
                var drawable = getDrawable(context, "emoji/default/$imageFile")
                drawable.setBounds(
                    0, 0, (drawable.intrinsicWidth * SMALL_SCALE).toInt(),
                    (drawable.intrinsicHeight * SMALL_SCALE).toInt()
                )
                var span = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
                spannable.setSpan(span, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }

    private val SMALL_SCALE = 0.45f

    //获得drawable
    private fun getDrawable(context: Context, assetPath: String): Drawable {
        // A cache hit reuses the decoded bitmap; a miss decodes it from assets, and that decode
        // also stores it in the cache.
        var bmp: Bitmap? = drawableCache.get(assetPath)
        if (null != bmp) {
            return BitmapDrawable(context.resources, bmp)
        } else {
            return BitmapDrawable(context.resources, loadAssetBitmap(context, assetPath))
        }
    }
    //使用LruCache缓存表情位图
    private val drawableCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(1024) {
        /**
         * 回收被移除的bitmap
         *
         * @param evicted 未用
         * @param key 表示键进行更换.
         * @param oldValue 表示值已更改。
         * @param newValue 表示最新修改的值
         */
        override fun entryRemoved(
            evicted: Boolean, key: String, oldValue: Bitmap, newValue: Bitmap?
        ) {
            // This runs when an entry is evicted or replaced; the old bitmap is recycled unless
            // the same object was put again. With no sizeOf override, the 1024 limit counts
            // entries, not bytes.
            if (oldValue != newValue) {//表情变化 将旧的内容进行回收
                oldValue.recycle()
            }
        }
    }

    private fun loadAssetBitmap(context: Context, assetPath: String): Bitmap? {
        var inputStream: InputStream? = null
        var bmp: Bitmap? = null
        try {
            val res = context.resources //通过它获取Assets里的资源信息
            val opts = BitmapFactory.Options().apply {
                // Assets are read as high density (240 dpi) and scaled to the device density; on a
                // 480 dpi screen a 60 px asset decodes at 120 px.
                inDensity = DisplayMetrics.DENSITY_HIGH;
                inScreenDensity = res.displayMetrics.densityDpi;
                inTargetDensity = res.displayMetrics.densityDpi;
            }
            inputStream = context.assets.open(assetPath)
            val outPadding = Rect()
            // A failed decode returns null without caching, and an exception while opening or
            // decoding also yields null.
            bmp = BitmapFactory.decodeStream(inputStream, outPadding, opts) ?: return null;

            if (null != bmp) {
                drawableCache.put(assetPath, bmp)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            if (inputStream != null) {
                // The stream is closed on every path, including the early null return.
                inputStream.close()
            }
        }
        return bmp
    }

    private fun patternOfDefault(): String {
        // This matches '[', then 1 to 10 characters other than '[', then ']': "[smile]" matches,
        // and in "[[a]" only "[a]" matches.
        return "\\[[^\\[]{1,10}\\]"
    }

}
