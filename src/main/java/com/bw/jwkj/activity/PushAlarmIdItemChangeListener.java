/*
 * Listener for the alarm-id bar's value changes; each change resets the add-alarm item's
 * background to the setting-item selector.
 */
package com.bw.jwkj.activity;

import com.bw.lib.addBar.ValueChangeListener;
import com.ipc.jsj.R;

/**
 * Restyles the add-alarm item whenever the number of ids on the bar changes.
 */
class PushAlarmIdItemChangeListener implements ValueChangeListener {
    final AlarmPushAccountActivity activity;

    PushAlarmIdItemChangeListener(AlarmPushAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        // The new count in value is not read; every change applies the same drawable.
        activity.addAlarmItem.setBackgroundResource(R.drawable.selector_setting_item);
    }
}
