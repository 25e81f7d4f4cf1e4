/*
 * Polls Wi-Fi state while the adapter's scanning flag is true. When Wi-Fi is off, it posts a
 * refresh every second. Otherwise it starts a scan, stores the latest results and posts a refresh
 * every 15 seconds.
 */
package com.bw.jwkj.adapter;

public class WifiScanThread extends Thread {

final WifiScanAdapter adapter;
public WifiScanThread(WifiScanAdapter adapter){
	super();
	this.adapter = adapter;
}
		@Override
		public void run() {

			while (adapter.scanning) {

				if (!adapter.wifiManager.isWifiEnabled()) {
				
					try {
						adapter.handler.sendEmptyMessage(0);
						Thread.sleep(1000 );
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				adapter.connectionInfo = adapter.wifiManager.getConnectionInfo();
				adapter.wifiManager.startScan();
				// getScanResults returns the results of the last finished scan, because startScan
				// does not wait for the new one.
				adapter.scanResults = adapter.wifiManager.getScanResults();
				adapter.handler.sendEmptyMessage(0);
				try {
					Thread.sleep(15 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}
	
}
