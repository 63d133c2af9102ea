/*
 * Paints a full-size translucent backdrop and then erases one shape from it, so whatever lies
 * behind shows through the hole. The erasing paint uses CLEAR transfer mode with an inner blur,
 * drawn on the software layer set in init. Only one shape is cut: rect takes precedence over
 * roundRect, which takes precedence over the circle.
 */
package com.game.sdk.ui.weight.guide

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class GuideLayout : FrameLayout {

    //背景颜色
    private val DEFAULT_BACKGROUND_COLOR: Int = -0x4e000000

    // 画笔
    private lateinit var paint: Paint

    var rect: Rect? = null

    var roundRect: RectF? = null

    var circlePoint: PointF? = null

    var circleRadius = 0f

    var roundRadius = 10f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // The inner blur of radius 10 softens the hole's inside edge instead of leaving a hard
        // border.
        paint.maskFilter = (BlurMaskFilter(10f, BlurMaskFilter.Blur.INNER))
        // 关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // FrameLayout skips onDraw by default; without this line neither the backdrop nor the hole
        // would be drawn.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制背景
        onDrawBackground(canvas)
        // 绘制高亮点
        onDrawHighlight(canvas);
    }

    /**
     * Consumes every touch that reaches this view, including inside the hole, so views underneath
     * get no taps while the guide is shown.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    // 绘制背景
    private fun onDrawBackground(canvas: Canvas) {
        canvas.drawColor(DEFAULT_BACKGROUND_COLOR)
    }

    // 绘制镂空部分
    private fun onDrawHighlight(canvas: Canvas) {
        // The circle is drawn only when circleRadius is positive; the default of 0 leaves no hole.
        if (rect != null) {
            canvas.drawRect(rect!!, paint)
        } else if (roundRect != null) {
            canvas.drawRoundRect(roundRect!!, roundRadius, roundRadius, paint)
        } else if (circlePoint != null && circleRadius > 0) {
            canvas.drawCircle(circlePoint!!.x, circlePoint!!.y, circleRadius, paint)
        }
    }

}
