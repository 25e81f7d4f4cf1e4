/*
 * Applies device replies about storage to SdCardFrag. SD and USB total and free space are written
 * as text with an M suffix, and a successful format triggers a fresh capacity query. Every reply
 * except the ACKs ends loading through showIdle. ACK branches resend using sdCapacityCommand or
 * formatStorageId, which the fragment must keep from the original request.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * 存储信息的设备回复: SD and USB capacity (in MB), and the SD format result (0 done). ACK 9999 is a
 * wrong password (settings close), 9998 a network error (the same request is sent again).
 */
class SdCardReceiver extends BroadcastReceiver {
	final SdCardFrag fragment;

	SdCardReceiver(SdCardFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.bw.RET_GET_SD_CARD_CAPACITY")) {
			// Missing extras read as 0, so an absent value shows as 0M; a total of 7580 shows as
			// 7580M.
			fragment.sdCapacityValue = intent.getIntExtra("total_capacity", 0);
			fragment.sdRemainValue = intent.getIntExtra("remain_capacity", 0);
			fragment.sdCardId = intent.getIntExtra("SDcardID", 0);
			// The format target follows the card id last reported, so a later format or its resend
			// goes to that card.
			fragment.formatStorageId = fragment.sdCardId;
			fragment.sdCapacityText.setText(fragment.sdCapacityValue + "M");
			fragment.sdRemainText.setText(fragment.sdRemainValue + "M");
			fragment.showIdle();
		} else if (action.equals("com.bw.RET_GET_USB_CAPACITY")) {
			fragment.usbCapacityValue = intent.getIntExtra("total_capacity", 0);
			fragment.usbCapacityText.setText(fragment.usbCapacityValue + "M");
			fragment.usbRemainText.setText(intent.getIntExtra("remain_capacity", 0) + "M");
			fragment.showIdle();
		} else if (action.equals("com.bw.RET_GET_SD_CARD_FORMAT")) {
			if (intent.getIntExtra("result", -1) == 0) {
				ToastUtils.show(fragment.context, R.string.modify_success);
				// After a successful format, capacity is requested again so that the free space
				// shown is the new figure.
				P2PHandler.getInstance().getSdCardCapacity(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.sdCapacityCommand);
			} else {
				ToastUtils.show(fragment.context, R.string.operator_error);
			}
			fragment.showIdle();
		} else if (action.equals("com.bw.RET_DEVICE_NOT_SUPPORT")) {
			ToastUtils.show(fragment.context, R.string.not_support);
			fragment.showIdle();
		} else if (action.equals("com.bw.ACK_GET_SD_CARD_CAPACITY")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().getSdCardCapacity(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.sdCapacityCommand);
			}
		} else if (action.equals("com.bw.ACK_GET_SD_CARD_FORMAT")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				P2PHandler.getInstance().setSdFormat(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.formatStorageId);
			} else if (result == 9996) {
				ToastUtils.show(fragment.context, R.string.insufficient_permissions);
				fragment.showIdle();
			}
		}
	}

	private void sendPasswordError() {
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
		fragment.context.sendBroadcast(errorIntent);
	}
}
