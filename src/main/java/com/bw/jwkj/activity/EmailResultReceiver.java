/*
 * Routes the device's alarm email replies back into ModifyBoundEmailActivity while a check is in
 * progress. A set reply either starts another check round or ends the check with
 * updateEmailResult. A get reply clears isGettingEmail and reports the result for the matching
 * contact. For ACK replies, 9999 becomes a password-error broadcast; 9998 shows a network message
 * for a set request and retries a get request.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

class EmailResultReceiver extends BroadcastReceiver {
	final ModifyBoundEmailActivity activity;
	EmailResultReceiver(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
	public void onReceive(Context context, Intent intent) {
		// Every action is dropped unless isChecking is set, and EmailCancelListener clears it.
		if (!activity.isChecking) return;
		
		if (intent.getAction().equals("com.bw.RET_SET_ALARM_EMAIL")) {
			int result = intent.getIntExtra("result", -1);
			Log.i("dxsemail", "result-->" + result);
			// Only even results reach here. For example, 4 passes, while -1 has its low bit set
			// and falls to the next branch. Odd results other than -1 are ignored.
			if ((result & 0x1) == 0) {
				// With needRecheck set, the count goes up and checkEmail runs again, leaving the
				// dialog open until a later reply.
				if (activity.needRecheck) {
					++activity.checkedEmailTimes;
					activity.checkEmail();
				} else {
					if (activity.progressDialog != null && activity.progressDialog.isDialogShowing()) {
						activity.progressDialog.dismissDialog();
						activity.progressDialog = null;
					}
					activity.updateEmailResult(result);
				}
			} else if (result == -1) // 接收错误
				ToastUtils.show(activity.context, R.string.operator_error);
		} else if (intent.getAction().equals("com.bw.ACK_RET_SET_ALARM_EMAIL")) {
			int ack_result = intent.getIntExtra("result", -1);
			if (ack_result == 9999) {
				if (activity.progressDialog != null && activity.progressDialog.isDialogShowing())
					activity.progressDialog.dismissDialog();
				Intent pwdError = new Intent();
				pwdError.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
				activity.context.sendBroadcast(pwdError);
				activity.finish();
			} else if (ack_result == 9998) {
				if (activity.progressDialog != null && activity.progressDialog.isDialogShowing())
					activity.progressDialog.dismissDialog();
				ToastUtils.show(activity.context, R.string.net_error_operator_fault);
				activity.isGettingEmail = false;
			}
		} else if (intent.getAction().equals("com.bw.RET_GET_ALARM_EMAIL_WITHSMTP")) {
			// Cleared before the contact check, so a reply for another device still stops
			// EmailPollRunnable's requests and EmailTimeoutHandler's timeout.
			activity.isGettingEmail = false;
			String contactId = intent.getStringExtra("contectid");
			if ((contactId != null) && (contactId.equals(activity.contact.contactId))) {
				String email = intent.getStringExtra("email");
				String[] smtpmessage = intent.getStringArrayExtra("SmptMessage");
				int result = intent.getIntExtra("result", 0);
				activity.updateEmailResult(result);
			}
		} else if (intent.getAction().equalsIgnoreCase("com.bw.ACK_RET_GET_ALARM_EMAIL")) {
			// This action is matched ignoring case, unlike the others.
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) { // 用户权限错误
				Intent pwdError = new Intent();
				pwdError.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
				activity.context.sendBroadcast(pwdError);
			} else if (result == 9998) {
				// Resends the get request with the same credentials, with no limit on repeats.
				P2PHandler.getInstance().getAlarmEmail(activity.contact.contactId, activity.contact.contactPassword);
			}
		}
	}
}
