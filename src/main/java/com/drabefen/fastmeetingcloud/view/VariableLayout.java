/*
 * Takes its whole measure-spec size, gives each of the first columns×rows children an equal cell,
 * and places them row by row. Children past that count are measured to zero. onLayout relies on
 * onMeasure having given every grid child the same size, so setLayoutStyle requests a new layout
 * to keep the two passes in step.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its video screens out in the cells of its style's grid, in the order they were added
 * (StyleFour: two by two). Screens beyond the grid get no room.
 */
public class VariableLayout extends ViewGroup {

    public enum LayoutStyle {
        StyleFour(2, 2);

        /**
         * Cells across; a child's column is its index modulo this value and its row is its index
         * divided by it.
         */
        final int columns;
        final int rows;

        LayoutStyle(int columns, int rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    private LayoutStyle layoutStyle = LayoutStyle.StyleFour;

    public VariableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutStyle(LayoutStyle layoutStyle) {
        this.layoutStyle = layoutStyle;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the spec mode, so under wrap_content the view fills all
        // the room it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cells = layoutStyle.columns * layoutStyle.rows;
        for (int i = 0; i < getChildCount(); i++) {
            boolean inGrid = i < cells;
            // Example: at 800×600 with StyleFour, each of children 0 to 3 is measured to exactly
            // 400×300, and child 4 onward to 0×0.
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(inGrid ? width / layoutStyle.columns : 0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(inGrid ? height / layoutStyle.rows : 0, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The position is the cell index times the child's own measured size, which matches
            // the grid only because all grid children share one size. A zero-sized child beyond
            // the grid ends up at 0,0 with no area.
            int left = (i % layoutStyle.columns) * child.getMeasuredWidth();
            int top = (i / layoutStyle.columns) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * Only a width and height; onMeasure ignores them and sizes each child from the grid.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
