/*
 * Settings screen that shows the app's version name. onCreate sets the layout and title, then
 * initUI reads the version from the package manager and writes it into the version text view.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * <p>关于界面</p>
 */
public class AboutActivity extends BaseActivity {
	private PackageManager pm;
	private TextView versionTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_setting);
		getTopNavigation().setTitle(R.string.sys_set_about);
		initUI();
	}

    public void initUI() {
        pm = getPackageManager();
        versionTextView= (TextView) findViewById(R.id.tv_version);
        String currentVersion = "";
        // If the lookup throws, the exception is printed and the text view is given an empty
        // string.
        try {
            currentVersion = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTextView.setText(currentVersion);
    }

    public void onClick(View v) {

    }
}
