/*
 * Keeps an expandable widget's expanded flag and expanded-component id, and saves and restores
 * them through a Bundle. It tells a CoordinatorLayout parent when the expanded state changes, so
 * dependent views can react.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableWidgetHelper {
    private boolean expanded = false;
    @IdRes
    private int expandedComponentIdHint = 0;
    @NonNull
    private final View widgetView;

    public ExpandableWidgetHelper(ExpandableWidget expandableWidget) {
        // The widget must also be a View, or this cast throws ClassCastException.
        this.widgetView = (View) expandableWidget;
    }

    private void dispatchDependentViews() {
        ViewParent parent = this.widgetView.getParent();
        // Parents of any other type get no notification.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.widgetView);
        }
    }

    @IdRes
    public int getExpandedComponentId() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void onRestoreState(@NonNull Bundle bundle) {
        this.expanded = bundle.getBoolean("expanded", false);
        // Missing keys restore as collapsed, with id 0.
        this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        // Restoring a collapsed state sends no notification.
        if (this.expanded) {
            dispatchDependentViews();
        }
    }

    @NonNull
    public Bundle onSaveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    public boolean setExpanded(boolean expanded) {
        // Repeating the current state does nothing, returns false and notifies nobody.
        if (this.expanded == expanded) {
            return false;
        }
        this.expanded = expanded;
        dispatchDependentViews();
        return true;
    }

    public void setExpandedComponentId(@IdRes int expandedComponentId) {
        // Changing the id alone does not notify dependents.
        this.expandedComponentIdHint = expandedComponentId;
    }
}
