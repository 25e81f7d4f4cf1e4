/*
 * Receives device replies for the alarm settings page and writes them into DefenceLinkControlFrag.
 * These cover push accounts, the alarm email with SMTP data, motion detection, buzzer, lamp,
 * infrared sensor, wired alarm input and output, and alarm presets. GET replies store the value
 * and end that row's loading, while SET replies confirm the value the fragment stored before
 * sending. ACK branches handle 9999 and 9998 for each request by resending from stored fields, and
 * some apply the change locally on 9997. Lamp, infrared and wired alarm rows appear only for a 0
 * or 1 answer.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * 报警设置的设备回复 for DefenceLinkControlFrag. alarmPushOn, pirEnabled, alarmInputEnabled and
 * alarmOutEnabled hold the value a tap sends next (true: currently off). ACK 9999 is a wrong
 * password (settings close), 9998 a network error (the same request is sent again).
 */
class SettingsReceiver extends BroadcastReceiver {
	final DefenceLinkControlFrag fragment;

	SettingsReceiver(DefenceLinkControlFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.bw.RET_GET_BIND_ALARM_ID")) {
			String[] ids = intent.getStringArrayExtra("data");
			fragment.alarmAccounts = ids;
			fragment.alarmPushLimit = intent.getIntExtra("max_count", 0);
			// Push counts as off (alarmPushOn true) unless the current user's id is in the list.
			// For example, ids ["a","b"] with current user "b" set it to false and draw the on
			// checkbox.
			fragment.alarmPushOn = true;
			// Requires the data extra; a list without this user leaves alarmPushOn true.
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].equals(NetworkState.currentUserId)) {
					fragment.alarmPushOn = false;
					break;
				}
			}
			fragment.receiveAlarmImage.setBackgroundResource(fragment.alarmPushOn
					? R.drawable.ic_checkbox_off : R.drawable.ic_checkbox_on);
			fragment.hideReceiveLoading();
			// Both rows become clickable only once a list has arrived.
			fragment.addAlarmLayout.setClickable(true);
			fragment.receiveAlarmLayout.setClickable(true);
		} else if (action.equals("com.bw.RET_SET_BIND_ALARM_ID")) {
			if (intent.getIntExtra("result", -1) == 0) {
				// The device's list is read again so the row shows what it stored.
				P2PHandler.getInstance().getBindAlarmId(fragment.contact.contactId,
						fragment.contact.contactPassword);
				ToastUtils.show(fragment.context, R.string.modify_success);
			} else {
				// After success, loading stays on until the fresh list arrives in the bind-id GET
				// branch; only failure ends it here.
				fragment.hideReceiveLoading();
				ToastUtils.show(fragment.context, R.string.operator_error);
			}
		} else if (action.equals("com.bw.RET_GET_ALARM_EMAIL_WITHSMTP")) {
			String contactId = intent.getStringExtra("contectid");
			// The id comes from the contectid extra; a null id or one for another device is
			// ignored.
			if (contactId == null || !contactId.equals(fragment.contact.contactId)) {
				return;
			}
			String email = intent.getStringExtra("email");
			String[] smtpMessage = intent.getStringArrayExtra("SmptMessage");
			// Entries 0 to 2 fill emailRoot, senderEmail and emailPassword, so the array needs at
			// least three entries.
			fragment.emailRoot = smtpMessage[0];
			fragment.senderEmail = smtpMessage[1];
			fragment.emailPassword = smtpMessage[2];
			fragment.smtpPort = intent.getIntExtra("smtpport", -1);
			fragment.emailEncrypt = intent.getIntExtra("encrypt", -1);
			// Here the result extra is a flag word handed to parseAlarmFlags, not a status code;
			// if it is missing, 0 is passed.
			fragment.parseAlarmFlags(intent.getIntExtra("result", 0));
			// Null, empty or "0" all show the unbound text.
			if (email == null || email.equals("") || email.equals("0")) {
				fragment.emailText.setText(R.string.unbound);
			} else {
				fragment.emailText.setText(email);
			}
			fragment.hideEmailLoading();
		} else if (action.equals("com.bw.RET_GET_MOTION")) {
			// Any state other than 1, including the -1 of a missing extra, is shown as off.
			showMotion(intent.getIntExtra("motionState", -1));
			fragment.hideMotionLoading();
		} else if (action.equals("com.bw.RET_SET_MOTION")) {
			if (intent.getIntExtra("result", -1) == 0) {
				// On success the requested motionMode is shown; showMotion treats only 1 as on.
				showMotion(fragment.motionMode);
				ToastUtils.show(fragment.context, R.string.modify_success);
			} else {
				ToastUtils.show(fragment.context, R.string.operator_error);
			}
			fragment.hideMotionLoading();
		} else if (action.equals("com.bw.RET_GET_BUZZER")) {
			fragment.setBuzzerMode(intent.getIntExtra("buzzerState", -1));
			fragment.hideBuzzerLoading();
		} else if (action.equals("com.bw.RET_SET_BUZZER")) {
			if (intent.getIntExtra("result", -1) == 0) {
				// On success the buzzer is redrawn from buzzerMode, the value that was sent.
				fragment.setBuzzerMode(fragment.buzzerMode);
				ToastUtils.show(fragment.context, R.string.modify_success);
			} else {
				ToastUtils.show(fragment.context, R.string.operator_error);
			}
			fragment.hideBuzzerLoading();
		} else if (action.equals("com.bw.GET_LAMP_STATUS")) {
			int state = intent.getIntExtra("result", -1);
			// 0 off, 1 on; any other answer: the device has no lamp.
			if (state == 0 || state == 1) {
				showLamp(state);
			} else {
				fragment.lampLayout.setVisibility(View.GONE);
			}
			hideLampLoading();
		} else if (action.equals("com.bw.SET_LAMP_STATUS")) {
			// The set reply only ends loading; the new lamp state is applied in the ACK's 9997
			// branch.
			hideLampLoading();
		} else if (action.equals("com.bw.ACK_SET_LAMP_STATUS")) {
			int result = intent.getIntExtra("result", -1);
			// 9997 applies modifyLampState, the value sent, as the shown state. Codes other than
			// 9997, 9999 and 9998 just end loading.
			if (result == 9997) {
				showLamp(fragment.modifyLampState);
				hideLampLoading();
			} else if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().vsetLampStatus(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.modifyLampState);
			} else {
				hideLampLoading();
			}
		} else if (action.equals("com.bw.RET_GET_INFRARED_SWITCH")) {
			int state = intent.getIntExtra("state", -1);
			// Only 0 or 1 reveal the row. pirEnabled holds the value the next tap sends, so state
			// 1 (on) stores false. Any other state leaves the row as it was but still ends
			// loading.
			if (state == 0 || state == 1) {
				fragment.pirLayout.setVisibility(View.VISIBLE);
				fragment.pirEnabled = (state == 0);
				fragment.pirImage.setBackgroundResource(state == 1
						? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
			}
			fragment.hidePirLoading();
		} else if (action.equals("com.bw.ACK_RET_SET_INFRARED_SWITCH")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9997) {
				// On 9997 the next-tap flag flips and the checkbox is redrawn from it. For
				// example, pirEnabled true becomes false and the on image is shown.
				fragment.pirEnabled = !fragment.pirEnabled;
				fragment.pirImage.setBackgroundResource(fragment.pirEnabled
						? R.drawable.ic_checkbox_off : R.drawable.ic_checkbox_on);
				fragment.hidePirLoading();
			} else if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				// The resend sends pirEnabled ? 1 : 0, so the flag must still hold the value of
				// the original request.
				P2PHandler.getInstance().setInfraredSwitch(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.pirEnabled ? 1 : 0);
			}
		} else if (action.equals("com.bw.RET_GET_WIRED_ALARM_INPUT")) {
			int state = intent.getIntExtra("state", -1);
			if (state == 0 || state == 1) {
				fragment.alarmInputLayout.setVisibility(View.VISIBLE);
				// Same inverted meaning as pirEnabled: a device state of 1 stores false.
				fragment.alarmInputEnabled = (state == 0);
				fragment.alarmInputImage.setBackgroundResource(state == 1
						? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
			}
			fragment.hideAlarmInputLoading();
		} else if (action.equals("com.bw.RET_GET_WIRED_ALARM_OUT")) {
			int state = intent.getIntExtra("state", -1);
			if (state == 0 || state == 1) {
				fragment.alarmOutLayout.setVisibility(View.VISIBLE);
				fragment.alarmOutEnabled = (state == 0);
				fragment.alarmOutImage.setBackgroundResource(state == 1
						? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
			}
			fragment.hideAlarmOutLoading();
		} else if (action.equals("com.bw.ACK_RET_GET_WIRED_ALARM_INPUT")) {
			// The ACK of the set, with its code in "state".
			int state = intent.getIntExtra("state", -1);
			if (state == 9997) {
				// Same flip and redraw as the infrared ACK, applied to the wired alarm input.
				fragment.alarmInputEnabled = !fragment.alarmInputEnabled;
				fragment.alarmInputImage.setBackgroundResource(fragment.alarmInputEnabled
						? R.drawable.ic_checkbox_off : R.drawable.ic_checkbox_on);
				fragment.hideAlarmInputLoading();
			} else if (state == 9999) {
				sendPasswordError();
			} else if (state == 9998) {
				P2PHandler.getInstance().setWiredAlarmInput(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.alarmInputEnabled ? 1 : 0);
			}
		} else if (action.equals("com.bw.ACK_RET_GET_WIRED_ALARM_OUT")) {
			int state = intent.getIntExtra("state", -1);
			if (state == 9997) {
				fragment.alarmOutEnabled = !fragment.alarmOutEnabled;
				fragment.alarmOutImage.setBackgroundResource(fragment.alarmOutEnabled
						? R.drawable.ic_checkbox_off : R.drawable.ic_checkbox_on);
				fragment.hideAlarmOutLoading();
			} else if (state == 9999) {
				sendPasswordError();
			} else if (state == 9998) {
				P2PHandler.getInstance().setWiredAlarmOut(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.alarmOutEnabled ? 1 : 0);
			}
		} else if (action.equals("com.bw.GET_ALARM_PRESET_STATUS")) {
			// A missing channel or preset extra is passed on as -1.
			fragment.savePreset(intent.getIntExtra("channel", -1),
					intent.getIntExtra("presetNum", -1));
		} else if (action.equals("com.bw.SET_ALARM_PRESET")) {
			// The set reply stores the preset the same way as the GET reply, then shows the tip.
			fragment.savePreset(intent.getIntExtra("channel", -1),
					intent.getIntExtra("presetNum", -1));
			fragment.showAlarmPresetTip();
		} else if (action.equals("com.bw.ACK_RET_GET_NPC_SETTINGS")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				Log.e("my", "net error resend:get npc settings");
				P2PHandler.getInstance().getNpcSettings(fragment.contact.contactId,
						fragment.contact.contactPassword);
			}
		} else if (action.equals("com.bw.ACK_RET_GET_BIND_ALARM_ID")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().getBindAlarmId(fragment.contact.contactId,
						fragment.contact.contactPassword);
			}
		} else if (action.equals("com.bw.ACK_RET_SET_BIND_ALARM_ID")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				// Resends alarmPushIds with its length as the count, so the fragment must keep the
				// array it last sent.
				P2PHandler.getInstance().setBindAlarmId(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.alarmPushIds.length,
						fragment.alarmPushIds);
			} else if (result == 9996) {
				// 9996 ends loading and shows the insufficient-permissions message.
				fragment.hideReceiveLoading();
				ToastUtils.show(fragment.context, R.string.insufficient_permissions);
			}
		} else if (action.equals("com.bw.ACK_RET_GET_ALARM_EMAIL")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().getAlarmEmail(fragment.contact.contactId,
						fragment.contact.contactPassword);
			}
		} else if (action.equals("com.bw.ACK_RET_SET_MOTION")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().setMotion(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.motionMode);
			}
		} else if (action.equals("com.bw.ACK_RET_SET_BUZZER")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().setBuzzer(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.buzzerMode);
			}
		}
	}

	/**
	 * Stores motionState only as 1 or 0, so any other reported value becomes 0.
	 */
	private void showMotion(int state) {
		if (state == 1) {
			fragment.motionState = 1;
			fragment.motionImage.setBackgroundResource(R.drawable.ic_checkbox_on);
		} else {
			fragment.motionState = 0;
			fragment.motionImage.setBackgroundResource(R.drawable.ic_checkbox_off);
		}
	}

	/**
	 * Unlike showMotion, stores any state as given, though only 1 draws the on image.
	 */
	private void showLamp(int state) {
		fragment.lampState = state;
		fragment.lampImage.setBackgroundResource(state == 1
				? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
	}

	/**
	 * Ends lamp loading and re-enables the row; every lamp reply path calls it except the 9999 and
	 * 9998 ACKs.
	 */
	private void hideLampLoading() {
		fragment.lampProgress.setVisibility(View.GONE);
		fragment.lampImage.setVisibility(View.VISIBLE);
		fragment.lampLayout.setEnabled(true);
	}

	private void sendPasswordError() {
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
		fragment.context.sendBroadcast(errorIntent);
	}
}
