/*
 * Handler callback for DoorBellActivity: it starts CallActivity from the message data and then
 * closes the alert.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bw.jwkj.CallActivity;

/**
 * Turns a [callId, password, contactType] message into an outgoing monitor call and closes the
 * alert.
 */
class HandlerCallback implements Handler.Callback {
    final DoorBellActivity activity;

    HandlerCallback(DoorBellActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj must be a String[] of at least three items whose third parses as an int;
        // otherwise this throws.
        String[] monitorInfo = (String[]) msg.obj;
        Intent outCallIntent = new Intent();
        outCallIntent.setClass(activity.context, CallActivity.class);
        outCallIntent.putExtra("callId", monitorInfo[0]);
        outCallIntent.putExtra("password", monitorInfo[1]);
        outCallIntent.putExtra("isOutCall", true);
        outCallIntent.putExtra("contactType", Integer.parseInt(monitorInfo[2]));
        outCallIntent.putExtra("type", 1);
        // Contact type 5 also gets the open-door extra.
        if (Integer.parseInt(monitorInfo[2]) == 5) {
            outCallIntent.putExtra("isSurpportOpenDoor", true);
        }
        activity.startActivity(outCallIntent);
        activity.finish();
        // Returning false lets the Handler's own handleMessage run after this.
        return false;
    }
}
