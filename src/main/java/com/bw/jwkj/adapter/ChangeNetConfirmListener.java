/*
 * Runs once the user confirms the network-change dialog, passing the tapped row's security flag
 * and SSID from the adapter's arrays to the fragment's modifyNet.
 */
package com.bw.jwkj.adapter;

import com.bw.jwkj.widget.ConfirmCallback;

final class ChangeNetConfirmListener implements ConfirmCallback {
	final WifiItemClickListener parent;
	ChangeNetConfirmListener(WifiItemClickListener parent) {
		this.parent = parent;
	}
	@Override
	public void onConfirm() {
		parent.adapter.netControlFragment.modifyNet(this.parent.adapter.securityFlags[parent.position], this.parent.adapter.ssids[parent.position]);
	}
}
