/*
 * Shows a swipeable first-run guide once, or goes straight to StartTheMiddleTierActivity when
 * XmlUtil says the guide is not needed. When the guide is shown, deal builds the pages through
 * initData, then clears the intro flag and stores the version so later launches skip it. initData
 * picks portrait or landscape images, turns each into a PageView, and feeds them to a ViewPager
 * whose page changes drive the indicator bar.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.Window;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.GuidePageAdapter;
import com.drabefen.fastmeetingcloud.adapter.GuidePageChangeListener;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.IndicatorsBar;
import com.drabefen.fastmeetingcloud.view.PageView;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch that only brings an existing task to the front closes this copy instead of
		// running the guide again.
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			deal();
		}
	}

	/**
	 * 
	 * 描述启动该界面后所做的处理 void
	 */
	public void deal() {
		if (XmlUtil.showGider(this)) {
			// Window features must be requested before content is added, so this comes before the
			// layout step.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			DeviceUtil.setSceernOrient(this, R.layout.gudier_main);
			initData();
			XmlUtil.setIntoduceNeed(this, false);
			XmlUtil.setVersion(this);
		} else {
			Intent intent = new Intent(GuideActivity.this,
					StartTheMiddleTierActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private IndicatorsBar indicatorsBar;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;

	public void initData() {
		boolean flag = DeviceUtil.isPortBySize(this);
		int[] portImage = { R.drawable.yd_1_port, R.drawable.yd_2_port,
				R.drawable.yd_3_port };
		int[] landImage = { R.drawable.yd_1_land, R.drawable.yd_2_land,
				R.drawable.yd_3_land };
		int[] title = { R.string.yd_register, R.string.yd_meeting,
				R.string.yd_update };
		// landImage ends up holding whichever image set is used, portrait or landscape.
		if (flag) {
			landImage = portImage;
		}
		indicatorsBar = (IndicatorsBar) findViewById(R.id.indicatorsBar);
		indicatorsBar.init(landImage.length);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		pageViews = new ArrayList<View>();
		for (int i = 0; i < landImage.length; i++) {
			PageView pageView = new PageView(this, flag);
			// Only the last page (index 2 of three) gets the target activity to continue to.
			if (i == landImage.length - 1) {
				pageView.init(landImage[i], title[i],
						StartTheMiddleTierActivity.class);
			} else {
				pageView.init(landImage[i], title[i]);
			}
			pageViews.add(pageView.view);
		}
		GuidePageAdapter adapter = new GuidePageAdapter(pageViews);
		viewPager.setAdapter(adapter);
		// The listener keeps the indicator bar in step with swipes.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(
				indicatorsBar));
	}

}
