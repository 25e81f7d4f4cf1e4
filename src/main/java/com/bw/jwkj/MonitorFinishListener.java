package com.bw.jwkj;

import com.bw.jwkj.utils.ActionListener;

/**
 * Hangs up the current call in MonitorActivity when the bound action reports it has finished.
 */
class MonitorFinishListener implements ActionListener {

    final MonitorActivity activity;

    MonitorFinishListener(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.hangUpCall();
    }
}
