/*
 * Refreshes the alarm message screen's list on a REFRESH_ALARM_RECORD broadcast by reloading the
 * adapter's data, then redrawing it.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the device's alarm records when a record was added or deleted.
 */
class AlarmRecordReceiver extends BroadcastReceiver {
    final MessageActivity activity;

    AlarmRecordReceiver(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bw.REFRESH_ALARM_RECORD")) {
            // The reload must come before the notify, or the list would redraw stale rows.
            activity.adapter.reload();
            activity.adapter.notifyDataSetChanged();
        }
    }
}
