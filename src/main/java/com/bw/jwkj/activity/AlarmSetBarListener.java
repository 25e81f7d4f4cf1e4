/*
 * Reacts to value changes of a bar control by setting the background of the activity's add-alarm
 * item, with a zero or negative value taking the else branch.
 */
package com.bw.jwkj.activity;

import com.bw.lib.addBar.ValueChangeListener;
import com.ipc.jsj.R;

class AlarmSetBarListener implements ValueChangeListener {

    final AlarmSetActivity activity;

    AlarmSetBarListener(AlarmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        if (value > 0) {
            activity.addAlarmItem.setBackgroundResource(R.drawable.selector_setting_item);
        } else {
            activity.addAlarmItem.setBackgroundResource(R.drawable.selector_setting_item);
        }
    }

}
