/*
 * Builds the Context a view should inflate with: a theme overlay read from the view's attributes
 * or default style is wrapped around the given context, and the view's own theme attribute is
 * applied on top. createWrappedContext drives both private readers.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeUtils2 {

    /**
     * Index 0 is the platform theme attribute and index 1 the app one; getAttributeTheme reads
     * them by these positions.
     */
    private static final int[] THEME_ATTRS = {
            android.R.attr.theme,
            ResourceIds2.AttrIds2.theme
    };

    private static final int[] OVERLAY_ATTRS = {
            ResourceIds2.AttrIds2.themeOverlay
    };

    private ThemeUtils2() {
        // Non-instantiable.
    }

    @StyleRes
    private static int getAttributeTheme(@NonNull Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        final int androidTheme = a.getResourceId(0, 0);
        final int appTheme = a.getResourceId(1, 0);
        a.recycle();

        // Example: platform theme unset (0) and app theme set gives the app theme; if both are set
        // the platform one wins.
        return androidTheme != 0 ? androidTheme : appTheme;
    }

    @StyleRes
    private static int getStyleResId(@NonNull Context context, @Nullable AttributeSet attrs,
                                     @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        TypedArray a = context
                .obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        @StyleRes final int overlayResId = a.getResourceId(0, 0);
        a.recycle();

        return overlayResId;
    }

    @NonNull
    public static Context createWrappedContext(@NonNull Context context,
                                               @Nullable AttributeSet attrs,
                                               @AttrRes int defStyleAttr,
                                               @StyleRes int defStyleRes) {
        final int overlayResId = getStyleResId(context, attrs, defStyleAttr, defStyleRes);
        // Skips rewrapping when the context is already a ContextThemeWrapper on the same overlay.
        final boolean isContextWrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == overlayResId;
        // With no overlay the context is returned unchanged and the view's theme attribute is not
        // applied either.
        if (overlayResId == 0 || isContextWrapped) {
            return context;
        }

        Context wrappedContext = new ContextThemeWrapper(context, overlayResId);
        // Retrieve any android:theme value from the View's style and apply it
        final int attributeTheme = getAttributeTheme(context, attrs);
        if (attributeTheme != 0) {
            // force true lets the view's theme override values the overlay already set.
            wrappedContext.getTheme().applyStyle(attributeTheme, true);
        }
        return wrappedContext;
    }

}
