/*
 * Tints surface colors by elevation. A logarithmic curve turns an elevation into an overlay
 * fraction, the color is blended toward the overlay color by that fraction, and a faint accent
 * layer is added on top. The Context constructor reads the theme values once into final fields, so
 * a provider never sees later theme changes. The compositeIfEnabled methods change only colors
 * that match the surface color ignoring alpha, and only when overlays are enabled. The ForView
 * variants first add the absolute elevation of the view's parent.
 */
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
     * Accent layer alpha: round(255 × 0.02) = round(5.1) = 5.
     */
    private static final int accentAlpha = (int) Math.round(255.0d * 0.02d);
    private static final float logOffset = 2.0f;
    private static final float logScale = 4.5f;
    private final int backgroundColor;
    private final float displayDensity;
    private final boolean overlayEnabled;
    private final int elevationOverlayColor;

    private final int accentColor;

    public ElevationOverlayProvider(@NonNull Context context) {
        this(ThemeAttributes.resolveBoolean(context, ResourceIds2.AttrIds2.elevationOverlayEnabled, false), ThemeColors.getColor(context, ResourceIds2.AttrIds2.elevationOverlayColor, 0), ThemeColors.getColor(context, ResourceIds2.AttrIds2.elevationOverlayAccentColor, 0), ThemeColors.getColor(context, ResourceIds2.AttrIds2.colorSurface, 0), context.getResources().getDisplayMetrics().density);
    }

    private boolean isBackgroundColor(@ColorInt int color) {
        // The input's alpha is forced to 255 before comparing, so a translucent copy of an opaque
        // surface color still matches.
        return ColorUtils.setAlphaComponent(color, 255) == this.backgroundColor;
    }

    public int calculateOverlayAlpha(float elevation) {
        return Math.round(calculateOverlayFraction(elevation) * 255.0f);
    }

    public float calculateOverlayFraction(float elevation) {
        float density = this.displayDensity;
        // A density or elevation of zero or less means no overlay.
        if (density <= 0.0f || elevation <= 0.0f) {
            return 0.0f;
        }
        double dp = elevation / density;
        // Example: elevation 8 at density 2 gives 4; ln(1 + 4) × 4.5 + 2 ≈ 9.24, so the fraction
        // is about 0.092 and calculateOverlayAlpha returns round(23.57) = 24.
        float log1p = (((float) Math.log1p(dp)) * logScale) + logOffset;
        // The result is capped at 1, a full overlay.
        return Math.min(log1p / 100.0f, 1.0f);
    }

    @ColorInt
    public int compositeOverlay(@ColorInt int color, float elevation) {
        // Blends at full opacity toward elevationOverlayColor, then restores the input's alpha.
        float overlayFraction = calculateOverlayFraction(elevation);
        int alpha = Color.alpha(color);
        int composited = ThemeColors.blend(ColorUtils.setAlphaComponent(color, 255), this.elevationOverlayColor, overlayFraction);
        // The accent is layered only when some overlay applies and an accent color is set, with 0
        // meaning none.
        if (overlayFraction > 0.0f) {
            int accentColor = this.accentColor;
            if (accentColor != 0) {
                composited = ThemeColors.layer(composited, ColorUtils.setAlphaComponent(accentColor, accentAlpha));
            }
        }
        return ColorUtils.setAlphaComponent(composited, alpha);
    }

    @ColorInt
    public int compositeOverlayForView(@ColorInt int color, float elevation, @NonNull View view) {
        return compositeOverlay(color, elevation + getElevationOf(view));
    }

    @ColorInt
    public int compositeIfEnabled(@ColorInt int color, float elevation) {
        // Any other color, or any color while overlays are disabled, comes back unchanged.
        return (this.overlayEnabled && isBackgroundColor(color)) ? compositeOverlay(color, elevation) : color;
    }

    @ColorInt
    public int compositeIfEnabledForView(@ColorInt int color, float elevation, @NonNull View view) {
        return compositeIfEnabled(color, elevation + getElevationOf(view));
    }

    @ColorInt
    public int compositeSurfaceColor(float elevation) {
        return compositeIfEnabled(this.backgroundColor, elevation);
    }

    @ColorInt
    public int compositeSurfaceColorForView(float elevation, @NonNull View view) {
        return compositeSurfaceColor(elevation + getElevationOf(view));
    }

    public float getElevationOf(@NonNull View view) {
        return ViewUtils.getParentAbsoluteElevation(view);
    }

    @ColorInt
    public int getElevationOverlayColor() {
        return this.elevationOverlayColor;
    }

    public boolean isOverlayEnabled() {
        return this.overlayEnabled;
    }

    public ElevationOverlayProvider(boolean overlayEnabled, @ColorInt int elevationOverlayColor, @ColorInt int accentColor, @ColorInt int backgroundColor, float displayDensity) {
        this.overlayEnabled = overlayEnabled;
        this.elevationOverlayColor = elevationOverlayColor;
        this.accentColor = accentColor;
        this.backgroundColor = backgroundColor;
        this.displayDensity = displayDensity;
    }

    @ColorInt
    public int getBackgroundColor() {
        return this.backgroundColor;
    }
}
