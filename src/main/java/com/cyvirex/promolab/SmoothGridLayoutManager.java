/*
 * Grid layout manager whose smooth scrolling moves at a fixed, slower time per pixel. MoreAppsView
 * creates it with a horizontal orientation and the caller's span count.
 */
package com.cyvirex.promolab;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * SmoothGridLayoutManager
 *
 */

class SmoothGridLayoutManager extends GridLayoutManager {
    private Context context;

    /**
     * Costructor for SmoothGridLayoutManager
     * @param context
     * @param nCol
     * @param orientation
     * @param reverseLayout
     */
    public SmoothGridLayoutManager(Context context, int nCol, int orientation, boolean reverseLayout) {
        super(context, nCol, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * Scrolls toward position with a LinearSmoothScroller that takes its direction from this
     * grid's own scroll-vector computation.
     */
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                                                  public PointF computeScrollVectorForPosition(int targetPosition) {
                                                      return SmoothGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                                                  }

            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                      // Milliseconds per pixel equal 500 divided by the
                                                      // screen's dpi, about 1.04 ms at 480 dpi and 3.1 ms
                                                      // at 160 dpi, so a scroll's duration grows with its
                                                      // distance.
                                                      return 500f / displayMetrics.densityDpi;
                                                  }
                                              };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
