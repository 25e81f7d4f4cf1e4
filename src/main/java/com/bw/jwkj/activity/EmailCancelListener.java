/*
 * Cancelling the email check dialog ends the check. It sets checkedEmailTimes to 5 and clears
 * isChecking so EmailResultReceiver ignores later replies. It also removes any queued
 * checkRunnable from checkHandler.
 */
package com.bw.jwkj.activity;

import android.content.DialogInterface;
import android.util.Log;

class EmailCancelListener implements DialogInterface.OnCancelListener {
	final ModifyBoundEmailActivity activity;
	EmailCancelListener(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
	public void onCancel(DialogInterface dialog) {
		activity.checkedEmailTimes = 5;
		activity.isChecking = false;
		if ((activity.checkHandler != null) && (activity.checkRunnable != null)) activity.checkHandler.removeCallbacks(activity.checkRunnable);
		Log.i("dxsSMTP", "CheckedEmailTimes-->" + activity.checkedEmailTimes);
	}
}
