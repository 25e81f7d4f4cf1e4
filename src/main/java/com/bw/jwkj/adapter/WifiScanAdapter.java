/*
 * Lists nearby Wi-Fi networks from WifiManager scan results, showing each SSID and a security
 * icon. The constructor starts a WifiScanThread. While scanning is true, that thread replaces
 * scanResults and connectionInfo and posts to WifiScanHandler. The handler refreshes the list on
 * the thread that created it. getCount also toggles the empty view, which is shown when Wi-Fi is
 * off or there are no results.
 */
package com.bw.jwkj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ipc.jsj.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class WifiScanAdapter extends BaseAdapter {
	
	WifiInfo connectionInfo;
	WifiManager wifiManager;
	List<ScanResult> scanResults = new ArrayList<>();
	/**
	 * Declared volatile so the scan thread sees the write made by stopScan.
	 */
	volatile boolean scanning;

	private Context context;
	private TextView emptyView;
	WifiScanHandler handler;
	WifiScanAdapter self;
    public WifiScanAdapter(Context context, TextView emptyView) {
        this.context = context;
        this.emptyView = emptyView;
        this.wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Created here so it binds to the constructing thread's looper, which must exist. The scan
		// thread then posts refreshes back to it.
		this.handler = new WifiScanHandler(this);
		this.scanning = true;
		this.self = this;
		// Scanning starts at once and stops when stopScan clears scanning.
		new WifiScanThread(this).start();
    }

    /**
     * Ends the scan thread after its current wait.
     */
    public void stopScan() {
        this.scanning = false;
    }
    

    @Override
    public int getCount() {
       
    	if(!wifiManager.isWifiEnabled()){
    		emptyView.setVisibility(View.VISIBLE);
    		return 0;
    	}
    	if(scanResults==null||scanResults.size()==0){
    		emptyView.setVisibility(View.VISIBLE);
    		return 0;
    	}
    	emptyView.setVisibility(View.GONE);
    	return scanResults.size();
    }

    @Override
    public Object getItem(int position) {
        return scanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View cachedView, ViewGroup parent) {
    	if(cachedView==null) {
    		LayoutInflater mInflater = LayoutInflater.from(this.context);
    		cachedView = mInflater.inflate(R.layout.list_infrared_wifi_item, null);
    	}
    	TextView nameTV = (TextView) cachedView.findViewById(R.id.text_name); 
    	ImageView typeImg = (ImageView) cachedView.findViewById(R.id.wifi_type);
    	ScanResult result = scanResults.get(position);
    	int authentication = 0;// 1 WEP, 2 WPA
		// indexOf > 0 skips a match at index 0. For "[WPA2-PSK-CCMP][ESS]" WPA is found at 1,
		// giving 2. WPA is checked before WEP, so it wins when both appear.
		if (result.capabilities.indexOf("WPA") > 0) {
			authentication = 2;
		} else if (result.capabilities.indexOf("WEP") > 0) {
			authentication = 1;
		}

		if (authentication == 0) {
			typeImg.setVisibility(View.GONE);
		} else {
			typeImg.setVisibility(View.VISIBLE);
		}
		nameTV.setText(result.SSID);
        return cachedView;
    }

}
