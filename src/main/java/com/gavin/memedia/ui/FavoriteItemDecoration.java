/*
 * Adds a fixed bottom offset to every item. The offset is converted once, at construction, from 4
 * dp to pixels.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gavin.memedia.util.ScreenUtils;

/**
 * Leaves a small gap below each favorite item.
 */
public class FavoriteItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public FavoriteItemDecoration(Context context) {
        space = ScreenUtils.dpToPx(context, 4.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets the gap too, since the position is not checked.
        outRect.set(0, 0, 0, space);
    }
}
