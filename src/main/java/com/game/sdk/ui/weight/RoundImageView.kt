/*
 * An ImageView that shows a placeholder from the SDK resources while it has no image and draws any
 * other BitmapDrawable inside a rounded rectangle. onSizeChanged supplies that rectangle and
 * onDraw chooses between the rounded path and ImageView's own drawing. setUpShader builds a
 * clamped BitmapShader scaled to cover the view and sets it on the shared paint, which then fills
 * the rectangle.
 */
package com.game.sdk.ui.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

class RoundImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defaultStyle: Int = 0) : ImageView(context, attributeSet, defaultStyle) {
    private var mBitmapPaint: Paint = Paint()
    private var mMatrix: Matrix? = null
    private var mBitmapShader: BitmapShader? = null
    private var mRoundRect: RectF? = null
    /**
     * Corner radius in dp. It is converted to pixels on every draw.
     */
    private var defaultRadius = 10

    /**
     * Loading占位图
     */
    private var loadingDrawable: Drawable? = null
    private var isLoading = true

    init {
        loadingDrawable = ContextCompat.getDrawable(
            context, MResource.getIdentifier(
            context, "drawable",
            "a_sdk_nim_ic_loading_placeholder"
        )
        )
        mBitmapPaint.isAntiAlias = true
        mMatrix = Matrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rectangle covering the whole view. It stays null until the first size change, and
        // rounded drawing needs it.
        mRoundRect = RectF(0F, 0F, w.toFloat(), h.toFloat())
    }

    /**
     * For a real bitmap only a rounded rectangle filled by the shader is drawn; otherwise super
     * draws the drawable.
     */
    public override fun onDraw(canvas: Canvas?) {
        // An empty view gets the placeholder, stretched with FIT_XY, before the checks below.
        if (drawable == null) {
            scaleType = ScaleType.FIT_XY
            setImageDrawable(loadingDrawable)
        }
        if (drawable is BitmapDrawable && drawable != null) {
            if (drawable != loadingDrawable as NinePatchDrawable) {
                /**
                 * 设置图片绘制处理模式
                 */
                scaleType = ScaleType.FIT_CENTER
                setUpShader()
                // While mRoundRect is null nothing is drawn for the bitmap, yet the method still
                // returns without calling super.
                mRoundRect?.let {
                    // The same pixel value from DimensionUtil.dip2px serves as both the x and y
                    // corner radius.
                    canvas?.drawRoundRect(it, DimensionUtil.dip2px(context, defaultRadius).toFloat(), DimensionUtil.dip2px(
                        context, defaultRadius).toFloat(), mBitmapPaint)
                }
                return
            }
        }
        super.onDraw(canvas)
    }

    /**
     * 设置图片圆角度数
     */
    fun setRoundSize(radius: Int) {
        defaultRadius = radius
        // onDraw reads defaultRadius each time, so the redraw picks up the new size.
        invalidate()
    }

    private fun setUpShader() {
        drawable?.let {
            isLoading = false
            scaleType = ScaleType.FIT_CENTER
            val bitmap = getBitmapFromDrawable(it)
            // Returns before the paint's shader is updated, so the previous shader stays in place.
            // invalidate queues another attempt.
            if (bitmap == null) {
                invalidate()
                return
            }
            // CLAMP repeats edge pixels wherever the scaled bitmap falls short of the rectangle.
            mBitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            var scale = 1f
            if (bitmap.width != this.width || bitmap.height != this.height) {
                /**
                 * calculate maximum scale ratio
                 */
                val scaleX = 1f * this.width / bitmap.width
                val scaleY = 1f * this.height / bitmap.height
                // The larger ratio makes the bitmap cover the view. For example, a 100x100 bitmap
                // in a 200x100 view scales by 2 to 200x200, and the rectangle keeps its top half,
                // since the shader starts at the top-left.
                scale = scaleX.coerceAtLeast(scaleY)
            }
            mMatrix?.setScale(scale, scale)
            mBitmapShader?.setLocalMatrix(mMatrix)
        }
        mBitmapPaint.shader = mBitmapShader
    }

    private fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        var bitmap: Bitmap? = null
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        } else {
            try {
                if (drawable is ColorDrawable) {
                    // A ColorDrawable has no intrinsic size, so it is drawn into a 2x2 bitmap that
                    // the shader then scales up.
                    bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
                } else {
                    // A drawable without a positive intrinsic size makes createBitmap throw, and
                    // the catch below turns that into a null result.
                    bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                }
                val canvas = Canvas(bitmap!!)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            } catch (e: Exception) {
                e.printStackTrace()
                bitmap = null
            }
        }
        return bitmap
    }

}
