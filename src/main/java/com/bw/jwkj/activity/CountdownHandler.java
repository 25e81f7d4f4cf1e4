/*
 * Turns the countdown messages from CountdownThread into the label of the resend button on
 * ModifyAccountPhoneActivity2, locking the button at the start and unlocking it at zero.
 */
package com.bw.jwkj.activity;

import android.os.Handler;
import android.os.Message;

import com.ipc.jsj.R;

class CountdownHandler implements Handler.Callback {
	final ModifyAccountPhoneActivity2 activity;
	CountdownHandler(ModifyAccountPhoneActivity2 activity) {
		this.activity = activity;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 8000: {
				int time = msg.arg1;
				activity.resendButton.setText(String.valueOf(time));
				// At 0 the number just written is replaced by the resend text.
				if (time == 0) {
					activity.resendButton.setText(R.string.resend);
					activity.resendButton.setClickable(true);
				}
				// The first message from CountdownThread carries 180, so the button stays
				// unclickable until the message carrying 0 arrives.
				if (time == 180) { // 设置重发按钮不可点击
					activity.resendButton.setClickable(false);
				}
			} break;
		}
		return false;
	}
}
