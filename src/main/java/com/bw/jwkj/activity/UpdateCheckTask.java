/*
 * An AsyncTask that reads this app's versionCode in the background, passes it to
 * UpdateManager.checkUpdate and broadcasts the returned description on the main thread.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.p2p.core.update.UpdateManager;

/**
 * Asks the update server whether it holds a build newer than this one. When it does, the main
 * screen is told (com.bw.ACTION_UPDATE, with the build's release note as updateDescription) and
 * offers it; otherwise nothing is sent.
 */
class UpdateCheckTask extends AsyncTask<Object, Object, String>
{
	final TestMainActivity activity;

	UpdateCheckTask(TestMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Object... params)
	{
		try
		{
			// Flags 0 are enough because only versionCode is needed from the package info.
			int versionCode = activity.context.getPackageManager().getPackageInfo(activity.context.getPackageName(), 0).versionCode;
			return UpdateManager.getInstance().checkUpdate(versionCode);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// A null result reaches onPostExecute, which then sends nothing.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String description)
	{
		if (description != null)
		{
			Intent update = new Intent("com.bw.ACTION_UPDATE");
			// setPackage limits delivery to receivers in this app.
			update.setPackage(activity.context.getPackageName());
			update.putExtra("updateDescription", description);
			activity.context.sendBroadcast(update);
		}
	}

}
