/*
 * Runs on its own thread and reads activity.resumed on every pass. Each pass vibrates for 500 ms
 * and then sleeps 1000 ms, so the phone buzzes about half of each second.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the phone in short bursts for as long as the doorbell alert is resumed.
 */
class NewAlarmMonitorThread extends Thread {
    final DoorBellNewActivity activity;

    NewAlarmMonitorThread(DoorBellNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Once resumed is false, the loop ends at the next check, so the vibration stops within
        // about a second.
        while (activity.resumed) {
            if (vibrator != null) {
                vibrator.vibrate(500);
            }
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
