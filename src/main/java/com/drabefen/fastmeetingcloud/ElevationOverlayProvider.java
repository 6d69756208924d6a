package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.internal.ViewUtils;

public class ElevationOverlayProvider {
    /**
     * round(255 * 0.02) = round(5.1) = 5, the alpha used for the accent layer.
     */
    private static final int accentAlpha = (int) Math.round(255.0d * 0.02d);
    private static final float logOffset = 2.0f;
    private static final float logScale = 4.5f;
    private final int backgroundColor;
    private final float displayDensity;
    private final boolean shadowEnabled;
    private final int surfaceColor;

    private final int overlayColor;

    public ElevationOverlayProvider(@NonNull Context context) {
        this(ThemeAttributes.resolveBoolean(context, ResourceIds2.AttrIds2.elevationOverlayEnabled, false), ThemeColors.getColor(context, ResourceIds2.AttrIds2.elevationOverlayColor, 0), ThemeColors.getColor(context, ResourceIds2.AttrIds2.elevationOverlayAccentColor, 0), ThemeColors.getColor(context, ResourceIds2.AttrIds2.colorSurface, 0), context.getResources().getDisplayMetrics().density);
    }

    /**
     * The input's alpha is forced to 255, so only its RGB is compared with backgroundColor.
     */
    private boolean isBackgroundColor(@ColorInt int i) {
        return ColorUtils.setAlphaComponent(i, 255) == this.backgroundColor;
    }

    public int calculateOverlayAlpha(float f) {
        return Math.round(calculateOverlayFraction(f) * 255.0f);
    }

    /**
     * Elevation is divided by density to get dp before the log curve. Example: 8 px at density 2
     * is 4 dp; ln(5) * 4.5 + 2 ≈ 9.24, so the fraction is 0.0924 and the alpha is 24. Zero or
     * negative density or elevation gives 0, and the result is capped at 1.
     */
    public float calculateOverlayFraction(float f) {
        float f2 = this.displayDensity;
        if (f2 <= 0.0f || f <= 0.0f) {
            return 0.0f;
        }
        double d = f / f2;
        float log1p = (((float) Math.log1p(d)) * logScale) + logOffset;
        return Math.min(log1p / 100.0f, 1.0f);
    }

    @ColorInt
    public int compositeOverlay(@ColorInt int i, float f) {
        // Blends at full opacity toward the second constructor argument (elevationOverlayColor
        // when built from a Context), then restores the input's alpha.
        float calculateOverlayFraction = calculateOverlayFraction(f);
        int alpha = Color.alpha(i);
        int i2 = ThemeColors.blend(ColorUtils.setAlphaComponent(i, 255), this.surfaceColor, calculateOverlayFraction);
        if (calculateOverlayFraction > 0.0f) {
            int overlayColor = this.overlayColor;
            // The accent layer is skipped at zero elevation or when the accent color is 0.
            if (overlayColor != 0) {
                i2 = ThemeColors.layer(i2, ColorUtils.setAlphaComponent(overlayColor, accentAlpha));
            }
        }
        return ColorUtils.setAlphaComponent(i2, alpha);
    }

    @ColorInt
    public int compositeOverlayForView(@ColorInt int i, float f, @NonNull View view) {
        return compositeOverlay(i, f + getElevationOf(view));
    }

    @ColorInt
    public int compositeIfEnabled(@ColorInt int i, float f) {
        // Returns the color untouched unless overlays are enabled and it matches backgroundColor.
        return (this.shadowEnabled && isBackgroundColor(i)) ? compositeOverlay(i, f) : i;
    }

    @ColorInt
    public int compositeIfEnabledForView(@ColorInt int i, float f, @NonNull View view) {
        return compositeIfEnabled(i, f + getElevationOf(view));
    }

    @ColorInt
    public int compositeSurfaceColor(float f) {
        return compositeIfEnabled(this.backgroundColor, f);
    }

    @ColorInt
    public int compositeSurfaceColorForView(float f, @NonNull View view) {
        return compositeSurfaceColor(f + getElevationOf(view));
    }

    public float getElevationOf(@NonNull View view) {
        return ViewUtils.getParentAbsoluteElevation(view);
    }

    @ColorInt
    public int getSurfaceColor() {
        return this.surfaceColor;
    }

    public boolean isOverlayEnabled() {
        return this.shadowEnabled;
    }

    public ElevationOverlayProvider(boolean z, @ColorInt int i, @ColorInt int i2, @ColorInt int i3, float f) {
        this.shadowEnabled = z;
        this.surfaceColor = i;
        this.overlayColor = i2;
        this.backgroundColor = i3;
        this.displayDensity = f;
    }

    @ColorInt
    public int getBackgroundColor() {
        return this.backgroundColor;
    }
}
