/*
 * "Update now" button of the update dialog: dismisses and clears the dialog. If no download is
 * already running, it posts a 0% progress notification, shows a toast and starts
 * UpdateDownloadThread.
 */
package com.bw.jwkj.activity;

import android.view.View;

import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.update.UpdateManager;

class UpdateConfirmClickListener implements View.OnClickListener
{
	final TestMainActionReceiver owner;
	
	UpdateConfirmClickListener(TestMainActionReceiver owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		if(owner.activity.dialog != null)
		{
			owner.activity.dialog.dismiss();
			owner.activity.dialog = null;
		}
		// Taps made while a download is running only close the dialog; no second download starts.
		if(!UpdateManager.getInstance().getIsDowning())
		{
			MyApp.instance.showDownloadNotification(17, 0);
			ToastUtils.show(owner.activity.context, R.string.start_down);
			new UpdateDownloadThread(this).start();
		}
	}

}
