/*
 * Handles the device's replies to a request that sets the bound alarm ID. Both actions close
 * ModifyAlarmIdActivity's progress dialog, then either finish the screen, report an error or raise
 * a password-error broadcast. The RET action carries the device's result, while the ACK action
 * carries a delivery status.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

class AlarmIdResultReceiver extends BroadcastReceiver {
	final ModifyAlarmIdActivity activity;
	AlarmIdResultReceiver(ModifyAlarmIdActivity activity) {
		this.activity = activity;
	}
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.bw.RET_SET_BIND_ALARM_ID")) {
			// 设备返回设置报警id状态
			int result = intent.getIntExtra("result", -1);
			if (activity.progressDialog != null && activity.progressDialog.isDialogShowing()) {
				activity.progressDialog.dismissDialog();
				activity.progressDialog = null;
			}
			// A result of 0 counts as success. Any other value, including -1 when the extra is
			// missing, shows the operator error.
			if (result == 0) {
				ToastUtils.show(activity.context, R.string.modify_success);
				activity.finish();
			} else
				ToastUtils.show(activity.context, R.string.operator_error);
		} else if (intent.getAction().equals("com.bw.ACK_RET_SET_BIND_ALARM_ID")) {
			int result = intent.getIntExtra("result", -1);
			if (activity.progressDialog != null && activity.progressDialog.isDialogShowing()) {
				activity.progressDialog.dismissDialog();
				activity.progressDialog = null;
			}
			// 9999 closes the screen and then broadcasts the password-error action, and 9998 only
			// shows a network message. Any other ACK value just closes the dialog.
			if (result == 9999) {
				activity.finish();
				Intent setpwderror=new Intent();
				setpwderror.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
				activity.context.sendBroadcast(setpwderror);
			} else if (result == 9998) {
				ToastUtils.show(activity.context, R.string.net_error_operator_fault);
			}
		}
	}
}
