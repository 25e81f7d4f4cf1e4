/*
 * Lowers the activity's timeoutCount by one per message. If the email is still being fetched when
 * the count reaches exactly zero, it shows a timeout toast and closes the screen.
 */
package com.bw.jwkj.activity;

import android.os.Handler;
import android.os.Message;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

class EmailTimeoutHandler extends Handler {
	final ModifyBoundEmailActivity activity;
	EmailTimeoutHandler(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message message) {
		super.handleMessage(message);
		--activity.timeoutCount;
		// Messages after zero push the count below zero, so the timeout fires at most once.
		if (activity.isGettingEmail && activity.timeoutCount == 0) {
			ToastUtils.show(activity.context, R.string.time_out);
			activity.finish();
		}
	}
}
