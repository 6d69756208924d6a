/*
 * Shows a string array in chat_user_itemview rows and filters it by a case-insensitive prefix. The
 * objects field is the array on screen; getCount, getItem and getView read it directly. The first
 * filter run snapshots objects into mOriginalValues, and each later run filters that snapshot.
 * publishResults then replaces objects with the matches, so narrowing and widening the query both
 * work from the full set.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SelectUserAdapter extends ArrayAdapter<String> implements Filterable {
    private LayoutInflater inflater;
    /**
     * Replaced by publishResults on each filter pass; the array first passed to the superclass is
     * not consulted here.
     */
    private String[] objects;

    public SelectUserAdapter(Context context, int resource, int textViewResourceId, String[] objects ) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objects != null ? objects.length : 0;
    }

    @Override
    public android.widget.Filter getFilter() {
        // Created lazily once and reused for every later call.
        if (myFilter == null)
            myFilter = new ArrayFilter();
        return myFilter;
    }

    private ArrayFilter myFilter;


    @Override
    public String getItem(int position) {
        return objects[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Reused rows only have their name text rewritten.
            view = inflater.inflate(R.layout.chat_user_itemview, null);
        }
        TextView nameTextView = (TextView) view.findViewById(R.id.chat_tv_name);
        nameTextView.setText(objects[position]);
        return view;
    }


    private class ArrayFilter extends android.widget.Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot wraps the constructor's array; publishResults assigns new arrays to
            // objects rather than writing into that one, so the snapshot keeps the full list.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = Arrays.asList(objects);
                }
            }

            // An empty or null prefix returns a copy of every original value.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<String> list;
                synchronized (mLock) {
                    list = new ArrayList<String>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {

                // Both sides are lower-cased with the default locale, e.g. prefix "Al" matches
                // "alice" and "ALAN" but not "Sally".
                String prefixString = prefix.toString().toLowerCase(Locale.getDefault());

                final List<String> values = mOriginalValues;
                final int count = values.size();

                final ArrayList<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    final String value = values.get(i);

                    if (value.toLowerCase(Locale.getDefault()).startsWith(prefixString)) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();

            }

            return results;
        }

        /**
         * Converts the result list into a fresh array sized by the count; an empty match signals
         * invalidation rather than a plain change.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {

            //noinspection unchecked
            objects = ((ArrayList<String>) filterResults.values)
                    .toArray(new String[filterResults.count]);

            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Null until the first filter pass runs.
     */
    private List<String> mOriginalValues;

    /**
     * Guards creating and copying the snapshot, since Filter runs performFiltering on a worker
     * thread.
     */
    private final Object mLock = new Object();
}
