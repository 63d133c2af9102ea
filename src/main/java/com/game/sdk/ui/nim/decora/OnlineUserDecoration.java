package com.game.sdk.ui.nim.decora;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向在线头像列表的间距
 */
public class OnlineUserDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (10 * view.getResources().getDisplayMetrics().density);
        outRect.left = space;
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
