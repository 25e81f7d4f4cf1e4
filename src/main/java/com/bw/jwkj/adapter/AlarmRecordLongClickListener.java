/*
 * Handles a long press on an alarm record row by asking, in a dialog that names the record's
 * device ID, whether to delete it. Confirming hands off to DeleteAlarmConfirmListener, which reads
 * the adapter and record kept here.
 */
package com.bw.jwkj.adapter;

import android.view.View;

import com.bw.jwkj.db.AlarmRecord;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

final class AlarmRecordLongClickListener implements View.OnLongClickListener {
	final AlarmRecordAdapter adapter;
	final AlarmRecord record;
	AlarmRecordLongClickListener(AlarmRecordAdapter adapter, AlarmRecord record) {
		this.adapter = adapter;
		this.record = record;
	}
	@Override
	public boolean onLongClick(View v) {
		DialogHelper dialog = new DialogHelper(adapter.context, adapter.context.getResources().getString(R.string.delete_alarm_records), 
				adapter.context.getResources().getString(R.string.are_you_sure_delete) + " "
				+ record.deviceId + "?", adapter.context.getResources().getString(R.string.delete), adapter.context.getResources().getString(R.string.cancel));
		dialog.setConfirmListener(new DeleteAlarmConfirmListener(this));
		dialog.showDialogByType();
		// Returning true consumes the long press, so no click fires after it.
		return true;
	}
}
