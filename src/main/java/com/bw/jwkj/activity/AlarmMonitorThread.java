/*
 * Vibrates for 500 ms once a second while the doorbell activity's inForeground flag stays true.
 * The flag is read again after each one-second sleep.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the phone in short bursts for as long as the doorbell alert is in the foreground.
 */
class AlarmMonitorThread extends Thread {
    final DoorBellActivity activity;

    AlarmMonitorThread(DoorBellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Clearing the flag ends the loop within about a second. A null vibrator just skips the
        // buzz and keeps the loop running.
        while (activity.inForeground) {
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
