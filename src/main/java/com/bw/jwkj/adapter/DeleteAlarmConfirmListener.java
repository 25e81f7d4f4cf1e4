/*
 * On confirm, deletes the long-pressed alarm record by its id through DeviceDao, then sends the
 * "com.bw.REFRESH_ALARM_RECORD" broadcast so listening screens can reload.
 */
package com.bw.jwkj.adapter;

import android.content.Intent;

import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.widget.ConfirmCallback;

final class DeleteAlarmConfirmListener implements ConfirmCallback {
	final AlarmRecordLongClickListener parent;
	DeleteAlarmConfirmListener(AlarmRecordLongClickListener parent) {
		this.parent = parent;
	}
	@Override
	public void onConfirm() {
		DeviceDao.deleteAlarmRecord(parent.adapter.context, parent.record.id);
		Intent intent = new Intent();
		intent.setAction("com.bw.REFRESH_ALARM_RECORD");
		parent.adapter.context.sendBroadcast(intent);
	}
}
