/*
 * Hides the list and shows a separate empty view whenever the adapter is missing or has no items,
 * and does the reverse once items exist. setAdapter moves the single shared observer from the old
 * adapter to the new one and then checks the item count right away. After that, the observer's
 * callbacks re-check the count on each full change, insert or removal. setEmptyView also checks at
 * once, so the adapter and the empty view can be set in either order and the starting visibility
 * is still right.
 */
package com.drabefen.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class SupportRecyclerView extends RecyclerView {
    /**
     * Held weakly so the list does not keep the empty view alive. Once it is collected,
     * updateEmptyState treats it as absent and simply keeps the list visible.
     */
    private WeakReference<View> emptyView;
    /**
     * Registered on every adapter passed to setAdapter. Full changes and item inserts or removals
     * reach updateEmptyState here.
     */
    private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            // A null adapter counts as empty, for example after setAdapter(null).
            boolean isEmpty = (adapter == null) || (adapter.getItemCount() == 0);
            updateEmptyState(isEmpty);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public SupportRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SupportRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With an empty view present, the two views swap: empty shows the empty view and hides the
     * list (GONE), while non-empty hides the empty view and shows the list. With no empty view,
     * the list is shown in both cases, so it is never left GONE.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            if (emptyView != null && emptyView.get() != null) {
                emptyView.get().setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null && emptyView.get() != null) {
                emptyView.get().setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The observer is unregistered from the adapter that is replaced.
        Adapter<?> oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }

        // Evaluates the new adapter immediately instead of waiting for its first change
        // notification, so swapping to an adapter that already has 0 items shows the empty view at
        // once.
        adapterDataObserver.onChanged();
    }

    public void setEmptyView(View view) {
        // A null view is ignored, so any previously set empty view stays in effect; this method
        // cannot clear it.
        if (view == null) {
            return;
        }

        this.emptyView = new WeakReference<>(view);
        // Only the AUTO setting is raised to YES, so an accessibility choice the caller made
        // explicitly is kept.
        if (view.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        final Adapter<?> adapter = getAdapter();
        final boolean isEmpty = (adapter == null) || (adapter.getItemCount() == 0);
        updateEmptyState(isEmpty);
    }
}
