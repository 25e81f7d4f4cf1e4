/*
 * Confirm callback that deletes the current user's alarm records from the database, then refills
 * the activity's adapter from the database and redraws the list.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.widget.ConfirmCallback;

class AlarmRecordListener implements ConfirmCallback {

    final AlarmRecordActivity activity;

    AlarmRecordListener(AlarmRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        DeviceDao.clearAlarmRecords(activity.context, NetworkState.currentUserId);

        // reload must run before the notify, because reload is what replaces the adapter's list;
        // notifying first would redraw the records that were just deleted.
        activity.adapter.reload();
        activity.adapter.notifyDataSetChanged();
    }

}
