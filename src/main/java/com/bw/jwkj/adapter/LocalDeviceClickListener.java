/*
 * Turns a tapped LAN device into a new Contact for the current user and opens
 * AddContactNextActivity with it.
 */
package com.bw.jwkj.adapter;

import android.content.Intent;
import android.view.View;

import com.bw.jwkj.activity.AddContactNextActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.model.LanDevice;

final class LocalDeviceClickListener implements
		android.view.View.OnClickListener {

	final LocalDeviceAdapter adapter;
	final LanDevice device;

	LocalDeviceClickListener(LocalDeviceAdapter adapter, LanDevice device) {
		this.adapter = adapter;
		this.device = device;
	}

	@Override
	public void onClick(View v) {
		Contact contact = new Contact();
		contact.contactId = this.device.deviceId;
		contact.contactType = this.device.type;
		contact.messageCount = 0;
		contact.activeUser = NetworkState.currentUserId;
		String ip = this.device.address.getHostAddress();
		Intent intent = new Intent();
		intent.setClass(this.adapter.context, AddContactNextActivity.class);
		// A password flag of 1 sends isCreatePassword false; any other value sends true.
		if (this.device.getPasswordFlag() == 1) {
			intent.putExtra("isCreatePassword", false);
		} else {
			intent.putExtra("isCreatePassword", true);
		}
		intent.putExtra("contact", contact);
		intent.putExtra("ipFlag",
				ip.substring(ip.lastIndexOf(".") + 1, ip.length()));
		this.adapter.context.startActivity(intent);
	}
}
