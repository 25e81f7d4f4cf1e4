/*
 * Opens a screen for the tapped device row, choosing by the adapter's mode: 1001 messages, 1002
 * image browser, 1003 playback. Any other mode does nothing.
 */
package com.bw.jwkj.adapter;

import android.view.View;

import com.bw.jwkj.db.Contact;

final class DeviceItemClickListener implements android.view.View.OnClickListener {

	final DeviceListAdapter adapter;
	DeviceItemClickListener(DeviceListAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		DeviceViewHolder holder = (DeviceViewHolder) v.getTag();
		// getView stored the holder on the row's tag and the Contact on idText's tag.
		Contact oneDevice = (Contact) holder.idText.getTag();

		switch (adapter.mode) {
		case 1001:
			adapter.openMessage(oneDevice);
			break;
		case 1002:
			adapter.openImageBrowser(oneDevice);
			break;
		case 1003:
			adapter.openPlayback(oneDevice);
			break;
		}
	}
}
