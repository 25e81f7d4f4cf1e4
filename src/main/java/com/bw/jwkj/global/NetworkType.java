/*
 * Lets NetworkState tell Wi-Fi from every other active network type.
 */
package com.bw.jwkj.global;

public enum NetworkType {
	NETWORK_2GOR3G, NETWORK_WIFI,
}
