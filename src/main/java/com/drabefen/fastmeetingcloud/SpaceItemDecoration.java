/*
 * Adds a gap of space pixels below each list item and paints it with one colour. The Builder
 * gathers space, colour and the last-item flag; getItemOffsets reserves each gap and onDraw fills
 * it. Both use hasGap, so every gap that is reserved is also painted.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given size below each item of a vertical list (below the last one only when
 * asked) and fills the gaps with the given colour.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean showLastDivider;
    private final Paint paint;

    private SpaceItemDecoration(Builder builder) {
        space = builder.space;
        showLastDivider = builder.showLastDivider;
        // The paint is made once here and reused on every onDraw, which runs on each frame the
        // list redraws.
        paint = new Paint();
        paint.setColor(builder.color);
    }

    /**
     * With 5 items, position 4 gives 4 < 4, which is false, so the last item gets no gap unless
     * showLastDivider is set. A child without an adapter position (-1) still gets a gap whenever
     * the adapter has at least one item.
     */
    private boolean hasGap(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return showLastDivider || position < count - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom offset is set, so items keep their full width and have no gap above
        // them.
        outRect.set(0, 0, 0, hasGap(view, parent) ? space : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasGap(child, parent)) {
                // The rectangle spans the child's left to right edge, from its bottom down by
                // space pixels, which is exactly the area reserved in getItemOffsets.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            }
        }
    }

    public static class Builder {
        /**
         * Fields left unset stay at 0 space, colour 0, which is fully transparent ARGB, and no gap
         * below the last item.
         */
        private int space;
        private int color;
        private boolean showLastDivider;

        public Builder(Context context) {
        }

        public Builder setSpace(int space) {
            this.space = space;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setShowLastDivider(boolean showLastDivider) {
            this.showLastDivider = showLastDivider;
            return this;
        }

        public SpaceItemDecoration build() {
            return new SpaceItemDecoration(this);
        }
    }
}
