/*
 * Adds an alarm mask to AlarmSetActivity when an add-success broadcast arrives. The receiver reads
 * the AlarmMask extra, then appends its device id to the activity's add bar and the mask to
 * alarmItems, so both stay in step.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.db.AlarmMask;

class AlarmMaskAddReceiver extends BroadcastReceiver
{

    AlarmMaskAddReceiver(AlarmSetActivity activity)
    {
        
        this.activity = activity;
        
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any other action reaching this receiver is ignored.
        if(intent.getAction().equals("com.bw.ADD_ALARM_MASK_ID_SUCCESS"))
        {
            AlarmMask alarmMask = (AlarmMask)intent.getSerializableExtra("alarmMask");
           // The bar and alarmItems are appended together, so index i names the same mask in both;
           // AlarmMaskRemoveCallback relies on this when it removes one position from each.
           activity.addBar.addItem(alarmMask.deviceId);
           activity.alarmItems.add(alarmMask);
        }
    }

    final AlarmSetActivity activity;
}
