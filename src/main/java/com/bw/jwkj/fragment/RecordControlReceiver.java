/*
 * Turns the device's answers to recording requests into screen state on RecordControlFrag: record
 * type, record time, the planned time window, remote recording and pre-recording. Each GET reply
 * writes the reported value into the fragment and ends that row's loading. Each SET reply either
 * keeps the value the fragment stored before sending or only shows an error. The ACK branches
 * resend from those stored fields (recordType, recordTime, planTime, remoteRecordValue,
 * preRecordValue), so the fragment must set them before each request.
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
 * 录像设置的设备回复. A set answers result 0 on success; ACK 9999 is a wrong password (settings
 * close) and 9998 a network error (the same request is sent again).
 */
class RecordControlReceiver extends BroadcastReceiver {
	final RecordControlFrag fragment;

	RecordControlReceiver(RecordControlFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The intent must carry an action, since equals is called on it directly.
		if (action.equals("com.bw.RET_GET_RECORD_TYPE")) {
			// A missing type extra gives -1, which is stored and passed on as the type.
			fragment.recordType = intent.getIntExtra("type", -1);
			fragment.updateRecordType(fragment.recordType);
			fragment.showRecordType();
		} else if (action.equals("com.bw.RET_SET_RECORD_TYPE")) {
			if (intent.getIntExtra("result", -1) == 0) {
				// Only on success is fragment.recordType, the value stored before the request,
				// applied to the view state.
				fragment.updateRecordType(fragment.recordType);
				ToastUtils.show(fragment.context, R.string.modify_success);
			} else {
				ToastUtils.show(fragment.context, R.string.operator_error);
			}
			// Both outcomes end the loading state: the progress bar goes and the record image and
			// pre-record checkbox are shown again.
			fragment.showRecordType();
			fragment.recordProgress.setVisibility(View.GONE);
			fragment.recordImg.setVisibility(View.VISIBLE);
			fragment.showPreRecordImg();
		} else if (action.equals("com.bw.RET_GET_RECORD_TIME")) {
			// A missing time gives -1, which matches no choice, so no button is checked, but the
			// buttons are still enabled.
			checkRecordTime(intent.getIntExtra("time", -1));
			showRecordTimeIdle();
		} else if (action.equals("com.bw.RET_SET_RECORD_TIME")) {
			if (intent.getIntExtra("result", -1) == 0) {
				checkRecordTime(fragment.recordTime);
				ToastUtils.show(fragment.context, R.string.modify_success);
			} else {
				ToastUtils.show(fragment.context, R.string.operator_error);
			}
			showRecordTimeIdle();
		} else if (action.equals("com.bw.RET_GET_RECORD_PLAN_TIME")) {
			String time = intent.getStringExtra("time");
			fragment.timeText.setText(time);
			// The raw string is shown first; the wheels move only if it has the expected length.
			showPlanTimeOnWheels(time);
			fragment.planTimeProgress.setVisibility(View.GONE);
			fragment.timeText.setVisibility(View.VISIBLE);
			fragment.planTimeLayout.setEnabled(true);
		} else if (action.equals("com.bw.RET_SET_RECORD_PLAN_TIME")) {
			if (intent.getIntExtra("result", -1) == 0) {
				fragment.timeText.setText(fragment.planTime);
				ToastUtils.show(fragment.context, R.string.modify_success);
			} else {
				ToastUtils.show(fragment.context, R.string.operator_error);
			}
			fragment.showPlanTime();
			fragment.planTimeLayout.setEnabled(true);
		} else if (action.equals("com.bw.RET_GET_REMOTE_RECORD")) {
			fragment.updateRecordState(intent.getIntExtra("state", -1));
			fragment.recordProgress.setVisibility(View.GONE);
			fragment.recordImg.setVisibility(View.VISIBLE);
		} else if (action.equals("com.bw.RET_SET_REMOTE_RECORD")
				|| action.equals("com.bw.ACK_RET_SET_REMOTE_RECORD")) {
			// Both actions share this branch, and an intent carrying a result extra is treated as
			// the ACK. That path returns before any view change, so only the reply carrying state
			// hides the progress bar.
			if (intent.hasExtra("result")) {
				// The ACK of the set.
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					sendPasswordError();
				} else if (result == 9998) {
					P2PHandler.getInstance().setRemoteRecord(fragment.contact.contactId,
							fragment.contact.contactPassword, fragment.remoteRecordValue);
				}
				return;
			}
			fragment.updateRecordState(intent.getIntExtra("state", -1));
			fragment.recordProgress.setVisibility(View.GONE);
			fragment.recordImg.setVisibility(View.VISIBLE);
		} else if (action.equals("com.bw.RET_GET_PRE_RECORD")) {
			int state = intent.getIntExtra("state", -1);
			// 0 off, 1 on; any other answer: the device has no pre-record.
			if (state == 0 || state == 1) {
				fragment.preRecordSupported = true;
				fragment.preRecordState = state;
				fragment.preRecordEnabled = (state == 1);
				fragment.preRecordImg.setBackgroundResource(state == 1
						? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
				// The pre-record row appears only when recordType is 1; for other types the
				// support flag and state are still stored.
				if (fragment.recordType == 1) {
					fragment.preRecordLayout.setVisibility(View.VISIBLE);
				}
			} else {
				fragment.preRecordSupported = false;
				fragment.preRecordLayout.setVisibility(View.GONE);
			}
			fragment.showPreRecordImg();
			fragment.preRecordLayout.setClickable(true);
		} else if (action.equals("com.bw.RET_SET_PRE_RECORD")) {
			if (intent.getIntExtra("result", -1) == 0) {
				// On success the requested preRecordValue becomes the confirmed preRecordState. On
				// failure preRecordEnabled is rolled back from the old preRecordState; for
				// example, state 0 gives false.
				fragment.preRecordState = fragment.preRecordValue;
				fragment.preRecordImg.setBackgroundResource(fragment.preRecordValue == 1
						? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
				ToastUtils.show(fragment.context, R.string.modify_success);
			} else {
				fragment.preRecordEnabled = (fragment.preRecordState == 1);
				ToastUtils.show(fragment.context, R.string.operator_error);
			}
			fragment.showPreRecordImg();
		} else if (action.equals("com.bw.ACK_RET_SET_PRE_RECORD")) {
			// Unlike the other ACKs, this one carries its code in the state extra, not in result.
			int state = intent.getIntExtra("state", -1);
			if (state == 9999) {
				sendPasswordError();
			} else if (state == 9998) {
				P2PHandler.getInstance().setPreRecord(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.preRecordValue);
			}
		} else if (action.equals("com.bw.ACK_RET_SET_RECORD_TYPE")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().setRecordType(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.recordType);
			}
		} else if (action.equals("com.bw.ACK_RET_SET_RECORD_TIME")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().setRecordTime(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.recordTime);
			}
		} else if (action.equals("com.bw.ACK_RET_SET_RECORD_PLAN_TIME")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().setRecordPlanTime(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.planTime);
			}
		} else if (action.equals("com.bw.ACK_RET_GET_NPC_SETTINGS")) {
			// A wrong password or network error while loading all settings is handled the same way
			// as for a set.
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().getNpcSettings(fragment.contact.contactId,
						fragment.contact.contactPassword);
			}
		}
	}

	/**
	 * Maps 0, 1 and 2 to the first, second and third record-time buttons; other values leave the
	 * checked button as it was.
	 */
	private void checkRecordTime(int time) {
		if (time == 0) {
			fragment.recordTimeOne.setChecked(true);
		} else if (time == 1) {
			fragment.recordTimeTwo.setChecked(true);
		} else if (time == 2) {
			fragment.recordTimeThree.setChecked(true);
		}
	}

	/**
	 * Ends the record-time loading state; it runs after both GET and SET replies, whatever the
	 * result.
	 */
	private void showRecordTimeIdle() {
		fragment.recordTimeProgress.setVisibility(View.GONE);
		fragment.recordTimeOne.setEnabled(true);
		fragment.recordTimeTwo.setEnabled(true);
		fragment.recordTimeThree.setEnabled(true);
	}

	/**
	 * The plan time reads "HH:mm-HH:mm".
	 */
	private void showPlanTimeOnWheels(String time) {
		// Strings shorter than 11 characters are skipped. For "08:30-17:45" the wheels are set to
		// items 8, 30, 17 and 45. Non-digits at those positions make parseInt throw
		// NumberFormatException.
		if (time == null || time.length() < 11) {
			return;
		}
		fragment.hourFrom.setCurrentItem(Integer.parseInt(time.substring(0, 2)));
		fragment.minuteFrom.setCurrentItem(Integer.parseInt(time.substring(3, 5)));
		fragment.hourTo.setCurrentItem(Integer.parseInt(time.substring(6, 8)));
		fragment.minuteTo.setCurrentItem(Integer.parseInt(time.substring(9, 11)));
	}

	/**
	 * Broadcasts the shared password-error action with no extras.
	 */
	private void sendPasswordError() {
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
		fragment.context.sendBroadcast(errorIntent);
	}
}
