package com.bw.jwkj;

import com.bw.jwkj.widget.ConfirmCallback;

/**
 * Same as ShowTipAction: confirming shows the check dialog for the stored value.
 */
class ShowAlertAction implements ConfirmCallback {
    final MonitorActivity activity;
    final String value;

    ShowAlertAction(MonitorActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onConfirm() {
        activity.showCheckDialog(value);
    }
}
