package com.game.sdk.util;

import android.view.View;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * Height the text view takes when laid out at the given width (px).
     */
    public static int getTextViewHeight(TextView textView, int width) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthSpec, heightSpec);
        return textView.getMeasuredHeight();
    }
}
