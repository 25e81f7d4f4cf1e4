package com.bw.jwkj;

import com.bw.jwkj.widget.ConfirmCallback;

/**
 * On confirmation, switches the view to the alarming device: a known one at once, an unknown
 * one after its password.
 */
class ShowTipAction implements ConfirmCallback {
    final MonitorActivity activity;
    final String value;

    ShowTipAction(MonitorActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onConfirm() {
        activity.handleAlarm(value);
    }
}
