/*
 * Refreshes the scan list whenever the scan thread posts a message, running notifyDataSetChanged
 * on the handler's own thread whatever the message holds.
 */
package com.bw.jwkj.adapter;

import android.os.Handler;
import android.os.Message;

public class WifiScanHandler extends Handler {

	final WifiScanAdapter adapter;
	public WifiScanHandler(WifiScanAdapter adapter){
		super();
		this.adapter = adapter;
	}
	

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.self.notifyDataSetChanged();
		}

}
