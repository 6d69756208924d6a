/*
 * Shows a vertical list of translation languages with a check mark beside one row, which the user
 * can move by tapping. Host code fills the list with setData or setDataWithSelection, can move the
 * check by language code with setSelection, and reads the choice back with getSelectedItem. The
 * adapter holds the list and the checked index. The outer view and the row holders both write
 * these fields directly and then ask the adapter to redraw either the affected rows or the whole
 * list. Because the index is an int field, it starts at 0, so the first row is checked until
 * something else is chosen.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.nativeapi.adaptor.TranslateLanguage;

import java.util.List;

public class VenueLanguageSelectView extends RecyclerView {

    private LanguageAdapter adapter;

    public VenueLanguageSelectView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VenueLanguageSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VenueLanguageSelectView(@NonNull Context context,
                                   @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor calls this, so the layout manager and adapter exist before any setter can
     * run.
     */
    private void initView(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);

        adapter = new LanguageAdapter();
        setAdapter(adapter);
    }

    /**
     * Replaces the list and checks the row whose code equals selectedCode. For example, codes [en,
     * fr, de] with "fr" give index 1. If the code is empty or not found, the previous index is
     * kept. The whole list is refreshed because every row may have changed.
     */
    public void setDataWithSelection(List<TranslateLanguage> languages, String selectedCode) {
        adapter.languages = languages;
        if (adapter.languages != null && !TextUtils.isEmpty(selectedCode)) {
            int index = -1;
            for (int i = 0; i < adapter.languages.size(); i++) {
                TranslateLanguage language = adapter.languages.get(i);
                if (selectedCode.equals(language.code)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                adapter.selectedPosition = index;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null when no list is set or when the stored index is past the end. For example,
     * index 3 after switching to a two-item list fails 3 < 2.
     */
    public TranslateLanguage getSelectedItem() {
        if (adapter.languages != null
                && adapter.selectedPosition < adapter.languages.size()) {
            return adapter.languages.get(adapter.selectedPosition);
        }
        return null;
    }

    /**
     * The checked index is left as it was, so the same position stays checked in the new list.
     */
    public void setData(List<TranslateLanguage> languages) {
        adapter.languages = languages;
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing unless the code matches a row. On a match it redraws only the previously
     * checked row and the newly checked row instead of the whole list.
     */
    public void setSelection(String code) {
        if (adapter.languages != null && !TextUtils.isEmpty(code)) {
            int index = -1;
            for (int i = 0; i < adapter.languages.size(); i++) {
                TranslateLanguage language = adapter.languages.get(i);
                if (code.equals(language.code)) {
                    index = i;
                    break;
                }
            }

            if (index == -1) {
                return;
            }

            // The old index is saved before it is overwritten, so its row can be redrawn without
            // the check.
            int lastSelectedPosition = adapter.selectedPosition;
            adapter.selectedPosition = index;
            adapter.notifyItemChanged(lastSelectedPosition);
            adapter.notifyItemChanged(index);
        }
    }

    private static class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {

        private List<TranslateLanguage> languages;
        /**
         * Index into languages of the checked row.
         */
        private int selectedPosition;

        @Override
        public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
            TranslateLanguage language = languages.get(position);
            holder.nameView.setText(language.name);

            if (selectedPosition == position) {
                // Binding sets the check's visibility on every bind, so a reused holder never
                // keeps a stale check from another row.
                holder.checkView.setVisibility(VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space in the layout, so text placement matches
                // checked rows.
                holder.checkView.setVisibility(INVISIBLE);
            }
        }

        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context)
                    .inflate(AppResources.LayoutRes2.item_venue_language, parent, false);

            return new LanguageViewHolder(view, this);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which keeps onBindViewHolder from ever being called
            // before data arrives.
            return languages == null ? 0 : languages.size();
        }
    }

    private static class LanguageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        LanguageAdapter adapter;
        TextView nameView;
        ImageView checkView;

        public LanguageViewHolder(@NonNull View itemView, LanguageAdapter adapter) {
            super(itemView);
            // The adapter reference lets the click handler change the shared checked index.
            this.adapter = adapter;

            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(AppResources.IdRes.tv_language_name);
            checkView = itemView.findViewById(AppResources.IdRes.iv_language_selected);
        }

        @Override
        public void onClick(View v) {
            // Move the check mark to the tapped row and refresh both rows
            int position = getLayoutPosition();
            // NO_POSITION means the row has no current layout position. Tapping the row that is
            // already checked needs no redraw.
            if (position != RecyclerView.NO_POSITION
                    && position != adapter.selectedPosition) {
                int lastSelectedPosition = adapter.selectedPosition;
                adapter.selectedPosition = position;
                adapter.notifyItemChanged(lastSelectedPosition);
                adapter.notifyItemChanged(position);
            }
        }
    }
}
