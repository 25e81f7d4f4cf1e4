/*
 * Receiver owned by a KeyboardFrag. alarmAdapter reloads its records before notifyDataSetChanged,
 * so the list redraws from the new data rather than the old.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 报警记录更新: reloads the alarm record list on com.bw.REFRESH_ALARM_RECORD.
 */
class KeyboardAlarmReceiver extends BroadcastReceiver {
	final KeyboardFrag fragment;

	KeyboardAlarmReceiver(KeyboardFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.bw.REFRESH_ALARM_RECORD")) {
			fragment.alarmAdapter.reload();
			fragment.alarmAdapter.notifyDataSetChanged();
		}
	}
}
