/*
 * Wraps an EditText and a clear icon inflated from its layout, and listens to the field's keys and
 * text changes itself. A search goes out on Enter and on each edit while the field has focus.
 * clearText, clearSearchText, closeSearch and reset all empty the field with the searchEnabled
 * flag off, so emptying it from code sends no search. The icon shows only while there is text.
 */
package com.drabefen.fastmeetingcloud.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;

/**
 * Search box: typing in the focused field or pressing Enter reports the text to the
 * SearchCallBack; the clear icon empties the field and tells the ClearCallBack.
 */
public class SearchView extends LinearLayout implements View.OnKeyListener, TextWatcher, View.OnClickListener {

    /**
     * Public, so callers can also reach the field directly, besides through getEditView.
     */
    public EditText searchEdit;
    private ImageView clearIcon;
    /** Off while the code empties the field, so that no search is sent for it. */
    private boolean searchEnabled = true;

    private SearchCallBack searchListener;
    private ClearCallBack clearListener;

    public SearchView(Context context) {
        super(context);
        initViews(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_search, this);
        searchEdit = findViewById(R.id.search_edit);
        clearIcon = findViewById(R.id.search_clear);
        // It starts as INVISIBLE, not GONE, so it keeps its space and the field does not shift
        // when it appears.
        clearIcon.setVisibility(INVISIBLE);
        clearIcon.setOnClickListener(this);
        searchEdit.setOnKeyListener(this);
        searchEdit.addTextChangedListener(this);
    }

    public EditText getEditView() {
        return searchEdit;
    }

    public void setIvClearVisiable(int visibility) {
        clearIcon.setVisibility(visibility);
    }

    public void setOnClickSearch(SearchCallBack listener) {
        searchListener = listener;
    }

    public void setOnClearSearch(ClearCallBack listener) {
        clearListener = listener;
    }

    /** Empties the field without a search. */
    public void clearText() {
        // setText fires afterTextChanged before it returns, so the flag must be off around it and
        // back on afterwards; otherwise every later edit would stop searching.
        searchEnabled = false;
        searchEdit.setText("");
        searchEnabled = true;
        clearIcon.setVisibility(INVISIBLE);
    }

    public void clearSearchText() {
        clearText();
    }

    /** Empties the field and takes the focus off it. */
    public void closeSearch() {
        clearText();
        clearFocus();
    }

    public void reset() {
        closeSearch();
    }

    @Override
    public void clearFocus() {
        // The parent's clearFocus is not enough when the focus is on the inner field, so the field
        // is cleared too.
        super.clearFocus();
        searchEdit.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // Only the clear icon is wired to this listener; other views are ignored.
        if (v == clearIcon) {
            clearText();
            if (clearListener != null) {
                clearListener.clearAciton();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the down event searches, so one key press sends one search. Returning true consumes
        // that down event; the up event returns false.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (searchListener != null) {
                // The text is sent as it is, even when it is empty.
                searchListener.searchAciton(searchEdit.getText().toString());
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearIcon.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
        // Besides the flag and a listener, the field must have focus, so text placed while it is
        // unfocused triggers no search.
        if (searchEnabled && searchListener != null && searchEdit.hasFocus()) {
            searchListener.searchAciton(s.toString());
        }
    }
}
