package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Item decoration for grid and staggered lists that insets each item by the divider sizes and
 * paints divider strips over the children in one color.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerHeight;
    private boolean drawBorders;
    private int dividerWidth;

    /**
     * Parameters are height, width, color and drawBorders in that order, matching the call in
     * Builder.build.
     */
    private GridDividerDecoration(int i, int i2, int i3, boolean z) {
        this.dividerHeight = i;
        this.drawBorders = z;
        this.dividerWidth = i2;
        this.divider = new ColorDrawable(i3);
    }

    public static class Builder {
        private Context context;
        private boolean drawBorders;
        private int color;
        private int dividerHeight;
        private int dividerWidth;
        private Resources resources;

        /**
         * Defaults are borders on, zero height and width, and color -1, which as a packed ARGB int
         * is opaque white.
         */
        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
            this.drawBorders = true;
            this.dividerHeight = 0;
            this.dividerWidth = 0;
            this.color = -1;
        }

        public GridDividerDecoration build() {
            return new GridDividerDecoration(this.dividerHeight, this.dividerWidth, this.color, this.drawBorders);
        }

        public Builder setColor(@ColorInt int i) {
            this.color = i;
            return this;
        }

        public Builder setColorRes(@ColorRes int i) {
            setColor(ContextCompat.getColor(this.context, i));
            return this;
        }

        /**
         * The value is already in pixels, so applyDimension with COMPLEX_UNIT_PX only truncates
         * it; for example 2.7 becomes 2.
         */
        public Builder setHeight(float f) {
            this.dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, f, this.resources.getDisplayMetrics());
            return this;
        }

        public Builder setHeightRes(@DimenRes int i) {
            this.dividerHeight = this.resources.getDimensionPixelSize(i);
            return this;
        }

        public Builder setDrawBorders(boolean z) {
            this.drawBorders = z;
            return this;
        }

        public Builder setWidth(float f) {
            this.dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, f, this.resources.getDisplayMetrics());
            return this;
        }

        public Builder setWidthRes(@DimenRes int i) {
            this.dividerWidth = this.resources.getDimensionPixelSize(i);
            return this;
        }
    }

    /**
     * Layout managers without spans count as one column, which keeps the modulo math below from
     * dividing by zero.
     */
    private int getSpanCount(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    /**
     * True when position i lies in the final row of i3 items; for example 10 items in 3 columns
     * give a remainder of 1, so only position 9 qualifies.
     */
    private boolean isInLastRow(int i, int spanCount, int i3) {
        int i4 = i3 % spanCount;
        if (i4 == 0) {
            if (i >= i3 - spanCount) {
                return true;
            }
        } else if (i >= i3 - i4) {
            return true;
        }
        return false;
    }

    private boolean isLastSpanItem(RecyclerView recyclerView, int i, int i2, int i3) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return isInLastRow(i, i2, i3);
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Orientation 1 is vertical, where the last row is judged the same way as a grid;
            // horizontal staggered lists use the last item of each span instead.
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == 1) {
                return isInLastRow(i, i2, i3);
            }
            if ((i + 1) % i2 == 0) {
                return true;
            }
        }
        return false;
    }

    private void drawHorizontal(Canvas canvas, RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        int spanCount = getSpanCount(recyclerView);
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            // Items in the last row get no bottom strip unless borders are enabled; i and
            // childCount are visible-child indexes, not adapter positions.
            if (!(isLastSpanItem(recyclerView, i, spanCount, childCount) && !this.drawBorders)) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                int left = childAt.getLeft() - layoutParams.leftMargin;
                int right = childAt.getRight() + layoutParams.rightMargin;
                int bottom = childAt.getBottom() + layoutParams.bottomMargin;
                this.divider.setBounds(left, bottom, right, this.dividerHeight + bottom);
                this.divider.draw(canvas);
            }
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        int spanCount = getSpanCount(recyclerView);
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            // Children ending a row (adapter position + 1 divisible by span count) get no right
            // strip.
            if ((recyclerView.getChildViewHolder(childAt).getAdapterPosition() + 1) % spanCount != 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                int top = childAt.getTop() - layoutParams.topMargin;
                int bottom = (childAt.getBottom() + layoutParams.bottomMargin) + this.dividerHeight;
                int right = childAt.getRight() + layoutParams.rightMargin;
                int i2 = this.dividerWidth;
                int i3 = right + i2;
                // The last visible child gets a zero-width strip because its width is subtracted
                // again.
                if (i == childCount - 1) {
                    i3 -= i2;
                }
                this.divider.setBounds(right, top, i3, bottom);
                this.divider.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int spanCount = getSpanCount(recyclerView);
        int itemCount = recyclerView.getAdapter().getItemCount();
        // Negative layout positions are skipped and leave the rect untouched.
        int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (viewLayoutPosition >= 0) {
            int i = viewLayoutPosition % spanCount;
            int i2 = this.dividerWidth;
            // Horizontal insets split the divider width across columns so every column loses the
            // same total; for example width 9 in 3 columns gives column 1 left 3 and right 3.
            rect.set((i2 * i) / spanCount, 0, i2 - (((i + 1) * i2) / spanCount), isLastSpanItem(recyclerView, viewLayoutPosition, spanCount, itemCount) ? this.drawBorders ? this.dividerHeight : 0 : this.dividerHeight);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        drawHorizontal(canvas, recyclerView);
        drawVertical(canvas, recyclerView);
    }
}
