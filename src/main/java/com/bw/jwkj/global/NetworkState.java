/*
 * Keeps app-wide static network facts: whether the device is connected, whether the network is
 * Wi-Fi, and the logged-in user id.
 */
package com.bw.jwkj.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {
	public static NetworkType networkType = NetworkType.NETWORK_WIFI;
	private static Boolean connected = false;
	public static String currentUserId = null;

	public static void setConnected(boolean value) {
		connected = value;
	}

	/**
	 * With no active network it records disconnected and leaves networkType as it was. Otherwise
	 * any type other than Wi-Fi, such as Ethernet, becomes NETWORK_2GOR3G, even when the network
	 * is not connected.
	 */
	public static boolean updateNetworkState(Context context) {
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.isConnected()) {
				isConnected = true;
				setConnected(true);
			} else {
				setConnected(false);
			}

			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				networkType = NetworkType.NETWORK_WIFI;
			} else {
				networkType = NetworkType.NETWORK_2GOR3G;
			}

		} else {
			setConnected(false);
		}
		return isConnected;
	}
}
