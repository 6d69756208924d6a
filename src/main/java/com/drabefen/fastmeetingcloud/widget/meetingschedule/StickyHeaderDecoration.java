/*
 * Reserves and paints a band above each RecyclerView row: a tall header band with centered title
 * text for adapter positions found in the titles map, and a shorter divider band for all other
 * rows, plus a divider band below the last row. getItemOffsets opens these gaps, onDraw fills them
 * beneath the rows, and onDrawOver, when sticky is set, pins the current section title to the top
 * and slides it up as the next section's header arrives. All three callbacks share the titles map,
 * keyed by adapter position, and the paints and font metrics that the constructor prepares once
 * from a Builder.
 */
package com.drabefen.fastmeetingcloud.widget.meetingschedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.DimensionUtil;
import com.drabefen.fastmeetingcloud.AppResources;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    /**
     * Height in pixels of the gap reserved above a titled row, and of the pinned header; the
     * Builder defaults it to 38dp.
     */
    private int headerHeight;
    private int dividerHeight;
    private int textLeftMargin;
    /**
     * Maps an adapter position to the title drawn above that row; rows whose position is absent
     * get only a divider. Every callback calls containsKey on it directly, so it must never be
     * null; the Builder and setTitles both substitute an empty map for null.
     */
    private Map<Integer, String> titles;
    /**
     * When false, onDrawOver returns at once and titles scroll away with their rows.
     */
    private boolean sticky;

    private Paint backgroundPaint;
    private Paint textPaint;


    //用于绘制文字时，计算绘制的坐标
    private int textHeight;
    /**
     * Both come from the text paint's font metrics: textHeight is bottom minus top, and textBottom
     * is the extent below the baseline, so baseline = bandBottom - (band - textHeight) / 2 -
     * textBottom centers the glyph box vertically in the band.
     */
    private int textBottom;


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // A view that is being removed reports RecyclerView.NO_POSITION (-1), which normally
        // matches no title and so gets the divider offset.
        int position = lp.getViewAdapterPosition();
        //如果title集合包含当前位置，那么上面的空余空间大小为标题的高度
        //否则上面的空余空间大小为分隔栏的高度
        if (titles.containsKey(position)) {
            outRect.top = headerHeight;
        } else {
            outRect.top = dividerHeight;
        }
        //如果到了最后一个位置，就把下方空余空间大小设置为分隔栏的高度
        if (itemCount == position + 1) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (null == adapter) {
            return;
        }
        // Bands span the parent's width inside its horizontal padding; every child uses the same
        // left and right.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        //遍历parent中的每一项
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewAdapterPosition();
            if (!titles.containsKey(position)) {
                //如果没有包含position，说明该项是分隔栏
                drawDivider(c, left, right, view, params, position, adapter.getItemCount());
            } else {
                //包含，说明该项是标题
                drawHeader(c, left, right, view, params, position, adapter.getItemCount());
            }
        }
    }



    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (!sticky) {
            //没有设置粘性标题就直接返回
            return;
        }
        // findFirstVisibleItemPosition needs a LinearLayoutManager or a subclass; any other layout
        // manager type makes this cast throw ClassCastException.
        LinearLayoutManager llm = (LinearLayoutManager) parent.getLayoutManager();
        if (null == llm) {
            return;
        }
        int position = llm.findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // With no bound view at the first visible position, nothing is pinned in this frame.
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(position);
        if (null == holder) {
            return;
        }
        View view = holder.itemView;
        //找到需要显示的title
        String title = findTitle(position);
        //找不到目标title，也返回
        if (title == null) {
            return;
        }


        boolean flag = false;
        // Push-up case: the next row belongs to another section and the first row's bottom has
        // risen above headerHeight. Example with no padding: headerHeight 100, row top -30, height
        // 110, so bottom 80 < 100; the canvas moves by 80 - 100 = -20, and the pinned header's
        // bottom lands at 80, where the next header band begins.
        if (findTitle(position + 1) != null && !title.equals(findTitle(position + 1)) && (view.getTop() + view.getHeight() < headerHeight)) {
            //当该项是title的最后一项时，将canvas移动body的高度的距离，进行绘制
            flag = true;
            // save and restore are paired through flag, so the translation affects only this
            // pinned header.
            c.save();
            c.translate(0, view.getHeight() + view.getTop() - headerHeight);
        }

        //绘制高度为限制的粘性标题
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop();
        int right = parent.getRight() - parent.getPaddingRight();
        int bottom = parent.getPaddingTop() + headerHeight;
        c.drawRect(left, top, right, bottom, backgroundPaint);
        float y = parent.getPaddingTop() + headerHeight - (headerHeight - textHeight) / 2f - textBottom;
        // The pinned title starts at the first row's left padding plus textLeftMargin, unlike the
        // centered titles that drawHeader paints.
        float x = view.getPaddingLeft() + textLeftMargin;
        c.drawText(title, x, y, textPaint);

        if (flag) {
            c.restore();
        }
    }

    /**
     * 根据层级，绘制分隔栏区域
     */
    private void drawDivider(Canvas c, int left, int right, View view, RecyclerView.LayoutParams params, int position, int itemCount) {
        // The band sits directly above the row's top margin and fills the dividerHeight gap that
        // getItemOffsets reserved.
        int bottom = view.getTop() - params.topMargin;
        int top = bottom - dividerHeight;
        c.drawRect(left, top, right, bottom, backgroundPaint);
        if (itemCount == position + 1) {
            //如果到了最后一项，进行底部分隔栏的绘制
            top = view.getBottom() + params.bottomMargin;
            bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, backgroundPaint);
        }
    }

    /**
     * 根据层级，绘制Header区域
     */
    private void drawHeader(Canvas c, int left, int right, View view, RecyclerView.LayoutParams params, int position, int itemCount) {
        String titleString = titles.get(position);
        // A position mapped to a null or empty title still reserves headerHeight in
        // getItemOffsets, but that gap and any closing band for the last row are left unpainted.
        if (TextUtils.isEmpty(titleString)) {
            return;
        }
        int bottom = view.getTop() - params.topMargin;
        int top = bottom - headerHeight;

        //绘制Header背景
        c.drawRect(left, top, right, bottom, backgroundPaint);

        Rect bounds = new Rect();
        textPaint.getTextBounds(titleString, 0, titleString.length(), bounds);
        //计算绘制的坐标，由于canvas只能绘制左下角的位置,所以x要计算文字宽度，y需要计算文字的高度
        int width = bounds.width();
        // Example: right 1080, text width 200, margin 0 gives x = 440, so the text runs from 440
        // to 640, centered on 540.
        float x_cor = (right - width - textLeftMargin) / 2;//居中
        float y_cor = bottom - (headerHeight - textHeight) / 2f - textBottom;
        //绘制标题
        c.drawText(titleString, x_cor, y_cor, textPaint);
        if (itemCount == position + 1) {
            //如果到了最后一项，进行底部分隔栏的绘制
            top = view.getBottom() + params.bottomMargin;
            bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, backgroundPaint);
        }
    }

    /**
     * 由position向上找到目标title,
     */
    private String findTitle(int position) {
        // Walks back to the nearest titled position at or before the given one, so each row takes
        // its section's title. Example: titles {0:"A", 5:"B"}; findTitle(7) checks 7, 6, then 5
        // and returns "B". It returns null for a negative position or when the first title comes
        // later.
        while (position >= 0) {
            if (titles.containsKey(position)) {
                return titles.get(position);
            }
            position--;
        }
        return null;
    }

    /**
     * Merges into the current map, and a new title replaces an old one at the same position.
     * Nothing here triggers a relayout, so offsets change only on the next layout pass.
     */
    public void addTitles(Map<Integer, String> titles) {
        if (titles == null) {
            return;
        }
        if (this.titles == null) {
            this.titles = new HashMap<>();
        }
        this.titles.putAll(titles);
    }

    public void clearTitles() {
        if (titles != null) {
            titles.clear();
        }
    }

    /**
     * Keeps the caller's map by reference, so later changes to that map show up on the next layout
     * or draw.
     */
    public void setTitles(Map<Integer, String> titles) {
        this.titles = (titles == null) ? new HashMap<Integer, String>() : titles;
    }


    /**
     * Private, so instances come only from Builder.build().
     */
    private StickyHeaderDecoration(Builder builder) {
        context = builder.context;
        headerHeight = builder.headerHeight;
        dividerHeight = builder.dividerHeight;
        textLeftMargin = builder.textLeftMargin;
        titles = builder.titles;
        sticky = builder.sticky;
        //背景画笔
        backgroundPaint = new Paint();
        // ContextCompat.getColor resolves the color resource id against the builder's context and
        // throws Resources.NotFoundException for an unknown id.
        backgroundPaint.setColor(ContextCompat.getColor(context, builder.backgroundColorRes));
        //文字画笔
        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, builder.textColorRes));
        textPaint.setTextSize(builder.textSize);
        textPaint.setAntiAlias(true);

        // top is negative (above the baseline) and bottom is positive. Example: top -14.2 and
        // bottom 3.6 give textHeight 17 and textBottom 3 after truncation.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float ceil = fontMetrics.bottom;
        float floor = fontMetrics.top;
        textHeight = (int) (ceil - floor);
        textBottom = (int) ceil;
    }

    public static final class Builder {
        private @ColorRes
        int backgroundColorRes;
        private @ColorRes
        int textColorRes;

        private Context context;
        private int headerHeight;
        private int dividerHeight;
        private int textSize;
        private int textLeftMargin;
        private Map<Integer, String> titles;
        private boolean sticky;

        public Builder(Context context) {
            this.context = context;
            //默认宽高
            this.headerHeight = DimensionUtil.dpToPx(38.0F);
            this.dividerHeight = DimensionUtil.dpToPx(8.0F);
            this.textSize = DimensionUtil.spToPx(12.0F);
            this.textLeftMargin = 0;

            this.backgroundColorRes = AppResources.ColorIds.backgroundColor;
            this.textColorRes = AppResources.ColorIds.textColor;
            this.titles = new HashMap<>();
            this.sticky = false;
        }

        public StickyHeaderDecoration build() {
            return new StickyHeaderDecoration(this);
        }

        /**
         * The context is read only when build() resolves the two color resources.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }


        public Builder setDividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            return this;
        }

        /**
         * A null map is replaced by an empty one, keeping the decoration's non-null invariant for
         * titles.
         */
        public Builder setTitles(Map<Integer, String> titles) {
            this.titles = titles;
            if (titles == null) {
                this.titles = new HashMap<>();
            }
            return this;
        }

        public Builder setTextColorRes(@ColorRes int textColorRes) {
            this.textColorRes = textColorRes;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextLeftMargin(int textLeftMargin) {
            this.textLeftMargin = textLeftMargin;
            return this;
        }

        public Builder setBackgroundColorRes(@ColorRes int backgroundColorRes) {
            this.backgroundColorRes = backgroundColorRes;
            return this;
        }

        public Builder setHeaderHeight(int headerHeight) {
            this.headerHeight = headerHeight;
            return this;

        }
    }


}
