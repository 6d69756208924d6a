/*
 * Reads four inset paddings from the InsetDrawableCompat style attributes, falling back to
 * dimension resources, and turns them into a left, top, right, bottom Rect that accounts for
 * right-to-left layouts. createInsetDrawable then wraps a drawable with that Rect.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * The type Inset helper.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class InsetHelper {

    /**
     * Only static helpers, so no instances are made.
     */
    private InsetHelper() {
        // empty private constructor
    }

    /**
     * Gets inset padding.
     *
     * @param context      the context
     * @param defStyleAttr the def style attr
     * @param defStyleRes  the def style res
     * @return the inset padding
     */
    @NonNull
    public static Rect getInsetPadding(@NonNull Context context,
                                       @AttrRes int defStyleAttr,
                                       int defStyleRes) {
        // No AttributeSet is passed, so values come only from the default style attribute and
        // style resource.
        TypedArray a =
                AttributesHelper.obtainStyledAttributes(
                        context,
                        null,
                        R.styleable.InsetDrawableCompat,
                        defStyleAttr,
                        defStyleRes
                );
        // Each attribute missing from the style falls back to its matching dimen resource.
        int sPadding = a.getDimensionPixelSize(
                R.styleable.InsetDrawableCompat_sPadding,
                context.getResources().getDimensionPixelSize(R.dimen.inset_start)
        );
        int topPadding = a.getDimensionPixelSize(
                R.styleable.InsetDrawableCompat_topPadding,
                context.getResources().getDimensionPixelSize(R.dimen.inset_top)
        );
        int ePadding = a.getDimensionPixelSize(
                R.styleable.InsetDrawableCompat_ePadding,
                context.getResources().getDimensionPixelSize(R.dimen.inset_end)
        );
        int bottomPadding = a.getDimensionPixelSize(
                R.styleable.InsetDrawableCompat_bottomPadding,
                context.getResources().getDimensionPixelSize(R.dimen.inset_bottom)
        );
        // Recycled after all four reads; the array must not be used afterwards.
        a.recycle();

        // The attributes are start and end, but Rect needs left and right; in RTL start is the
        // right edge, so the two swap. Example: start 16 and end 8 give left 8, right 16 in RTL,
        // and left 16, right 8 otherwise.
        if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            int temp = sPadding;
            sPadding = ePadding;
            ePadding = temp;
        }
        return new Rect(sPadding, topPadding, ePadding, bottomPadding);
    }

    /**
     * Create inset drawable inset drawable.
     *
     * @param drawable the drawable
     * @param padding  the padding
     * @return the inset drawable
     */
    @NonNull
    public static InsetDrawable createInsetDrawable(@Nullable Drawable drawable, @NonNull Rect padding) {
        // Rect fields map straight to the inset sides; the annotation allows a null drawable.
        return new InsetDrawable(
                drawable, padding.left, padding.top, padding.right, padding.bottom
        );
    }
}
