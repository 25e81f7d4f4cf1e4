/*
 * Runs the apk download off the main thread. It passes the main activity's handler, so download
 * messages reach that activity, and gives the "bw/apk" directory and "bw.apk" file name that
 * TestMainUpdateHandler installs from.
 */
package com.bw.jwkj.activity;

import com.p2p.core.update.UpdateManager;

class UpdateDownloadThread extends Thread
{
	final UpdateConfirmClickListener owner;
	
	UpdateDownloadThread(UpdateConfirmClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		UpdateManager.getInstance().downloadApk(owner.owner.activity.handler, "bw/apk", "bw.apk");
	}
}
