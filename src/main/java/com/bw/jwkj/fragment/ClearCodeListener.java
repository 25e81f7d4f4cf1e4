/*
 * Runs when the clear is confirmed: it shows the shared tipDialog with the clearing message,
 * records the item on the fragment and sends setDefenceAreaState with 1 as the last argument.
 */
package com.bw.jwkj.fragment;

import android.view.View;

import com.bw.jwkj.widget.ConfirmCallback;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * 清码确认: clears one learned item. bindStatus 1 makes DefenceLinkReceiver take the clear path,
 * and presetIndex/presetValue keep the item for the reply and any resend.
 */
class ClearCodeListener implements ConfirmCallback {
	final DefenceLinkControlFrag fragment;
	final int area;
	final int item;
	final View view;

	ClearCodeListener(DefenceLinkControlFrag fragment, int area, int item, View view) {
		this.fragment = fragment;
		this.area = area;
		this.item = item;
		this.view = view;
	}

	@Override
	public void onConfirm() {
		if (fragment.tipDialog == null) {
			fragment.tipDialog = new DialogHelper(fragment.context,
					fragment.context.getResources().getString(R.string.clear_code), "", "", "");
			fragment.tipDialog.setDialogType(2);
		}
		fragment.tipDialog.showLoadingWithMessage(
				fragment.context.getResources().getString(R.string.clearing));
		// All three are set before the request goes out, e.g. area 2, item 5 leaves presetIndex 2
		// and presetValue 5 for whatever reply comes back.
		fragment.bindStatus = 1;
		fragment.presetIndex = area;
		fragment.presetValue = item;
		P2PHandler.getInstance().setDefenceAreaState(fragment.contact.contactId,
				fragment.contact.contactPassword, area, item, 1);
	}
}
