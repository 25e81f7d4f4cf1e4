/*
 * Main-thread handler for update-download messages. The progress percentage arrives in arg1.
 * Progress notifications are throttled to one per second. On completion the notification is
 * cancelled and the package installer is opened on the apk at a fixed external path. On failure
 * the notification is updated and a toast is shown.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

import java.io.File;

class TestMainUpdateHandler extends Handler
{
	final TestMainActivity activity;
	
	/**
	 * Time of the last progress notification; it starts at 0, so the first progress message is
	 * always shown.
	 */
	long lastClickTime;
	
	TestMainUpdateHandler(TestMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		int progress = msg.arg1;
		switch(msg.what) 
		{
		case 17:
			// download progress, refreshed at most once per second
			if (System.currentTimeMillis() - lastClickTime > 1000) 
			{  
				MyApp.instance.showDownloadNotification(17, progress);
				lastClickTime = System.currentTimeMillis();
			}
			break;
		case 18:
			// download finished: install the apk if present
			MyApp.instance.cancelAlarmNotification();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// This path matches the directory and file name that UpdateDownloadThread passes to
			// downloadApk.
			String dir = android.os.Environment.getExternalStorageDirectory() + "/bw/apk/bw.apk";
       		File apkfile = new File(dir);
			// If the file is missing, nothing is installed and no message is shown.
			if (apkfile.exists()) 
			{
				intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
				activity.context.startActivity(intent);
			}
			break;
		case 19:
			// download failed
			MyApp.instance.showDownloadNotification(19, progress);
			ToastUtils.show(activity.context, R.string.down_fault);
			break;
		}
	}

}
