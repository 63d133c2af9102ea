package com.game.sdk.ui.nim.decora;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向条目的等分间距：每个条目左侧 space，最后一个条目右侧也留 space
 */
public class TopicDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public TopicDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
