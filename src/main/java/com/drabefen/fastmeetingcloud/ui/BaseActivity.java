/*
 * Gives every screen landscape orientation and a shared TopNavigation bar above its content.
 * onCreate must run before setContentView, because setContentView adds the bar that onCreate
 * builds. The bar's left button goes through back to backOperate, so a subclass can change back
 * behaviour by overriding either method.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.view.TopNavigation;

public class BaseActivity extends Activity {
	
	private LinearLayout mActivityLayout;
	
	private TopNavigation mDefaultTopNavigation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化默认的标题栏
		mDefaultTopNavigation = new TopNavigation(this);
		mDefaultTopNavigation.setOnLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent, so the layout's own root parameters are not applied; the child
		// gets the parameters set below instead.
		View child = LayoutInflater.from(this).inflate(layoutResID, null);
		// Emptying the previous root detaches the shared bar, because a view can have only one
		// parent; without this, a second setContentView call would fail when it adds the bar to
		// the new root.
		if (null != mActivityLayout) {
			mActivityLayout.removeAllViews();
		}
		
		mActivityLayout = new LinearLayout(this);
		mActivityLayout.setOrientation(LinearLayout.VERTICAL);
		
		mActivityLayout.addView(mDefaultTopNavigation);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mActivityLayout.addView(child, params);
		
		super.setContentView(mActivityLayout);
	}
	
	/**
	 * Null until setContentView has been called.
	 */
	public LinearLayout getRootLayout() {
		return mActivityLayout;
	}
	
	public TopNavigation getTopNavigation() {
		return mDefaultTopNavigation;
	}
	
	/**
	 * 设置标题右边view
	 */
	public void setRight(View.OnClickListener listener) {
		mDefaultTopNavigation.setOnRightClickListener(listener);
	}

	/**
	 * 返回操作
	 * @param v
	 */
	protected void back(View v) {
		backOperate(v);
	}
	
	/**
	 * 返回直接结束
	 * @param v
	 */
	public void backOperate(View v) {
		this.finish();
	}
}
