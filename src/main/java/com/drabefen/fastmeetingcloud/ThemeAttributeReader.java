/*
 * Static helpers that read colors, drawables, dimensions and text appearances from styled
 * attribute arrays and themes. Where an attribute holds a resource reference, the color and
 * drawable helpers resolve it through AppCompatResources, and otherwise fall back to the array's
 * own value. getDimensionPixelSize also follows theme-attribute references through the context's
 * theme. The helpers return null or the caller's fallback when nothing usable is found.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ThemeAttributeReader {

    private static final float largeFontScale = 1.3f;

    private static final float hugeFontScale = 2.0f;

    private ThemeAttributeReader() {
    }

    /**
     * Tries the resource id first and returns the AppCompat-loaded list when one loads. Otherwise,
     * for example for a literal color, it returns whatever the array itself gives.
     */
    @Nullable
    public static ColorStateList getColorStateList(
            @NonNull Context context, @NonNull TypedArray attributes, @StyleableRes int index
    ) {
        if (attributes.hasValue(index)) {
            final int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getColorStateList(index);
    }

    /**
     * Same lookup order as getColorStateList, but reads from a TintTypedArray.
     */
    @Nullable
    public static ColorStateList getTintColorStateList(
            @NonNull Context context, @NonNull TintTypedArray attributes, @StyleableRes int index
    ) {
        if (attributes.hasValue(index)) {
            final int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getColorStateList(index);
    }

    /**
     * On API 22 and later this uses TypedValue.getComplexUnit. Before that it takes the low four
     * bits of data, where the unit is stored.
     */
    private static int getComplexUnit(TypedValue val) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? val.getComplexUnit()
                : ((val.data >> 0 /*COMPLEX_UNIT_SHIFT*/) & 0xf /*"Unit" part*/);
    }

    /**
     * If the attribute holds a theme attribute reference, that reference is resolved against the
     * context's theme and its size is read, using the fallback if the theme lacks it. Otherwise
     * the size is read directly from the array.
     */
    public static int getDimensionPixelSize(
            @NonNull Context context,
            @NonNull TypedArray attributes,
            @StyleableRes int index,
            int fallbackValue
    ) {
        TypedValue value = new TypedValue();
        if (attributes.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            final TypedArray dimensionAttribute = context.getTheme().obtainStyledAttributes(
                    new int[]{value.data});
            int dimension = dimensionAttribute.getDimensionPixelSize(0, fallbackValue);

            /*
             * We should close (or recycle) when we are done processing the value.
             */
            dimensionAttribute.recycle();

            return dimension;
        }

        return attributes.getDimensionPixelSize(index, fallbackValue);
    }

    @Nullable
    public static Drawable getDrawable(
            @NonNull Context context, @NonNull TypedArray attributes, @StyleableRes int index
    ) {
        if (attributes.hasValue(index)) {
            final int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                final Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getDrawable(index);
    }

    /**
     * Returns index1 whenever it has a value, even if index2 is also set, and returns index2
     * otherwise without checking it.
     */
    @StyleableRes
    static int getDefinedIndex(
            @NonNull TypedArray attributes, @StyleableRes int index1, @StyleableRes int index2
    ) {
        return attributes.hasValue(index1) ? index1 : index2;
    }

    /**
     * Returns null both when the attribute is unset and when it holds no resource id.
     */
    @Nullable
    public static TextAppearance getTextAppearance(
            @NonNull Context context, @NonNull TypedArray attributes, @StyleableRes int index
    ) {
        if (attributes.hasValue(index)) {
            final int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                return new TextAppearance(context, resourceId);
            }
        }

        return null;
    }

    /**
     * A style of 0 returns the fallback without reading anything.
     */
    public static int getDimensionFromStyle(
            @NonNull Context context,
            @StyleRes int style,
            int fallbackValue
    ) {
        if (style == 0) {
            return fallbackValue;
        }

        TypedArray dimension = context.obtainStyledAttributes(style, IntValues.Styleable.TextDimension);

        TypedValue value = new TypedValue();
        final boolean result = dimension.getValue(IntValues.Styleable.TextDimension_value, value);

        // Recycling before the checks below is allowed because the value has already been copied
        // into the TypedValue.
        dimension.recycle();

        if (!result) {
            return fallbackValue;
        }

        // Sp values are multiplied by density, not by the scaled density, so the user's font scale
        // does not affect them: 14sp at density 3 gives 42 px. Other units go through
        // complexToDimensionPixelSize.
        return getComplexUnit(value) == TypedValue.COMPLEX_UNIT_SP
                ? Math.round(TypedValue.complexToFloat(value.data)
                * context.getResources().getDisplayMetrics().density)
                : TypedValue.complexToDimensionPixelSize(
                value.data, context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Both thresholds are inclusive, so a font scale of 2.0 counts as large and as huge.
     */
    public static boolean isLargeFontScale(@NonNull Context context) {
        return context.getResources().getConfiguration().fontScale >= largeFontScale;
    }

    public static boolean isHugeFontScale(@NonNull Context context) {
        return context.getResources().getConfiguration().fontScale >= hugeFontScale;
    }
}
