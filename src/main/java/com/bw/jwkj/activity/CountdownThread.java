/*
 * Sends a message with what 8000 and the remaining seconds about once a second, from 180 down to
 * 0, to the owning activity's handler.
 */
package com.bw.jwkj.activity;

import android.os.Handler;
import android.os.Message;

import com.bw.jwkj.utils.CommonUtils;

class CountdownThread extends Thread {

	final Handler handler;
	/**
	 * The handler is read at construction, so the activity's handler must already be set.
	 */
	CountdownThread(ModifyAccountPhoneActivity2 activity) {
		this.handler = activity.handler;
	}
	CountdownThread(VerifyPhoneActivity activity) {
		this.handler = activity.handler;
	}
	@Override
	public void run() {
		int startValue = 180;
		// Sends 181 messages in all, for 180 through 0 inclusive.
		while (startValue >= 0) { // 180秒倒计时，每秒通知一次
			Message msg = new Message();
			msg.what = 8000;
			msg.arg1 = startValue;
			handler.sendMessage(msg);
			startValue--;
			CommonUtils.sleep(1000);
		}
	}
}
