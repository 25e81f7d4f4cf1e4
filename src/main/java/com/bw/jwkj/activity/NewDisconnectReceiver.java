/*
 * Receives the disconnect broadcast and finishes DoorBellNewActivity only when the disconnected
 * device is the one being shown.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the alert when the alerting device disconnects. The device id arrives as an int extra.
 */
class NewDisconnectReceiver extends BroadcastReceiver {
    final DoorBellNewActivity activity;

    NewDisconnectReceiver(DoorBellNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bw.RET_CUSTOM_CMD_DISCONNECT")) {
            // The int id is turned into text so it can be compared with the String contactId, e.g.
            // 12345 becomes "12345"; a missing extra becomes "-1".
            String id = String.valueOf(intent.getIntExtra("contactId", -1));
            if (id.equals(activity.contactId)) {
                activity.finish();
            }
        }
    }
}
