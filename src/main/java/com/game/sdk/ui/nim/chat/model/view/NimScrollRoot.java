package com.game.sdk.ui.nim.chat.model.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 聊天内容的滚动容器：最后一个子View（底部表情/更多面板）的高度排在本身高度之外，
 * 打开面板时整体上移面板高度，像键盘一样把面板顶出来
 */
public class NimScrollRoot extends LinearLayout {

    private ValueAnimator animator;

    public NimScrollRoot(Context context) {
        super(context);
    }

    public NimScrollRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View bottom = getChildAt(getChildCount() - 1);
        int extra = bottom != null && bottom.getLayoutParams().height > 0 ? bottom.getLayoutParams().height : 0;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + extra, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * 从 fromY 滚动到 toY（px），用时 duration 毫秒
     */
    public void scrollToTarget(int fromY, int toY, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        requestLayout();
        animator = ValueAnimator.ofInt(fromY, toY).setDuration(duration);
        animator.addUpdateListener(a -> scrollTo(0, (Integer) a.getAnimatedValue()));
        animator.start();
    }
}
