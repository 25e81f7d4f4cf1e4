/*
 * Shows the current user's system messages in a slide-expandable list and listens for two refresh
 * broadcasts while the activity lives. onCreate sets context before initViews, which passes it to
 * the message query and the adapter, and then registers the receiver. onDestroy unregisters the
 * receiver only when the receiverRegistered flag shows it was registered.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bw.jwkj.adapter.SysMsgAdapter;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.bw.lib.slideexpandable.ActionSlideExpandableListView;
import com.ipc.jsj.R;

import java.util.List;

public class SysMsgActivity extends BaseActivity implements View.OnClickListener {

	Context context;

	SysMsgAdapter msgAdapter;

	ActionSlideExpandableListView msgList;
	ImageView backBtn;

	/**
	 * Keeps onDestroy from unregistering a receiver that was never registered.
	 */
	boolean receiverRegistered = false;

	public BroadcastReceiver receiver = new SysMsgReceiver(this);

	@Override
	public int getActivityInfo_2() {
		return 27;
	}

	public void initViews() {
		this.msgList = (ActionSlideExpandableListView) findViewById(R.id.list_sys_msg);
		backBtn = (ImageView) findViewById(R.id.back_btn);

		backBtn.setOnClickListener(this);

		// Add content list
		List infos = DeviceDao.findSysMessages(this.context,
				NetworkState.currentUserId);

		msgAdapter = new SysMsgAdapter(this.context, infos);

		msgList.setAdapter(msgAdapter);
		msgList.setItemClickListener(new SysMsgSlideListener(this));
		// The action listener is bound to the view with id R.id.content inside each list item.
		msgList.setItemActionListener(new SysMsgSlideItemListener(this), R.id.content);
	}

	public void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.jwkj.REFRESH");
		filter.addAction("com.bw.jwkj.DELETE_REFESH");
		registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sysmsg);
		this.context = this;

		initViews();
		registerRefreshReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiverRegistered)
			unregisterReceiver(receiver);
	}

}
