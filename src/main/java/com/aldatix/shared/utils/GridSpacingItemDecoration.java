/*
 * Sets per-item insets so that a grid of spanCount columns gets equal gaps of spacing pixels,
 * skipping the first offset adapter positions.
 */
package com.aldatix.shared.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int offset;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int offset) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Items before offset, and views with no adapter position (-1), get negative values and
        // zero insets. spanCount must be non-zero, or the modulo divides by zero.
        int position = parent.getChildAdapterPosition(view) - offset;
        if (position >= 0) {

            int column = position % spanCount;
            if (includeEdge) {
                // With spanCount 3 and spacing 30, the columns get left/right insets of 30/10,
                // 20/20 and 10/30. That gives outer edges of 30 and inner gaps of 10+20=30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) {
                    outRect.top = spacing;
                }

                outRect.bottom = spacing;

            } else {
                // For the same example without edges, the insets are 0/20, 10/10 and 20/0: 30
                // between columns and nothing at the sides. Top space goes only on rows after the
                // first.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        } else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
