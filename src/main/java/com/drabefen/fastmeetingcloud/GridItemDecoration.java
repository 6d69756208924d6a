/*
 * Paints full-width coloured bars between RecyclerView rows and reserves matching space above each
 * row. A Builder collects spacing, colour and top/bottom switches and passes them to the private
 * constructor, which creates the single Paint used for every bar. getItemOffsets pushes each item
 * down by spacing pixels. onDraw then paints a bar of that height into the gap before the items
 * draw, so bars sit beneath item content. Options are fixed once built, because the decoration has
 * no setters.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 *  RecyclerView 列表项之间绘制分割线
 *
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Bar height and top offset in pixels. When it is zero or negative, onDraw paints nothing.
     */
    private int spacing;
    private boolean drawTop;
    private boolean drawBottom;
    private Paint dividerPaint;

    /**
     * Paints the bar directly above child, outside its top margin. For example, with child top
     * 100, margin 4 and spacing 16, the rect runs from 80 to 96. Position 0 gets this bar only
     * when drawTop is set, and so does a view with no adapter position (-1). The last position
     * also gets a bar below its bottom margin when drawBottom is set.
     */
    private void drawDivider(Canvas canvas, int left, int right, View child,
                             RecyclerView.LayoutParams params, int position, int itemCount) {
        int top = child.getTop() - params.topMargin;
        // 第一项只有在 drawTop 时才绘制顶部分割线
        if (drawTop || position > 0) {
            canvas.drawRect(left, top - spacing, right, top, dividerPaint);
        }

        if (drawBottom && itemCount == (position+1)) {
            int bottom = child.getBottom() + params.bottomMargin;
            canvas.drawRect(left, bottom, right, bottom + spacing, dividerPaint);
        }
    }

    /**
     * 计算item需要的偏移量，其中Rect参数用于存储要偏移的数据
     *
     * @param outRect 存储偏移数据
     * @param view        内容视图
     * @param parent      ...
     * @param state       ...
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) return;

        int count = adapter.getItemCount();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int pos = params.getViewAdapterPosition();
        // The prefix decrement turns count into the last index, so this branch takes the last item
        // of a list of two or more. That item reserves the top gap and, with drawBottom, a bottom
        // gap as well. In a one-item list, position 0 fails pos > 0 and falls to the else branch.
        if (pos > 0 && pos == --count) {
            outRect.top = spacing;
            if (drawBottom) {
                outRect.bottom = spacing;
            }
        } else if (drawTop || pos > 0) {
            outRect.top = spacing;
        }
    }

    /**
     * 在item绘制前绘制分割线，显示在item下方
     *
     * @param c      画布
     * @param parent ...
     * @param state  ...
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Returns early without a layout manager or without positive spacing, so no bar is
        // attempted when there is no gap to fill.
        if (null == parent.getLayoutManager() || spacing <= 0) return;

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        // 获取左右的padding
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only attached children are visited, so bars are painted for the rows currently laid out.
        // The item count is read on every pass, so the last-row test follows adapter changes.
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            int pos = params.getViewAdapterPosition();
            drawDivider(c, left, right, childView, params, pos, adapter.getItemCount());
        }
    }

    private GridItemDecoration(Builder builder) {
        this.spacing = builder.spacing;
        this.drawTop = builder.drawTop;
        this.drawBottom = builder.drawBottom;
        // This one Paint is reused by every drawRect call. Its colour comes from the builder, and
        // no other attribute is set here.
        dividerPaint = new Paint();
        dividerPaint.setColor(builder.color);
    }


    /**
     * Builder 模式的实现类
     */
    public static final class Builder {
        private int spacing;
        private int color;
        private boolean drawTop;
        private boolean drawBottom;

        public Builder(@NonNull Context context) {
            // The default spacing is 8 dp converted to pixels and truncated. At density 2.625 that
            // is 8 × 2.625 = 21 px.
            spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            // The first argument is alpha 0x00, so the default colour is fully transparent and
            // bars stay invisible until setColor is called.
            color = Color.argb(0x00, 0x00, 0x02, 0x06);
            drawTop = true;
            drawBottom = true;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }

        /**
         * Takes pixels, not dp, and the value is stored unchanged.
         */
        public Builder setSpacing(int val) {
            this.spacing = val;
            return this;
        }

        public Builder setColor(int val) {
            this.color = val;
            return this;
        }

        public Builder setDrawBottom(boolean drawBottom) {
            this.drawBottom = drawBottom;
            return this;
        }

        public Builder setDrawTop(boolean drawTop) {
            this.drawTop = drawTop;
            return this;
        }
    }

}
