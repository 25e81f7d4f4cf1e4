/*
 * Lists nearby Wi-Fi networks through a WifiScanAdapter, which also gets the no-Wi-Fi text view.
 * Item taps go to WifiItemClickListener, the back image finishes the activity, and onDestroy stops
 * the adapter's scan.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.jwkj.adapter.WifiScanAdapter;
import com.ipc.jsj.R;

public class WifiListActivity extends BaseActivity implements View.OnClickListener{
	ListView wifiListView;
	ImageView backImage;
	TextView noWifiText;
	Context context;
	WifiScanAdapter wifiAdapter;
	String wifiName;
	int wifiType;
	
	public void initViews(){
		noWifiText = (TextView) findViewById(R.id.tv_no_wifi);
		backImage = (ImageView) findViewById(R.id.img_back);
		backImage.setOnClickListener(this);
		wifiListView = (ListView)findViewById(R.id.lv_wifi_list);
		// The adapter receives noWifiText as well as the activity.
		wifiAdapter = new WifiScanAdapter(this, noWifiText);
		wifiListView.setAdapter(wifiAdapter);
		wifiListView.setOnItemClickListener(new WifiItemClickListener(this));
	}
	@Override
	public int getActivityInfo_2() {
		
		return 50;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_back:	
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_wifi_list);
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping here keeps the adapter's scan from running after the activity is gone.
		wifiAdapter.stopScan();
	}
}
