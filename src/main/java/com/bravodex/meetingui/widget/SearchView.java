/*
 * Search bar that inflates a layout holding a label, an edit field and a clear icon, sends typed
 * text to a SearchCallBack and clear events to a ClearCallBack. The view registers itself as the
 * key, text and click listener of its own children, so all input flows through this class. The
 * searchEnabled flag gates live searching: the clear icon and the back key turn it off before
 * clearing, so the emptied field is not sent as a search, and only clearFocus turns it back on.
 * Attributes are read before the children are set up because initViews applies textColor and
 * hintText.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bravodex.meetingui.R;

public class SearchView extends LinearLayout implements View.OnKeyListener, TextWatcher, View.OnClickListener {
    private String hintText;
    private int textColor;
    private Context context;
    /**
     * When true, afterTextChanged forwards text to the search listener. The clear icon and the
     * back key set it to false, and only clearFocus restores it, so live search stays off after a
     * clear until focus is cleared through this view.
     */
    private boolean searchEnabled = true;

    private TextView searchText;
    public EditText editText;
    private ImageView clearIcon;

    private SearchCallBack searchListener;
    private ClearCallBack clearListener;

    public interface SearchCallBack {
        void searchAction(String text);
    }

    public interface ClearCallBack {
        void clearAction();
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must run before initViews, which copies textColor and hintText into the edit field.
        readAttributes(context, attrs);
        initViews();
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs);
        initViews();
    }

    /**
     * This constructor has no attributes, so the default text color applies and hintText stays
     * null.
     */
    public SearchView(Context context) {
        super(context);
        this.context = context;
        readAttributes(context, null);
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.meetingui_view_search_layout, this);
        searchText = findViewById(R.id.tv_search);
        editText = findViewById(R.id.et_search);
        clearIcon = findViewById(R.id.iv_clear_text);

        editText.setTextSize(15f);
        editText.setTextColor(textColor);
        editText.setHint(hintText);
        // Starts hidden, and clearSearch hides it again; in this class only setIvClearVisibility
        // can make it visible.
        clearIcon.setVisibility(INVISIBLE);

        clearIcon.setOnClickListener(this);
        editText.setOnKeyListener(this);
        editText.addTextChangedListener(this);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With null attrs no attributes are found, so the color falls back to color_808080 and the
        // hint string is null. The TypedArray is recycled right after the two reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
        int defaultTextColor = ContextCompat.getColor(context, R.color.color_808080);
        textColor = typedArray.getColor(R.styleable.SearchView_textColorSearch, defaultTextColor);
        hintText = typedArray.getString(R.styleable.SearchView_textHintSearch);
        typedArray.recycle();
    }

    /**
     * setText("") fires afterTextChanged. If searchEnabled is still true and the field has focus,
     * the search listener also gets an empty search. onClick and onKey prevent this by clearing
     * the flag first.
     */
    public void clearSearch() {
        editText.setText("");
        clearIcon.setVisibility(INVISIBLE);
        if (clearListener != null) {
            clearListener.clearAction();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both the flag and focus are required, so text set from code while the field is unfocused
        // is never reported.
        if (searchEnabled && searchListener != null) {
            if (editText.hasFocus()) {
                searchListener.searchAction(s.toString());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        editText.clearFocus();
        // Re-enables the live search that the clear icon or the back key turned off.
        searchEnabled = true;
    }

    /**
     * Swaps the edit field for the static label; nothing in this class swaps them back.
     */
    public void showSearchText() {
        editText.setVisibility(GONE);
        searchText.setVisibility(VISIBLE);
    }

    public EditText getEditView() {
        return editText;
    }

    @Override
    public void onClick(View v) {
        if (v == clearIcon) {
            searchEnabled = false;
            clearSearch();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter on key down sends the current text whether or not searchEnabled is set. The method
        // then returns false, so the edit field still handles the key itself.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (searchListener != null) {
                searchListener.searchAction(editText.getText().toString());
            }
        }
        // Back is consumed by returning true, so the key goes no further after the field is
        // cleared.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            searchEnabled = false;
            clearSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void setIvClearVisibility(int visibility) {
        clearIcon.setVisibility(visibility);
    }

    public void setOnClearSearch(ClearCallBack listener) {
        this.clearListener = listener;
    }

    public void setOnClickSearch(SearchCallBack listener) {
        this.searchListener = listener;
    }
}
