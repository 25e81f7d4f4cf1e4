/*
 * Saves a screen capture of the monitored device as <callId>.jpg under /bw/tempHead/<current user
 * id>, passing 11 to captureScreenToPath.
 */
package com.bw.jwkj;

import com.bw.jwkj.global.NetworkState;

class CaptureScreenTask implements Runnable {
    final MonitorActivity activity;

    CaptureScreenTask(MonitorActivity activity) {
        this.activity = activity;
    }

    public void run() {
        final String path = "/bw/tempHead/" + NetworkState.currentUserId;
        final String name = activity.callId + ".jpg";
        activity.captureScreenToPath(path, name, 11);
    }
}
