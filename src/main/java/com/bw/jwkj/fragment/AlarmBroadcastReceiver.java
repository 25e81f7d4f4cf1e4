/*
 * Receives broadcasts for a ContactFrag and acts on the action string. The alarm start and end
 * actions set the fragment's isAlarmReceiverRegistered flag. Bind-alarm-ID replies and
 * acknowledgements are passed to the fragment's contactAdapter. The receiver keeps no state of its
 * own: everything it changes lives on the fragment given at construction.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

class AlarmBroadcastReceiver extends BroadcastReceiver {
	final ContactFrag frag;

	AlarmBroadcastReceiver(ContactFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.bw.OPEN_ALARM_START")) {
			frag.isAlarmReceiverRegistered = true;
		} else if (intent.getAction().equals("com.bw.OPEN_ALARM_END")) {
			frag.isAlarmReceiverRegistered = false;
		} else if (intent.getAction().equals("com.bw.RET_GET_BIND_ALARM_ID")) {
			String[] arrayOfString = intent.getStringArrayExtra("data");
			String srcID = intent.getStringExtra("srcID");
			int max_bind_count = intent.getIntExtra("max_count", 0);

			// flag stays true only if the current user's ID is absent from the returned list. The
			// loop does not break early, so duplicate entries change nothing.
			boolean flag = true;

			for (String anArrayOfString : arrayOfString) {
				if (anArrayOfString.equals(NetworkState.currentUserId)) {
					flag = false;
				}
			}

			if (flag) {
				// Example: with max_count 5 and five IDs already bound, the limit toast is shown;
				// with four IDs, the list goes to setBindAlarmId. A missing max_count extra
				// defaults to 0, so any list, even an empty one, takes the limit branch.
				if (arrayOfString.length >= max_bind_count) {
					ToastUtils.showToastText(context, frag.getString(R.string.device1) + "[" + srcID + "]" + frag.getString(R.string.alarm_push_limit3), 2000);
				} else {
					frag.contactAdapter.setBindAlarmId(srcID, arrayOfString);
				}
			}
		} else if (intent.getAction().equals("com.bw.RET_SET_BIND_ALARM_ID")) {
			int result = intent.getIntExtra("result", -1);
			String srcID = intent.getStringExtra("srcID");
			// Only a result of 0 reaches the adapter; the -1 default for a missing extra is
			// ignored.
			if (result == 0) {
				frag.contactAdapter.handleBindAlarmIdSet(srcID);
			}
		} else if (intent.getAction().equals("com.bw.ACK_RET_SET_BIND_ALARM_ID")) {
			int result = intent.getIntExtra("result", -1);
			String id = intent.getStringExtra("srcID");

			// Only 9998 leads to a resend; 9999, the -1 default and every other value do nothing.
			if (result != 9999) {
				if (result == 9998) {
					Log.e("my", "net error resend:set alarm bind id");
					frag.contactAdapter.resendSetBindAlarmId(id);
				}
			}
		} else if (intent.getAction().equals("com.bw.ACK_RET_GET_BIND_ALARM_ID")) {
			int result = intent.getIntExtra("result", -1);
			String id = intent.getStringExtra("srcID");
			if (result != 9999) {
				if (result == 9998) {
					frag.contactAdapter.resendGetBindAlarmId(id);
				}
			}
		}
	}
}
