/*
 * Updates RemoteControlFrag from device replies about arming (defence) and remote recording. GET
 * replies pass the reported state to the fragment and swap the progress bar back to the icon. ACK
 * replies resend from fragment.defenceValue or fragment.recordValue, which the fragment must hold
 * from the original request.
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
 * 布防与远程录像的设备回复. ACK codes: 9999 wrong password (settings close), 9998 network error
 * (the request is sent again).
 */
class RemoteControlReceiver extends BroadcastReceiver {
	final RemoteControlFrag fragment;

	RemoteControlReceiver(RemoteControlFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.bw.RET_GET_REMOTE_DEFENCE")) {
			// Sent for every device of the list; only this device's answer counts.
			String contactId = intent.getStringExtra("contactId");
			// A reply with no contactId is still accepted; only a different non-null id is
			// dropped.
			if (contactId != null && !contactId.equals(fragment.contact.contactId)) {
				return;
			}
			int state = intent.getIntExtra("state", -1);
			// States 3 and 4 only show the password or network message and leave the defence state
			// unchanged. Every other value, including the -1 of a missing extra, goes to
			// updateDefenceState.
			if (state == 3) {
				ToastUtils.show(fragment.context, R.string.password_error);
			} else if (state == 4) {
				ToastUtils.show(fragment.context, R.string.net_error);
			} else {
				fragment.updateDefenceState(state);
			}
			fragment.defenceProgress.setVisibility(View.GONE);
			fragment.defenceImg.setVisibility(View.VISIBLE);
		} else if (action.equals("com.bw.RET_SET_REMOTE_DEFENCE")) {
			// The set reply only ends loading; its extras are not read and the defence state is
			// not changed here.
			fragment.defenceProgress.setVisibility(View.GONE);
			fragment.defenceImg.setVisibility(View.VISIBLE);
		} else if (action.equals("com.bw.ACK_RET_SET_REMOTE_DEFENCE")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().setRemoteDefence(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.defenceValue);
			}
		} else if (action.equals("com.bw.RET_GET_REMOTE_RECORD")) {
			fragment.updateRecordState(intent.getIntExtra("state", -1));
			fragment.recordProgress.setVisibility(View.GONE);
			fragment.recordImg.setVisibility(View.VISIBLE);
		} else if (action.equals("com.bw.RET_SET_REMOTE_RECORD")
				|| action.equals("com.bw.ACK_RET_SET_REMOTE_RECORD")) {
			// An intent with a result extra is handled as the ACK, whichever of the two actions it
			// came under, and returns before touching the views.
			if (intent.hasExtra("result")) {
				// The ACK of the set.
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					sendPasswordError();
				} else if (result == 9998) {
					P2PHandler.getInstance().setRemoteRecord(fragment.contact.contactId,
							fragment.contact.contactPassword, fragment.recordValue);
				}
				return;
			}
			fragment.updateRecordState(intent.getIntExtra("state", -1));
			fragment.recordProgress.setVisibility(View.GONE);
			fragment.recordImg.setVisibility(View.VISIBLE);
		} else if (action.equals("com.bw.ACK_RET_GET_NPC_SETTINGS")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().getNpcSettings(fragment.contact.contactId,
						fragment.contact.contactPassword);
			}
		}
	}

	private void sendPasswordError() {
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
		fragment.context.sendBroadcast(errorIntent);
	}
}
