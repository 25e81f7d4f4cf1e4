/*
 * A TimerTask whose run only posts an empty message (what 0) to the activity's timeoutHandler, so
 * any UI work happens on that handler's thread.
 */
package com.bw.jwkj.activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and hands the timeout to the alert's handler on the main thread.
 */
class TimeoutTask extends TimerTask {
    final DoorBellNewActivity activity;

    TimeoutTask(DoorBellNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timeoutHandler.sendEmptyMessage(0);
    }
}
