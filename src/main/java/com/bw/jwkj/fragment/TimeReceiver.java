/*
 * Turns device replies about time and time zone into updates on a TimeControlFrag. It reads and
 * writes the fragment's views and its pending values: selectedTime, currentIndex and contact. On a
 * 9998 ACK the request is rebuilt from those same fields, so they must keep the sent values until
 * the reply arrives.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * 设备时间与时区的回复. ACK 9999 is a wrong password (settings close), 9998 a network error (the
 * same request is sent again).
 */
class TimeReceiver extends BroadcastReceiver {
	/**
	 * The fragment whose views and pending values this receiver uses. It is not checked for null,
	 * so it must be set before the receiver is registered.
	 */
	final TimeControlFrag fragment;

	TimeReceiver(TimeControlFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Each branch matches the action text exactly; an action that matches none is ignored.
		if (action.equals("com.bw.RET_GET_TIME")) {
			fragment.timeText.setText(intent.getStringExtra("time"));
			showIdle();
		} else if (action.equals("com.bw.RET_SET_TIME")) {
			if (intent.getIntExtra("result", -1) == 0) {
				// The reply carries only a result code, so the label shows fragment.selectedTime,
				// the value that was sent, rather than a value read back.
				fragment.timeText.setText(fragment.selectedTime);
				ToastUtils.show(fragment.context, R.string.modify_success);
			} else {
				ToastUtils.show(fragment.context, R.string.operator_error);
			}
			// Runs on success and on failure, so the setting row is enabled again after every set
			// reply.
			showIdle();
		} else if (action.equals("com.bw.RET_GET_TIME_ZONE")) {
			// A missing extra gives -1, which also hides the wheel.
			int state = intent.getIntExtra("state", -1);
			// A negative answer: the device has no time zone setting.
			if (state >= 0) {
				// state is used directly as the wheel index; state 3 selects the fourth item.
				fragment.wheelUrban.setCurrentItem(state);
				fragment.urbanTitleLayout.setVisibility(View.VISIBLE);
				fragment.wheelUrban.setVisibility(View.VISIBLE);
			} else {
				fragment.urbanTitleLayout.setVisibility(View.GONE);
				fragment.wheelUrban.setVisibility(View.GONE);
			}
		} else if (action.equals("com.bw.ACK_RET_GET_TIME")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				// Sent again with the same id and password. Nothing here counts retries, so each
				// 9998 reply causes another request.
				P2PHandler.getInstance().getDeviceTime(fragment.contact.contactId,
						fragment.contact.contactPassword);
			}
		} else if (action.equals("com.bw.ACK_RET_SET_TIME")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().setDeviceTime(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.selectedTime);
			}
		} else if (action.equals("com.bw.ACK_RET_SET_TIME_ZONE")) {
			// Unlike the other ACKs, this one carries its code in "state", not "result".
			int state = intent.getIntExtra("state", -1);
			if (state == 9999) {
				sendPasswordError();
			} else if (state == 9998) {
				// Sent again with fragment.currentIndex, the zone index last chosen.
				P2PHandler.getInstance().setTimeZone(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.currentIndex);
			}
		}
	}

	/**
	 * Returns the screen to its idle state after a get or set reply: hides the spinner, shows the
	 * time label and lets the setting row be tapped again.
	 */
	private void showIdle() {
		fragment.progressBar.setVisibility(View.GONE);
		fragment.timeText.setVisibility(View.VISIBLE);
		fragment.settingTimeLayout.setEnabled(true);
	}

	/**
	 * A plain intent with no extras, sent through the fragment's context; whatever receives this
	 * action decides what to close.
	 */
	private void sendPasswordError() {
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
		fragment.context.sendBroadcast(errorIntent);
	}
}
