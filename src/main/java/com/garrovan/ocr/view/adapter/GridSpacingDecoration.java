/*
 * Adds even gaps around RecyclerView children. Each item gets the spacing on its leading sides,
 * and only the last item of a row or column also gets it on the trailing side, so a gap between
 * neighbours is one spacing wide, not two. The layout kind is either given or, for -1, detected
 * from the layout manager.
 */
package com.garrovan.ocr.view.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    //span types
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int GRID = 2;
    private final int spacing;//in pixels
    /**
     * After a -1 value is replaced by the detected type, that type stays fixed even if the layout
     * manager changes.
     */
    private int layoutType;

    public GridSpacingDecoration(int spacing, int layoutType) {
        this.spacing = spacing;
        this.layoutType = layoutType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        applyOffsets(outRect, parent.getLayoutManager(), position, itemCount);
    }

    private void applyOffsets(Rect outRect, RecyclerView.LayoutManager lm, int position, int itemCount) {
        // -1 means the layout type is detected from the layout manager
        if (layoutType == -1)
            layoutType = detectLayoutType(lm);
        switch (layoutType) {
            case HORIZONTAL:
                outRect.left = spacing;
                outRect.right = position == itemCount - 1 ? spacing : 0;
                outRect.top = spacing;
                outRect.bottom = spacing;
                break;
            case VERTICAL:
                // Vertical lists get only top spacing, plus bottom spacing on the last item; left
                // and right stay 0.
                outRect.top = spacing;
                outRect.bottom = position == itemCount - 1 ? spacing : 0;
                break;
            case GRID:
                // In GRID mode with any other layout manager, outRect is left untouched.
                if (lm instanceof GridLayoutManager) {
                    int cols = ((GridLayoutManager) lm).getSpanCount();
                    // Ceiling division: e.g. 7 items in 3 columns give rows = 9 / 3 = 3. Item 5
                    // sits in the last column (5 % 3 = 2) and gets right spacing, and only item 6
                    // (6 / 3 = 2) is in the last row and gets bottom spacing.
                    int rows = (itemCount + cols - 1) / cols;
                    outRect.left = spacing;
                    outRect.right = position % cols == cols - 1 ? spacing : 0;
                    outRect.top = spacing;
                    outRect.bottom = position / cols == rows - 1 ? spacing : 0;
                }
                break;
        }
    }

    private int detectLayoutType(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager)
            return GRID;
        else return layoutManager.canScrollHorizontally() ? HORIZONTAL : VERTICAL;
    }
}
