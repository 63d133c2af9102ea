/*
 * Overlays a dimmed guide layer with a rounded-rectangle hole over targetView's visible area and
 * places an inflated hint card above that hole. showGuideLayout finds the host layout in rootView,
 * builds a GuideLayout from fetchLocation plus the paddings, adds it full size, then adds the
 * card. nimShow builds the guide, and nimDismiss removes it. The padding setters must be called
 * before showGuideLayout to affect the hole.
 */
package com.game.sdk.ui.weight.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.helper.callback.NimFloatCallback
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource

class ChatGuideHelper(var activity: Activity, var rootView: View, var targetView: View) :
    NimFloatCallback {
    /**
     * Start is added to the hole's left edge and end is subtracted from its right edge; top and
     * bottom are never inset.
     */
    private var rectPaddingStart = 0f
    private var rectPaddingEnd = 0f
    var contentLayout: RelativeLayout? = null
    var guideLayout: GuideLayout? = null

    /**
     * If the id is absent, contentLayout is null, the guide is never attached, and stopGuideLayout
     * has nothing to remove.
     */
    fun showGuideLayout() {
        // 将引导层添加到根布局
        contentLayout = rootView.findViewById(MResource.getIdentifier(activity , "id" , "a_sdk_messageActivityLayout"))

        guideLayout = createGuideLayout()
        contentLayout?.addView(guideLayout , FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT))
        // Both !! hold because createGuideLayout always sets roundRect.
        val childView = createGuideChild(guideLayout!!.roundRect!!)
        guideLayout!!.addView(childView)
        val location = IntArray(2)
        guideLayout!!.getLocationOnScreen(location)
    }

    fun setRectFPaddingStart(paddingStart: Float){
        rectPaddingStart = paddingStart
    }

    fun setRectFPaddingEnd(rectPaddingEnd: Float){
        this.rectPaddingEnd = rectPaddingEnd
    }


    /**
     * 创建遮罩
     */
    private fun createGuideLayout(): GuideLayout {
        val _guideLayout = GuideLayout(activity)
        val location = fetchLocation(targetView)
        _guideLayout.roundRadius = DimensionUtil.dip2px(activity , 4).toFloat()
        // 目标控件在 x 轴上的位置
        val x = location.left.toFloat()
        // 目标控件在 y 轴上的位置
        val y = location.top.toFloat()
        // 镂空的右边界
        val right = location.right.toFloat()
        // 镂空的下边界
        val bottom = location.bottom.toFloat()
        // The rect from fetchLocation always starts at 0, so width 400 with paddings 10 and 20
        // gives a hole from 10 to 380.
        _guideLayout.roundRect = RectF(x + rectPaddingStart , y , right - rectPaddingEnd , bottom)

        return _guideLayout
    }

    @SuppressLint("Range")
    private fun fetchLocation(target: View): Rect {
        // 获取目标控件在屏幕中的可见矩形，并扣除 H5 侧边栏宽度
        return target.run {
            // The side width is subtracted from both edges and cancels out, so the rect spans 0 to
            // the visible width. For example, left 200, right 600 and side 50 give left 150, then
            // right 600-50-150 = 400, then left 0.
            Rect().also { rect ->
                getGlobalVisibleRect(rect)
                var h5SideTapWidth = FloatManager.getH5SideTapWidth(activity)
                if (h5SideTapWidth <= 0) {
                    // A non-positive width from FloatManager falls back to 50dp.
                    h5SideTapWidth = DimensionUtil.dip2px(activity, 50)
                }
                rect.left -= h5SideTapWidth
                rect.right = rect.right - h5SideTapWidth - rect.left
                rect.left = 0

                // The logged left distance is always 0, having just been reset.
                LogUtil.getInstance("ChatGuideHelper").e("动态H5宽度 = ${FloatManager.getH5SideTapWidth(activity)}，最终设置宽度 = " + h5SideTapWidth + ", 可见视图的左距 = ${rect.left}")
            }
        }
    }

    private fun createGuideChild(rect: RectF): View {
        val childLayout = LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity , "a_sdk_view_chat_question_guide") , null). apply {
            val close = this.findViewById<TextView>(MResource.getIdentifier(activity , "id","a_sdk_tv_confirm"))
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // Places the card 71dp above the hole's top edge.
            layoutParams.topMargin = rect.top.toInt() - DimensionUtil.dip2px(activity , 71)
            // This is half the hole width, measured from the parent's left edge rather than from
            // rect.left; a hole of width 370 gives 185 px.
            layoutParams.leftMargin = ( rect.right.toInt() - rect.left.toInt()) / 2
            this.layoutParams = layoutParams
            close.setOnClickListener {
                nimDismiss()
            }
        }
        return childLayout
    }

    // 移除展示
    private fun stopGuideLayout() {
        if (activity.isFinishing) {
            return
        }
        contentLayout?.removeView(guideLayout)
    }

    override fun nimGetNo(): Int = 1

    override fun nimShow() {
        showGuideLayout()
    }

    /**
     * The card's confirm button also triggers this. The overlay is removed first, then
     * NimFloatViewHelper takes over.
     */
    override fun nimDismiss() {
        stopGuideLayout()
        NimFloatViewHelper.getInstance().removeAndShowLast()
    }
}
