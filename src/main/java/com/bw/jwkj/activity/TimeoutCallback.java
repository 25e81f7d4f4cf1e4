/*
 * Handler callback for the doorbell alert's timeout message. It finishes DoorBellNewActivity only
 * while actionTaken is still false, so an alert the user has acted on stays open.
 */
package com.bw.jwkj.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the doorbell alert on timeout unless the user already took an action on it.
 */
class TimeoutCallback implements Handler.Callback {
    final DoorBellNewActivity activity;

    TimeoutCallback(DoorBellNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!activity.actionTaken) {
            activity.finish();
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
