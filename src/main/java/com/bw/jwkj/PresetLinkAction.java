/*
 * Carries a MonitorActivity and a preset index; when the user confirms, onConfirm passes that
 * index to the activity's showDefenceAreaDialog.
 */
package com.bw.jwkj;

import com.bw.jwkj.widget.ConfirmCallback;

/**
 * Opens the alarm-area choice for the preset index once the user confirms.
 */
class PresetLinkAction implements ConfirmCallback {
    final MonitorActivity activity;
    final int presetIndex;

    PresetLinkAction(MonitorActivity activity, int value) {
        this.activity = activity;
        this.presetIndex = value;
    }

    @Override
    public void onConfirm() {
        activity.showDefenceAreaDialog(presetIndex);
    }
}
