/*
 * Runs after the user confirms clearing alarms. It deletes the current user's alarm records from
 * storage, then empties the fragment's list adapter so the screen matches the emptied store.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.widget.ConfirmCallback;

/**
 * 实现确认回调接口，用于清除报警记录
 */
class ClearConfirmCallback implements ConfirmCallback {
    final ClearAlarmClickListener onConfirm;
    ClearConfirmCallback(ClearAlarmClickListener onClickListenerInAlarmFragment_Alarm) {
        this.onConfirm = onClickListenerInAlarmFragment_Alarm;
    }

    @Override
    public void onConfirm() {
        DeviceDao.clearAlarmRecords(onConfirm.fragment.context, NetworkState.currentUserId);
        onConfirm.fragment.alarmAdapter.clearItems();
        // Without this notification the list would keep drawing the old rows even though the
        // adapter's items were cleared.
        onConfirm.fragment.alarmAdapter.notifyDataSetChanged();
    }
}
