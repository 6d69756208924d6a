/*
 * Wires a search field to its clear icon and to an ISearch callback. Every text change calls
 * doSearch, so clearing with the icon also triggers a search. The IME Next action toggles the soft
 * keyboard while it is active, and a tap on the field sets the shared click flag in
 * KeyboardListenRelativeLayout.
 */
package com.drabefen.fastmeetingcloud.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.util.KeyboardListenRelativeLayout;

public class SearchDelete {
	private ImageView imageView;
	private EditText editText;

	private ISearch iSearch;
	private InputMethodManager imm;

	/**
	 * The constructor wires all listeners at once, so the views and callback must be non-null when
	 * it runs.
	 */
	public SearchDelete(ImageView imageView, EditText editText,
			InputMethodManager imm,ISearch iSearch) {
		this.imageView = imageView;
		this.editText = editText;
		this.iSearch = iSearch;
		this.imm = imm;
		init();
	}

	public void init() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText != null) {
					// Setting empty text fires the text watcher below, so clearing runs a search
					// as well.
					editText.setText("");
				}
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					if(imm.isActive()){
						// Returning false afterwards lets the default handling of the Next action
						// continue.
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					}

				}
				return false;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every change, including each typed character and the clear above.
				iSearch.doSearch();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets a shared static flag, so it stays set for any other code that reads it
				// until that code resets it.
				KeyboardListenRelativeLayout.mIsClick = true;
			}
		});

	}
}
