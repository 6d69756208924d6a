/*
 * Adds a clear button to an EditText through its right compound drawable. Focus changes and text
 * changes both feed setClearIconVisible, so the icon appears only while the field is focused and
 * holds text. Lifting a finger over the icon empties the field, and the now empty text hides the
 * icon again through onTextChanged.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.AppResource;

public class EditTextClear extends EditText implements View.OnFocusChangeListener, TextWatcher {
	private Drawable clearIconDrawable;
	/**
	 * Copy of the latest focus state, needed because onTextChanged receives no focus information.
	 */
	private boolean hasFocus;

	public EditTextClear(Context context) {
		this(context, null);
	}

	public EditTextClear(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	private void initClearIcon() {
		clearIconDrawable = getCompoundDrawables()[2];//得到右边remove的图片
		if (clearIconDrawable == null) {
			clearIconDrawable = getResources().getDrawable(AppResource.DrawableRes2.edit_clear);
		}
		// setCompoundDrawables draws with the drawable's current bounds, so without this call the
		// icon would have zero size.
		clearIconDrawable.setBounds(0, 0, clearIconDrawable.getIntrinsicWidth(), clearIconDrawable.getIntrinsicHeight());//设置remove图标大小
		setClearIconVisible(false);//初始化时不显示remove图标
		// A View holds one focus listener, so a later outside call to setOnFocusChangeListener
		// would replace this one and the icon would stop following focus.
		this.setOnFocusChangeListener(this);//设置焦点监听
		this.addTextChangedListener(this);//设置输入文本变化监听
	}

	public EditTextClear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
			setSelection(getText().toString().length());
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIconDrawable : null;//显示或者隐藏remove图标
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);//设置图片
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateClearIcon(s);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {}

	/**
	 * 显示/隐藏remove图标
	 *
	 * @param s 输入框输入字符串
	 */
	public void updateClearIcon(CharSequence s) {
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Drawable[] drawable = getCompoundDrawables();
			// 如果右边没有图片，不再处理
			if (drawable.length <= 2 || drawable[2] == null) {
				return super.onTouchEvent(event);
			}

			// 是否点击了图层
			boolean touched = event.getX() > getWidth() - getTotalPaddingRight() && (event.getX() < getWidth() - getPaddingRight());

			// The hit area lies between the right padding and the start of the drawable zone. For
			// example, width 500, paddingRight 20 and totalPaddingRight 80 give x between 420 and
			// 480.
			if (touched) {
				this.setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
