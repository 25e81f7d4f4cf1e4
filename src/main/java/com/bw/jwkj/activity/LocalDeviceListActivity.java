/*
 * Lists local devices through LocalDeviceAdapter with a back button. For its whole life it listens
 * for the "com.bw.ADD_CONTACT_SUCCESS" broadcast through DeviceAddReceiver. onCreate registers the
 * receiver; onDestroy unregisters it only while the registered flag is set.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.bw.jwkj.adapter.LocalDeviceAdapter;
import com.ipc.jsj.R;

public class LocalDeviceListActivity extends BaseActivity implements OnClickListener {
	private ImageView backButton;
	private ListView deviceList;
	LocalDeviceAdapter adapter;
	private Context context;
	public void initViews(){
		backButton = (ImageView) findViewById(R.id.back_btn);
		deviceList = (ListView) findViewById(R.id.list_local_device);
		adapter = new LocalDeviceAdapter(this);
		deviceList.setAdapter(adapter);
		backButton.setOnClickListener(this);
	}
	
	public void registerDeviceAddReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.ADD_CONTACT_SUCCESS");
		// Registration goes through the context field, so onCreate must assign context before
		// calling this.
		context.registerReceiver(deviceAddReceiver, filter);
		// Set only after registerReceiver returns, so onDestroy unregisters only what was
		// registered.
		registered = true;
	}
	
	/**
	 * Built with this activity when the instance is constructed, before onCreate runs.
	 */
	private BroadcastReceiver deviceAddReceiver = new DeviceAddReceiver(this);
	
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
	
	boolean registered;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_local_device_list);
		initViews();
		registerDeviceAddReceiver();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag guard together with the reset below keeps unregisterReceiver from running twice
		// for the same registration.
		if(registered){
			context.unregisterReceiver(deviceAddReceiver);
			registered = false;
		}
	}
	@Override
	public int getActivityInfo_2() {
		return 44;
	}	
}
