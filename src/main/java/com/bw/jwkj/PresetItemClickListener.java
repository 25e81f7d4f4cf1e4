/*
 * Maps the eight preset item views to positions 0 to 7 and passes the chosen one, with the slot
 * fixed at construction, to setAlarmPresetMotorPos. Clicks on views with other ids do nothing.
 */
package com.bw.jwkj;

import android.view.View;

import com.ipc.jsj.R;

class PresetItemClickListener implements View.OnClickListener {

    final MonitorActivity activity;

    /**
     * Slot given by the creator and passed unchanged as the second argument on every click.
     */
    final int slot;

    PresetItemClickListener(MonitorActivity activity, int slot) {
        this.activity = activity;
        this.slot = slot;
    }

    public void onClick(View v) {
        // item_one gives 0 and item_eight gives 7.
        switch (v.getId()) {
            case R.id.item_one:
                activity.setAlarmPresetMotorPos(0, slot);
                break;
            case R.id.item_two:
                activity.setAlarmPresetMotorPos(1, slot);
                break;
            case R.id.item_three:
                activity.setAlarmPresetMotorPos(2, slot);
                break;
            case R.id.item_four:
                activity.setAlarmPresetMotorPos(3, slot);
                break;
            case R.id.item_five:
                activity.setAlarmPresetMotorPos(4, slot);
                break;
            case R.id.item_six:
                activity.setAlarmPresetMotorPos(5, slot);
                break;
            case R.id.item_seven:
                activity.setAlarmPresetMotorPos(6, slot);
                break;
            case R.id.item_eight:
                activity.setAlarmPresetMotorPos(7, slot);
                break;
        }
    }
}
