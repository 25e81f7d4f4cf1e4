/*
 * Handles three replies about a device's bound alarm ids. The id list is put on addBar, and its
 * limit is taken from max_count. Failed get and set requests show a toast or, in one case, send
 * the get again. Replies for another device are dropped by srcID.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * Receives the device's bound alarm ids and fills the bar with them; reports the errors of the
 * get and set requests.
 */
class BindAlarmIdReceiver extends BroadcastReceiver {
    final AlarmPushAccountActivity activity;

    BindAlarmIdReceiver(AlarmPushAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bw.RET_GET_BIND_ALARM_ID")) {
            String srcID = intent.getStringExtra("srcID");
            // A reply without srcID is still accepted, and only a different id is dropped.
            if (srcID != null && !srcID.equals(activity.contactId)) {
                return;
            }
            String[] data = intent.getStringArrayExtra("data");
            // A missing max_count sets the bar's limit to 0.
            int maxCount = intent.getIntExtra("max_count", 0);
            activity.hideProgress();
            activity.addBar.setMax_count(maxCount);
            // The ids are put on the bar once; later changes are made on the bar directly.
            if (activity.alarmIds == null && data != null) {
                activity.alarmIds = data;
                // An empty list is kept by the device as the single id "0".
                for (int i = 0; i < data.length; i++) {
                    if (!data[i].equals("0")) {
                        activity.addBar.addItem(data[i]);
                    }
                }
            }
        } else if (intent.getAction().equals("com.bw.ACK_RET_GET_BIND_ALARM_ID")) {
            int result = intent.getIntExtra("result", -1);
            // Result 9999 on the get is shown as a password error, and 9998 sends the same get
            // request again with the same id and password.
            if (result == 9999) {
                activity.hideProgress();
                ToastUtils.showToast(activity.context, R.string.password_error);
            } else if (result == 9998) {
                P2PHandler.getInstance().getBindAlarmId(activity.contactId, activity.contactPassword);
            }
        } else if (intent.getAction().equals("com.bw.ACK_RET_SET_BIND_ALARM_ID")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                ToastUtils.showToast(activity.context, R.string.password_error);
            } else if (result == 9998) {
                ToastUtils.showToast(activity.context, R.string.net_error_operator_fault);
            }
        }
    }
}
