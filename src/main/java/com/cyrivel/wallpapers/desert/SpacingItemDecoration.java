package com.cyrivel.wallpapers.desert;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid: half the spacing on each side of a cell, so that neighbours stand
 * the whole spacing apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /** Half the spacing, in pixels. */
    private final int halfSpacing;

    /**
     * @param context context for the screen density
     * @param spacingDp the spacing between cells, in dp
     */
    public SpacingItemDecoration(Context context, float spacingDp) {
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
