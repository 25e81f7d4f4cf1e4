package com.bw.jwkj;

import com.bw.jwkj.widget.ConfirmCallback;

/**
 * On confirmation, opens the check dialog with the value given at construction.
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
        activity.showCheckDialog(value);
    }
}
