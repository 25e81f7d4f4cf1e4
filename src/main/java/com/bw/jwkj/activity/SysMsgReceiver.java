/*
 * Refreshes the system-message screen on two broadcasts. "REFRESH" reloads the existing adapter in
 * place. "DELETE_REFESH" re-queries the current user's system messages from the database and
 * installs a new adapter on the list.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.adapter.SysMsgAdapter;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;

import java.util.List;

class SysMsgReceiver extends BroadcastReceiver
{
	final SysMsgActivity activity;
	
	SysMsgReceiver(SysMsgActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.bw.jwkj.REFRESH"))
		{
			activity.msgAdapter.reload();
		} 
		else if (intent.getAction().equals("com.bw.jwkj.DELETE_REFESH"))
		{
			// Uses the user id from NetworkState, so messages are those of whoever is signed in at
			// the moment of the broadcast.
			List data = DeviceDao.findSysMessages(activity.context, NetworkState.currentUserId);
			// The field is replaced as well as the list's adapter because SysMsgSlideListener
			// reaches the adapter through activity.msgAdapter on every slide.
			activity.msgAdapter = new SysMsgAdapter(activity.context, data);
			activity.msgList.setAdapter(activity.msgAdapter);
		}
	}

}
