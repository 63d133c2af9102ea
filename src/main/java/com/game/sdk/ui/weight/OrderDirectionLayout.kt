/*
 * Lays children out in wrapped rows, filled from the left or the right edge by the direction
 * attribute, with XML-set horizontal and vertical gaps and at most maxLine rows. onMeasure and
 * onLayout each walk the measured children with the same fit test. onMeasure adds up row heights,
 * plus a running width for wrap mode, and onLayout places each child, so the two break rows at the
 * same children only while their rules match. A child that would open a row beyond maxLine is not
 * counted in the height and gets no layout call.
 */
package com.game.sdk.ui.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.game.sdk.R

/**
 * 流式布局,可设置列表方向和流间距
 *
 */
class OrderDirectionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                         defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {
    /**
     * Counted again in both onMeasure and onLayout, each resetting it to 1 at the first child.
     */
    private var line: Int = 1
    private var isOver = false

    /**
     * 横向间距
     */
    private var horizontalSpace = 12f

    /**
     * 纵向间距
     */
    private var verticalSpace = 12f

    /**
     * 最大多少行
     */
    private var maxLine = 10

    /**
     * 列表方向是向哪个方向,默认从左到右
     */
    private var direction = 0

    /**
     * 宽度是match还是wrap,默认match
     */
    private var widthSizeMode = 0
    
    /**
     * True only for DIRECTION_LEFT, the default. Any other direction value fills rows from the
     * right edge.
     */
    private val isLeftDirection: Boolean
        get() = direction == DIRECTION_LEFT

    /**
     * Only WRATH_CONTENT makes onMeasure report contentWidth. Every other value reports the full
     * spec width.
     */
    private val isWrapSize: Boolean
        get() = widthSizeMode == WRATH_CONTENT

    init {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // getDimension returns pixels. The 12f defaults are used unchanged when an attribute is
        // missing, so they are raw pixels.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.a_sdk_OrderDirectionLayout)
        try {
            horizontalSpace =
                typedArray.getDimension(R.styleable.a_sdk_OrderDirectionLayout_a_sdk_horizontal_space, horizontalSpace)
            verticalSpace =
                typedArray.getDimension(R.styleable.a_sdk_OrderDirectionLayout_a_sdk_verticalSpace, verticalSpace)
            maxLine = typedArray.getInt(R.styleable.a_sdk_OrderDirectionLayout_a_sdk_maxLine, maxLine)
            direction = typedArray.getInt(R.styleable.a_sdk_OrderDirectionLayout_a_sdk_direction, DIRECTION_LEFT)
            widthSizeMode = typedArray.getInt(R.styleable.a_sdk_OrderDirectionLayout_a_sdk_wrapWidth, MATH_PARENT)
        } finally {
            // In finally, so the TypedArray is recycled even if a read throws.
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures children first with this view's own specs, so the measuredWidth and
        // measuredHeight read below are current.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom
        // Spec size is taken whatever its mode and serves as the row limit in the fit test.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = paddingTop + paddingBottom

        var positionX = 0
        // Holds the height of the tallest child in the current row.
        var positionY = 0
        // width reported in wrap mode; not updated when a child starts a new line
        var contentWidth = 0
        val childCount = childCount

        for (i in 0 until childCount) {
            val childView = getChildAt(i)

            val childViewWidth = childView.measuredWidth
            val childViewHeight = childView.measuredHeight
            if (i == 0) {
                // positionX is the used length of the row, counted from its starting edge. For
                // example, width 300, paddings 10, gap 12 and 100-wide children: the first child
                // gives 110, the second fits (110+12+100+10 = 232 ≤ 300) and gives 222, and the
                // third needs 344 and starts a new row at 110.
                positionX = if (isLeftDirection) paddingLeft + childViewWidth else paddingRight + childViewWidth
                line = 1
                positionY = childViewHeight
                contentWidth = positionX
                continue
            }

            // The far-side padding is the one opposite the edge the row starts from.
            val end = if (isLeftDirection) paddingRight else paddingLeft
            if (positionX + horizontalSpace + childViewWidth + end <= width) {
                positionX += (horizontalSpace + childViewWidth).toInt()
                positionY = positionY.coerceAtLeast(childViewHeight)
                contentWidth = contentWidth.coerceAtLeast(positionX)
            } else {
                // Beyond maxLine the child is skipped and positionX is not reset, so a later,
                // narrower child can still fit on the last row.
                if (line < maxLine) {
                    positionX = if (isLeftDirection) paddingLeft + childViewWidth else paddingRight + childViewWidth
                    line++
                    height += (positionY + verticalSpace).toInt()
                    positionY = childViewHeight
                }
            }
        }

        // Adds the last row. For example, padding 10 top and bottom, rows 40 and 30 high and a gap
        // of 12 give 20 + (40+12) + 30 = 102.
        height += positionY

        if (isWrapSize) {
            // contentWidth includes only the starting padding, not the far-side one.
            setMeasuredDimension(contentWidth, height)
        } else {
            setMeasuredDimension(width, height)
        }
    }

    override fun addView(child: View) {
        if (!isOver) {
            super.addView(child)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val paddingLeft = paddingLeft
        var paddingTop = paddingTop
        val paddingRight = paddingRight
        val width = measuredWidth

        // positionX is measured from the starting edge. For right direction, x = width - positionX
        // turns it into a left coordinate.
        var positionX = if (isLeftDirection) paddingLeft else paddingRight
        var positionY: Int
        val childCount = childCount
        var maxChildViewHeight = 0

        for (i in 0 until childCount) {
            val childView = getChildAt(i)

            val childViewWidth = childView.measuredWidth
            val childViewHeight = childView.measuredHeight
            if (i == 0) {
                positionY = paddingTop
                if (isLeftDirection) {
                    childView.layout(positionX, positionY, positionX + childViewWidth, positionY + childViewHeight)
                } else {
                    // Mirrors the child so that its right edge sits positionX from the right side.
                    val x = (width - positionX)
                    childView.layout(x - childViewWidth, positionY, (x), positionY + childViewHeight)
                }
                positionX += childViewWidth
                line = 1
                maxChildViewHeight = childViewHeight
                continue
            }

            val end = if (isLeftDirection) paddingRight else paddingLeft
            // Same test as in onMeasure, so rows break at the same children as the measured height
            // assumes.
            if (positionX + horizontalSpace + childViewWidth + end <= width) {
                positionY = paddingTop
                if (isLeftDirection) {
                    childView.layout(
                        positionX + horizontalSpace.toInt(), positionY, positionX + horizontalSpace.toInt() +
                                childViewWidth, positionY + childViewHeight
                    )
                } else {
                    childView.layout(
                        width - positionX - horizontalSpace.toInt() - childViewWidth, positionY,
                        width - positionX - horizontalSpace.toInt(), positionY + childViewHeight
                    )
                }
                positionX += (horizontalSpace + childViewWidth).toInt()
                maxChildViewHeight = maxChildViewHeight.coerceAtLeast(childViewHeight)
            } else {
                if (line < maxLine) {
                    positionX = if (isLeftDirection) paddingLeft else paddingRight
                    // The new row starts maxChildViewHeight + verticalSpace below the current
                    // row's top, which is kept in paddingTop.
                    positionY = paddingTop + (maxChildViewHeight + verticalSpace).toInt()

                    if (isLeftDirection) {
                        childView.layout(positionX, positionY, positionX + childViewWidth, positionY + childViewHeight)
                    } else {
                        val x = width - positionX
                        childView.layout(x - childViewWidth, positionY, (x), positionY + childViewHeight)
                    }
                    // Stores the new row top, so the next row stacks below this one rather than
                    // below the first.
                    paddingTop = positionY
                    positionX += childViewWidth
                    line++
                    maxChildViewHeight = childViewHeight
                }
            }
        }
    }

    /**
     * Only stores the value. It applies at the next measure and layout pass, which this call does
     * not request.
     */
    fun setMaxLine(maxLine: Int) {
        this.maxLine = maxLine
    }

    companion object {
        /**
         * These values match the integers read from the wrapWidth and direction attributes.
         */
        const val MATH_PARENT = 0

        const val WRATH_CONTENT = 1

        const val DIRECTION_LEFT = 0
        const val DIRECTION_RIGHT = 1
    }
}
