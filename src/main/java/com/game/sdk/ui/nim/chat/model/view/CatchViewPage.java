package com.game.sdk.ui.nim.chat.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 看大图的 ViewPager：多指缩放图片时 ViewPager 会抛出 pointerIndex 越界，这里吞掉该异常
 */
public class CatchViewPage extends ViewPager {

    public CatchViewPage(Context context) {
        super(context);
    }

    public CatchViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
