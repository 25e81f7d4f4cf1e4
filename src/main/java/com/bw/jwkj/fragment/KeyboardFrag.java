/*
 * Shows the current user's stored alarm records in a list, with a clear button handled by
 * ClearAlarmClickListener. The records are loaded once in initViews. A receiver for the
 * REFRESH_ALARM_RECORD action is registered in onCreateView and released in onDestroy, with
 * isReceiverRegistered guarding the release.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bw.jwkj.adapter.AlarmRecordAdapter;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.ipc.jsj.R;

import java.util.List;

public class KeyboardFrag extends AbsFragment {
	/**
	 * 	显示报警记录
	 */
	private ListView alarmList ;
	
	/**
	 * 清除按钮
	 */
	private ImageView clearButton ;
	
	/**
	 * The same list instance is passed to the adapter, so this field and the adapter both refer to
	 * it.
	 */
	private List alarmRecords ;
	
	/**
	 * 报警消息适配器
	 */
	AlarmRecordAdapter alarmAdapter ;
	
	/**
	 * 标志广播接收器是否已经注册
	 */
	private boolean isReceiverRegistered = false ;
	
	public void initViews(View parentView)
	{
		clearButton = (ImageView)parentView.findViewById(R.id.clear) ;
		alarmList = (ListView)parentView.findViewById(R.id.list_allarm) ;
		alarmRecords = DeviceDao.getAlarmRecords(context, NetworkState.currentUserId) ;
		alarmAdapter = new AlarmRecordAdapter(context, alarmRecords, "") ;
		alarmList.setAdapter(alarmAdapter) ;
		clearButton.setOnClickListener(new ClearAlarmClickListener(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_keyboard, container, false) ;
		initViews(view) ;
		registerAlarmReceiver() ;
		return view ;
	}
	
	/**
	 * Listens for a single action; the updates themselves are done by KeyboardAlarmReceiver, which
	 * holds this fragment.
	 */
	public void registerAlarmReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.REFRESH_ALARM_RECORD") ;
		context.registerReceiver(alarmReceiver, filter) ;
		isReceiverRegistered = true;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy() ;
		// The flag is cleared before unregistering, so a second onDestroy does not unregister
		// again.
		if(isReceiverRegistered)
		{
			isReceiverRegistered = false ;
			context.unregisterReceiver(alarmReceiver) ;
		}
	}

	/**
	 * Initialized with the instance, so it already exists when onCreateView registers it.
	 */
	BroadcastReceiver alarmReceiver = new KeyboardAlarmReceiver(this);
}
