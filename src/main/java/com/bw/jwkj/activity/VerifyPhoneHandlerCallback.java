/*
 * The handler callback for VerifyPhoneActivity's resend countdown. Each message only sets the
 * resend button's text and, at the two ends of the count, its clickability.
 */
package com.bw.jwkj.activity;

import android.os.Handler;
import android.os.Message;

import com.ipc.jsj.R;

/**
 * Updates the resend button from countdown messages whose what is 8000. arg1 holds the seconds
 * left.
 */
class VerifyPhoneHandlerCallback implements Handler.Callback {
	final VerifyPhoneActivity activity;
	VerifyPhoneHandlerCallback(VerifyPhoneActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 8000: {
				int time = msg.arg1;
				// The number is shown first and is overwritten when time reaches 0.
				activity.resendButton.setText(String.valueOf(time));
				if (time == 0) {
					activity.resendButton.setText(R.string.resend);
					activity.resendButton.setClickable(true);
				}
				// Clickability changes only at 180 and 0; every other value changes the text
				// alone.
				if (time == 180) { // 设置重发按钮不可点击
					activity.resendButton.setClickable(false);
				}
			} break;
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}
}
