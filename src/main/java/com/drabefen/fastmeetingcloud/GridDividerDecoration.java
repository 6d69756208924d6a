/*
 * Spaces and paints grid dividers for a RecyclerView using one solid-colour drawable.
 * getItemOffsets reserves dividerHeight below each item and splits dividerWidth across the
 * columns. onDrawOver then paints a horizontal strip under each visible child and a vertical strip
 * to its right. The span count comes from a grid or staggered-grid layout manager, else 1, and
 * last-row items lose their bottom strip only when drawBorders is false. Instances come from
 * Builder, which converts sizes to pixels.
 */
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

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared by every strip; its bounds are set just before each draw.
     */
    private Drawable divider;
    private int dividerHeight;
    private boolean drawBorders;
    private int dividerWidth;

    /**
     * Private: only Builder.build calls this, with sizes already in pixels.
     */
    private GridDividerDecoration(int height, int width, int color, boolean drawBorders) {
        this.dividerHeight = height;
        this.drawBorders = drawBorders;
        this.dividerWidth = width;
        this.divider = new ColorDrawable(color);
    }

    public static class Builder {
        private Context context;
        private boolean drawBorders;
        private int color;
        private int dividerHeight;
        private int dividerWidth;
        private Resources resources;

        /**
         * The defaults draw borders with zero height and width, so nothing is spaced or painted
         * until a size setter runs. The color stays -1 unless setColor or setColorRes is called.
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

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder setColorRes(@ColorRes int colorRes) {
            setColor(ContextCompat.getColor(this.context, colorRes));
            return this;
        }

        /**
         * COMPLEX_UNIT_PX returns the value unchanged, so this only truncates to whole pixels: 2.7
         * becomes 2.
         */
        public Builder setHeight(float height) {
            this.dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, this.resources.getDisplayMetrics());
            return this;
        }

        public Builder setHeightRes(@DimenRes int heightRes) {
            this.dividerHeight = this.resources.getDimensionPixelSize(heightRes);
            return this;
        }

        public Builder setDrawBorders(boolean drawBorders) {
            this.drawBorders = drawBorders;
            return this;
        }

        public Builder setWidth(float width) {
            this.dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width, this.resources.getDisplayMetrics());
            return this;
        }

        public Builder setWidthRes(@DimenRes int widthRes) {
            this.dividerWidth = this.resources.getDimensionPixelSize(widthRes);
            return this;
        }
    }

    /**
     * Linear and other layout managers count as one span, so every position then lands in column
     * 0.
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
     * True when position lies in the final row of itemCount items; for example 10 items in 3
     * columns give a remainder of 1, so only position 9 qualifies.
     */
    private boolean isInLastRow(int position, int spanCount, int itemCount) {
        int lastRowCount = itemCount % spanCount;
        if (lastRowCount == 0) {
            if (position >= itemCount - spanCount) {
                return true;
            }
        } else if (position >= itemCount - lastRowCount) {
            return true;
        }
        return false;
    }

    /**
     * Decides which items may lose their bottom strip. For managers other than the two grid types
     * it returns false, so every item gets the full dividerHeight.
     */
    private boolean isLastSpanItem(RecyclerView recyclerView, int position, int spanCount, int itemCount) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return isInLastRow(position, spanCount, itemCount);
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Vertical lists, where the last row is judged the same way as a grid;
            // horizontal staggered lists use the last item of each span instead.
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                return isInLastRow(position, spanCount, itemCount);
            }
            // In the horizontal staggered case with 3 spans, positions 2, 5 and 8 qualify.
            if ((position + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Paints a dividerHeight-tall strip directly below each visible child, spanning its margins.
     * The last-row test here uses the child's index among the visible children and the visible
     * count, not its adapter position.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        int spanCount = getSpanCount(recyclerView);
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            // Only last-row children are skipped, and only when borders are off; with drawBorders
            // true every child gets a strip.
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

    /**
     * Paints a dividerWidth-wide strip to the right of each child that is not in the final column.
     * The strip runs from the top margin down past the bottom by dividerHeight, so it meets the
     * horizontal strip below.
     */
    private void drawVertical(Canvas canvas, RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        int spanCount = getSpanCount(recyclerView);
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            // Uses the adapter position. NO_POSITION (-1) gives 0 % spanCount == 0, so such
            // children are skipped like final-column ones.
            if ((recyclerView.getChildViewHolder(childAt).getAdapterPosition() + 1) % spanCount != 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                int top = childAt.getTop() - layoutParams.topMargin;
                int bottom = (childAt.getBottom() + layoutParams.bottomMargin) + this.dividerHeight;
                int right = childAt.getRight() + layoutParams.rightMargin;
                int dividerWidth = this.dividerWidth;
                int stripRight = right + dividerWidth;
                // The last visible child gets a zero-width strip, so nothing shows to its right.
                if (i == childCount - 1) {
                    stripRight -= dividerWidth;
                }
                this.divider.setBounds(right, top, stripRight, bottom);
                this.divider.draw(canvas);
            }
        }
    }

    /**
     * Shares the vertical divider width so that each column loses the same amount. With
     * dividerWidth 12 and 3 spans, columns 0, 1 and 2 get left/right offsets of 0/8, 4/4 and 8/0,
     * so every item is 8 px narrower. Items with no layout position leave the rect unchanged. An
     * adapter must be attached.
     */
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int spanCount = getSpanCount(recyclerView);
        int itemCount = recyclerView.getAdapter().getItemCount();
        int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (viewLayoutPosition >= 0) {
            int column = viewLayoutPosition % spanCount;
            int dividerWidth = this.dividerWidth;
            // The bottom offset is dividerHeight, except for last-row items when drawBorders is
            // false, which get 0.
            rect.set((dividerWidth * column) / spanCount, 0, dividerWidth - (((column + 1) * dividerWidth) / spanCount), isLastSpanItem(recyclerView, viewLayoutPosition, spanCount, itemCount) ? this.drawBorders ? this.dividerHeight : 0 : this.dividerHeight);
        }
    }

    /**
     * Runs after the children are drawn, so the strips paint over item content.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        drawHorizontal(canvas, recyclerView);
        drawVertical(canvas, recyclerView);
    }
}
