/*
 * Runs when the user confirms the exit dialog. It stops the app's main service through a
 * package-bound action intent, tells the activity via isGoExit(true) that the exit is intended,
 * and then finishes it. The activity is reached through the receiver that created this listener.
 */
package com.bw.jwkj.activity;

import android.content.Intent;

import com.bw.jwkj.widget.ConfirmCallback;

class TestMainExitListener implements ConfirmCallback
{
	final TestMainActionReceiver owner;
	
	TestMainExitListener(TestMainActionReceiver owner)
	{
		this.owner = owner;
	}

	@Override
	public void onConfirm()
	{
		Intent mainService = new Intent("com.bw.service.MAINSERVICE");
		mainService.setPackage(owner.activity.getPackageName());
		owner.activity.stopService(mainService);
		owner.activity.isGoExit(true);
		owner.activity.finish();
	}

}
