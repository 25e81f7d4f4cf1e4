/*
 * Shows the app's version name and gives two text views their click listeners. goBack finishes the
 * activity.
 */
package com.bw.jwkj.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ipc.jsj.R;

public class TestAboutActivity extends BaseActivity {

	@Override
	public int getActivityInfo_2() {
		return 4;
	}

	/**
	 * Looks up this app's own package with flags 0. PackageManager throws NameNotFoundException
	 * when the name is not found, and onCreate catches it.
	 */
	private String getVersionName() throws PackageManager.NameNotFoundException {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about_test);
		
		TextView tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		try {
			tv_version_name.setText(getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		findViewById(R.id.tv_guanwang).setOnClickListener(new TestAboutWebsiteClickListener(this));
		findViewById(R.id.tv_contact).setOnClickListener(new TestAboutAboutClickListener(this));
	}

	public void goBack(View view) {
		finish();
	}
}
