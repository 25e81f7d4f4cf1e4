/*
 * Routes a tap on the download notification and then closes itself without showing anything of its
 * own.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bw.jwkj.global.AccountManager;

import java.io.File;

/**
 * Target of the download notification. Extra "state": 17 downloading, 18 done, 19 failed. A done
 * download opens the installer for the apk; otherwise the main screen is brought back as
 * ForwardActivity does. The activity finishes itself in every case.
 */
public class ForwardDownActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int state = getIntent().getIntExtra("state", 0);
		// Fixed apk location on external storage. A state of 18 with no file there falls through
		// to the main-screen branch.
		File apkfile = new File(android.os.Environment.getExternalStorageDirectory() + "/bw/apk/bw.apk");
		if (state == 18 && apkfile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			startActivity(intent);
		} else if (AccountManager.getInstance().getActiveAccountInfo(this) != null) {
			// TestMainActivity is started only for a logged-in account, and only when
			// activity_stack has no entry under key 1; otherwise nothing opens.
			if (!activity_stack.containsKey(1)) {
				startActivity(new Intent(this, TestMainActivity.class));
			}
		}
		finish();
	}

	@Override
	public int getActivityInfo_2() {
		return 20;
	}

}
