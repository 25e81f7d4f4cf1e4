package com.bw.jwkj.activity;

import com.bw.jwkj.db.AlarmMask;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.widget.ConfirmCallback;

/**
 * Confirming deletes the mask for the current user from the database, then removes it from the
 * activity's list and bar at the same position.
 */
class AlarmMaskRemoveCallback implements ConfirmCallback
{

    AlarmMaskRemoveCallback(AlarmSetItemClickListener listener, AlarmMask alarmMask, int i)
    {
        
        outer = listener;
        mask = alarmMask;
        position = i;
    }

    @Override
    public void onConfirm()
    {
                     
            com.bw.jwkj.db.DeviceDao.deleteAlarmMask(outer.activity.context, NetworkState.currentUserId, mask.deviceId);
            // alarmItems and addBar are removed at the same index, so they must stay aligned. The
            // position is captured when this callback is built.
            outer.activity.alarmItems.remove(position);
            outer.activity.addBar.removeItem(position);
        
    }

    final AlarmSetItemClickListener outer;
    final AlarmMask mask;
    final int position;
}
