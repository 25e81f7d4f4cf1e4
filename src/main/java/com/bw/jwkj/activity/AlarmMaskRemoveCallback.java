/*
 * Confirm action for removing one alarm mask from AlarmSetActivity. On confirm it deletes the mask
 * for the current user from the database, then removes the same index from the activity's
 * alarmItems list and add bar, which must still line up.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.db.AlarmMask;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.widget.ConfirmCallback;

class AlarmMaskRemoveCallback implements ConfirmCallback
{

    AlarmMaskRemoveCallback(AlarmSetItemClickListener listener, AlarmMask alarmMask, int position)
    {
        
        this.listener = listener;
        mask = alarmMask;
        this.position = position;
    }

    @Override
    public void onConfirm()
    {
                     
            // The row is deleted by user id and device id, not by list position.
            com.bw.jwkj.db.DeviceDao.deleteAlarmMask(listener.activity.context, NetworkState.currentUserId, mask.deviceId);
            listener.activity.alarmItems.remove(position);
            listener.activity.addBar.removeItem(position);
        
    }

    final AlarmSetItemClickListener listener;
    final AlarmMask mask;
    /**
     * Taken when the dialog is built; it must still index the same mask in both alarmItems and the
     * add bar when onConfirm runs.
     */
    final int position;
}
