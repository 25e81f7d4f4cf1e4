/*
 * Any message posted to this callback makes the activity's pView update its screen orientation.
 */
package com.bw.jwkj;

import android.os.Handler;
import android.os.Message;

class ScreenOrientationHandler implements Handler.Callback {

    final MonitorActivity activity;

    ScreenOrientationHandler(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        activity.pView.updateScreenOrientation();
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }
}
