package com.bw.jwkj.fragment;

import android.content.DialogInterface;

class ModeCancelListener implements DialogInterface.OnCancelListener {
	final ContactActionListener owner;

	ModeCancelListener(ContactActionListener owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog sets isContactReceiverRegistered back to true.
		owner.frag.isContactReceiverRegistered = true;
	}
}
