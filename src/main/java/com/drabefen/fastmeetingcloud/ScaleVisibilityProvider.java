/*
 * Supplies scale animators for Material visibility transitions. In reversed mode, which the
 * no-argument constructor selects, a view appears by growing from shrunkScale to initialScale and
 * disappears by growing from normalScale to expandedScale. Otherwise it appears by shrinking from
 * expandedScale to normalScale and disappears by shrinking from initialScale to shrunkScale. The
 * scales are multipliers of the view's current scale, and the setters change the values used by
 * animators created afterwards.
 */
package com.drabefen.fastmeetingcloud;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.transition.VisibilityAnimatorProvider;

public final class ScaleVisibilityProvider implements VisibilityAnimatorProvider {

    /**
     * Defaults: normal and initial are 1, expanded is 1.1 and shrunk is 0.8.
     */
    private float normalScale = 1;

    private float expandedScale = 1.1f;

    private float shrunkScale = 0.8f;

    private float initialScale = 1;

    private boolean scaleReversed;

    private boolean disappearEnabled = true;

    public ScaleVisibilityProvider() {
        this(true);
    }

    public ScaleVisibilityProvider(boolean scaleReversed) {
        this.scaleReversed = scaleReversed;
    }

    /**
     * Reads the view's scale when the animator is created and multiplies both ends by it. For a
     * view at scale 2 with start 0.8 and end 1, X and Y animate from 1.6 to 2.
     */
    private static Animator createScaleAnimator(View view, float startScale, float endScale) {
        float scaleX = view.getScaleX();
        float scaleY = view.getScaleY();
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, startScale * scaleX, endScale * scaleX),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, startScale * scaleY, endScale * scaleY));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts back the scale captured at creation, so a disappear animation does not
                // leave the view shrunk or enlarged afterwards.
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
            }
        });
        return animator;
    }

    public float getInitialScale() {
        return initialScale;
    }

    public float getShrunkScale() {
        return shrunkScale;
    }

    @Override
    @Nullable
    public Animator createAppear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
        // With the defaults, reversed appears from 0.8 to 1, and non-reversed appears from 1.1 to
        // 1.
        return scaleReversed ? createScaleAnimator(view, shrunkScale, initialScale)
                : createScaleAnimator(view, expandedScale, normalScale);
    }

    @Override
    @Nullable
    public Animator createDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
        // Returning null gives the transition no disappear animation from this provider.
        if (!disappearEnabled) {
            return null;
        }
        // With the defaults, reversed disappears from 1 to 1.1, and non-reversed disappears from 1
        // to 0.8.
        return scaleReversed ? createScaleAnimator(view, normalScale, expandedScale)
                : createScaleAnimator(view, initialScale, shrunkScale);
    }

    public float getExpandedScale() {
        return expandedScale;
    }

    public float getNormalScale() {
        return normalScale;
    }

    public boolean isScaleReversed() {
        return scaleReversed;
    }

    public boolean isDisappearEnabled() {
        return disappearEnabled;
    }

    public void setScaleReversed(boolean scaleReversed) {
        this.scaleReversed = scaleReversed;
    }

    public void setInitialScale(float initialScale) {
        this.initialScale = initialScale;
    }

    public void setShrunkScale(float shrunkScale) {
        this.shrunkScale = shrunkScale;
    }

    public void setExpandedScale(float expandedScale) {
        this.expandedScale = expandedScale;
    }

    public void setNormalScale(float normalScale) {
        this.normalScale = normalScale;
    }

    public void setDisappearEnabled(boolean disappearEnabled) {
        this.disappearEnabled = disappearEnabled;
    }
}
