/*
 * Shows a half-transparent download progress dialog with a message, a progress bar and a cancel
 * row, all inflated once in the constructor. Callers push progress and text through the setters
 * and attach the cancel action. setMustUpdata switches between a cancellable mode and a forced
 * mode that hides the cancel row and makes Back do nothing.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.HstInstance;

public class DialogDown extends Dialog {

	private View rootView;
	private Activity activity;
	private TextView updaTextView;
	private TextView cancleTextView;
	private ProgressBar progressBar;
	private LinearLayout cancleLayout;
	/**
	 * Set only by setMustUpdata and false until then, so Back works normally by default.
	 */
	private boolean mustUpdata;

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public DialogDown(Activity activity) {

		super(activity, R.style.dialog);
		this.activity = activity;
		getWindow().setBackgroundDrawableResource(R.color.transparent_half);
		initView();
	}

	public void initView() {
		rootView = activity.getLayoutInflater().inflate(
				R.layout.dialog_downing, null);
		setContentView(rootView, HstInstance.getInstace().setDiloagLayoutParam(
				activity));
		updaTextView = (TextView) rootView.findViewById(R.id.tv_update);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_update);
		// Looked up on the dialog rather than on rootView, which works only because setContentView
		// has already attached rootView above.
		cancleLayout = (LinearLayout) findViewById(R.id.layout_cancle);
		cancleTextView = (TextView) rootView.findViewById(R.id.tv_cancle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so a forced update cannot be closed this way; other keys
		// still reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mustUpdata) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setCancleOnClickListener(View.OnClickListener listener) {
		cancleTextView.setOnClickListener(listener);
	}

	/**
	 * Keeps the flag and the cancel row in step, so forced mode offers no visible way to cancel
	 * either.
	 */
	public void setMustUpdata(boolean mustUpdata) {
		this.mustUpdata = mustUpdata;
		cancleLayout.setVisibility(mustUpdata ? View.GONE : View.VISIBLE);
	}

	/**
	 * The value is read against the progress bar's maximum from the layout.
	 */
	public void setProgressBar(int current) {
		progressBar.setProgress(current);
	}

	public void setUpdaTextViewInfo(String text) {
		updaTextView.setText(text);
	}
}
