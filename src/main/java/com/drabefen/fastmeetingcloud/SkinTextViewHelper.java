/*
 * Applies skinnable text color, hint color and compound drawables to a TextView from stored
 * resource ids. parseAttributes reads the ids from the view's layout attributes and text
 * appearance, then calls execute. setDrawableIds, setDrawableIdsAndApplyCompound and
 * applyStyleAttributes replace some ids and reapply only those parts. Each apply step passes its
 * id through normalizeCode, writes the result back to the field, and resolves it through
 * SkinCompatResources or SkinCompatVectorResources. create returns a DefaultSkinTextViewHelper
 * rather than this base class.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

public class SkinTextViewHelper extends AbstractCodeRule {
    private static final String TAG = "kn1";

    /**
     * Zero means no id; each apply step skips a field that is zero after normalizeCode.
     */
    private int textColorResId = 0;
    private int hintColorResId = 0;
    protected int bottomDrawableResId = 0;
    protected int startDrawableResId = 0;
    protected int endDrawableResId = 0;
    protected int topDrawableResId = 0;
    final TextView view;

    public static SkinTextViewHelper create(TextView textView) {
        return new DefaultSkinTextViewHelper(textView);
    }

    public SkinTextViewHelper(TextView view) {
        this.view = view;
    }

    /**
     * Drawables are applied before colors. Subclasses can change the drawable step by overriding
     * applyDrawables.
     */
    @Override
    public void execute() {
        // 设置Drawable
        applyDrawables();
        // 设置字体颜色
        applyTextColor();
        applyHintTextColor();
    }

    private void applyHintTextColor() {
        hintColorResId = normalizeCode(hintColorResId);
        if (hintColorResId != 0) {
            try {
                // A lookup that throws is ignored, so the view keeps whatever hint color it had.
                ColorStateList colorStateList = skin.support.content.res.SkinCompatResources.getColorStateList(view.getContext(), hintColorResId);
                view.setHintTextColor(colorStateList);
            } catch (Exception e) {
            }
        }
    }

    private void applyTextColor() {
        textColorResId = normalizeCode(textColorResId);
        if (textColorResId != 0) {
            try {
                ColorStateList colorStateList = skin.support.content.res.SkinCompatResources.getColorStateList(view.getContext(), textColorResId);
                view.setTextColor(colorStateList);
            } catch (Exception e) {
            }
        }
    }

    protected void applyDrawables() {
        applyCompoundDrawables();
    }

    protected void applyCompoundDrawables() {
        startDrawableResId = normalizeCode(startDrawableResId);
        Drawable startDrawable = startDrawableResId != 0 ?
                skin.support.content.res.SkinCompatVectorResources.getDrawableCompat(view.getContext(), startDrawableResId) : null;

        topDrawableResId = normalizeCode(topDrawableResId);
        Drawable topDrawable = topDrawableResId != 0 ?
                skin.support.content.res.SkinCompatVectorResources.getDrawableCompat(view.getContext(), topDrawableResId) : null;

        endDrawableResId = normalizeCode(endDrawableResId);
        Drawable endDrawable = endDrawableResId != 0 ?
                skin.support.content.res.SkinCompatVectorResources.getDrawableCompat(view.getContext(), endDrawableResId) : null;

        bottomDrawableResId = normalizeCode(bottomDrawableResId);
        Drawable bottomDrawable = bottomDrawableResId != 0 ?
                skin.support.content.res.SkinCompatVectorResources.getDrawableCompat(view.getContext(), bottomDrawableResId) : null;

        // setCompoundDrawablesWithIntrinsicBounds is called only if at least one id is non-zero;
        // when all four are zero, the drawables already on the view stay. When it is called, every
        // side with a zero id gets null, so setting just a start id clears top, end and bottom.
        if (startDrawableResId != 0 || topDrawableResId != 0
                || endDrawableResId != 0 || bottomDrawableResId != 0) {
            // The start and end drawables go into the left and right slots of this call.
            view.setCompoundDrawablesWithIntrinsicBounds(startDrawable, topDrawable, endDrawable, bottomDrawable);
        }
    }

    public int getTextColorResId() {
        return textColorResId;
    }

    public void parseAttributes(AttributeSet attrs, int defStyleAttr) {
        final Context context = view.getContext();
        // 获取布局中的设置
        TypedArray a = context.obtainStyledAttributes(attrs, SkinR.styleable.SkinTextHelper, defStyleAttr, 0);
        // 是否存在样式
        int textAppearance = a.getResourceId(SkinR.styleable.SkinTextHelper_android_textAppearance, 0);
        // drawableLeft and drawableRight fill the start and end fields. An attribute that is
        // absent leaves that field's earlier value.
        if (a.hasValue(SkinR.styleable.SkinTextHelper_android_drawableLeft)) {
            startDrawableResId = a.getResourceId(SkinR.styleable.SkinTextHelper_android_drawableLeft, 0);
        }
        if (a.hasValue(SkinR.styleable.SkinTextHelper_android_drawableTop)) {
            topDrawableResId = a.getResourceId(SkinR.styleable.SkinTextHelper_android_drawableTop, 0);
        }
        if (a.hasValue(SkinR.styleable.SkinTextHelper_android_drawableRight)) {
            endDrawableResId = a.getResourceId(SkinR.styleable.SkinTextHelper_android_drawableRight, 0);
        }
        if (a.hasValue(SkinR.styleable.SkinTextHelper_android_drawableBottom)) {
            bottomDrawableResId = a.getResourceId(SkinR.styleable.SkinTextHelper_android_drawableBottom, 0);
        }
        a.recycle();
        // Colors from the text appearance are read first and colors set directly on the view are
        // read after, so a direct textColor or textColorHint overrides the appearance. Example: an
        // appearance with textColorHint plus a layout with textColor gives the appearance's hint
        // and the layout's text color.
        if (textAppearance != 0) {
            a = context.obtainStyledAttributes(textAppearance, SkinR.styleable.SkinTextAppearance);
            if (a.hasValue(SkinR.styleable.SkinTextAppearance_android_textColor)) {
                textColorResId = a.getResourceId(SkinR.styleable.SkinTextAppearance_android_textColor, 0);
            }
            if (a.hasValue(SkinR.styleable.SkinTextAppearance_android_textColorHint)) {
                hintColorResId = a.getResourceId(SkinR.styleable.SkinTextAppearance_android_textColorHint, 0);
            }
            a.recycle();
        }
        a = context.obtainStyledAttributes(attrs, SkinR.styleable.SkinTextAppearance, defStyleAttr, 0);
        if (a.hasValue(SkinR.styleable.SkinTextAppearance_android_textColor)) {
            textColorResId = a.getResourceId(SkinR.styleable.SkinTextAppearance_android_textColor, 0);
        }
        if (a.hasValue(SkinR.styleable.SkinTextAppearance_android_textColorHint)) {
            hintColorResId = a.getResourceId(SkinR.styleable.SkinTextAppearance_android_textColorHint, 0);
        }
        a.recycle();
        // Applies everything just parsed in one pass, drawables first.
        execute();
    }

    public void setDrawableIds(@DrawableRes int start, @DrawableRes int top,
                               @DrawableRes int end, @DrawableRes int bottom) {
        startDrawableResId = start;
        topDrawableResId = top;
        endDrawableResId = end;
        bottomDrawableResId = bottom;
        // Goes through applyDrawables, so a subclass override also runs. The variant below calls
        // applyCompoundDrawables directly and bypasses it.
        applyDrawables();
    }

    public void setDrawableIdsAndApplyCompound(@DrawableRes int start, @DrawableRes int top,
                               @DrawableRes int end, @DrawableRes int bottom) {
        startDrawableResId = start;
        topDrawableResId = top;
        endDrawableResId = end;
        bottomDrawableResId = bottom;
        applyCompoundDrawables();
    }

    public void applyStyleAttributes(Context context, int textAppearance) {
        // Reads only the two color attributes, so drawables are neither re-read nor reapplied. A
        // color missing from the style keeps its previous id.
        TypedArray a = context.obtainStyledAttributes(textAppearance, SkinR.styleable.SkinTextAppearance);
        if (a.hasValue(SkinR.styleable.SkinTextAppearance_android_textColor)) {
            textColorResId = a.getResourceId(SkinR.styleable.SkinTextAppearance_android_textColor, 0);
        }
        if (a.hasValue(SkinR.styleable.SkinTextAppearance_android_textColorHint)) {
            hintColorResId = a.getResourceId(SkinR.styleable.SkinTextAppearance_android_textColorHint, 0);
        }
        a.recycle();
        applyTextColor();
        applyHintTextColor();
    }
}
