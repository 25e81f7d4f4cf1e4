/*
 * Darkens the doorbell alert's GO button with gray on touch down, and removes the background on
 * release or cancel. The touch is never consumed, so the normal click still fires.
 */
package com.bw.jwkj.activity;

import android.view.MotionEvent;
import android.view.View;

import com.ipc.jsj.R;

/**
 * Gives the GO button a pressed look while it is touched. The click itself is left to onClick.
 */
class AlarmGoTouchListener implements View.OnTouchListener {
    final DoorBellActivity activity;

    AlarmGoTouchListener(DoorBellActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.alarmGoButton.setBackgroundResource(R.color.gray);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resource 0 removes the background and does not pick a color.
                activity.alarmGoButton.setBackgroundResource(0);
                break;
        }
        // Returning false leaves the event to the view, so onClick still runs.
        return false;
    }
}
