/*
 * Clears one device's alarm records. Nothing is deleted until the user confirms the dialog. Then
 * each record of the current user and this contact is deleted by its id, and the adapter reloads
 * and redraws.
 */
package com.bw.jwkj.activity;

import android.view.View;

import com.bw.jwkj.db.AlarmRecord;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.widget.ConfirmCallback;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

import java.util.List;

/**
 * 清除该设备的报警记录: asks first, then deletes this device's records and redraws the list.
 */
class ClearAlarmListener implements View.OnClickListener {
    final MessageActivity activity;

    ClearAlarmListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogHelper dialog = new DialogHelper(
                activity,
                activity.getResources().getString(R.string.delete_alarm_records),
                activity.getResources().getString(R.string.confirm_clear),
                activity.getResources().getString(R.string.clear),
                activity.getResources().getString(R.string.cancel)
        );
        dialog.setConfirmListener(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                List<AlarmRecord> records = DeviceDao.findAlarmRecords(activity, NetworkState.currentUserId,
                        activity.contact.contactId);
                // Records are deleted one by one by id. An empty list deletes nothing, but the
                // list is still reloaded.
                for (AlarmRecord record : records) {
                    DeviceDao.deleteAlarmRecord(activity, record.id);
                }
                activity.adapter.reload();
                activity.adapter.notifyDataSetChanged();
            }
        });
        dialog.showDialogByType();
    }
}
