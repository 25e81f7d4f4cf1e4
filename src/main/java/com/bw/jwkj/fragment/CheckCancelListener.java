package com.bw.jwkj.fragment;

import android.content.DialogInterface;

class CheckCancelListener implements DialogInterface.OnCancelListener {
	final ContactMenuListener owner;

	CheckCancelListener(ContactMenuListener owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog sets isContactReceiverRegistered back to true.
		owner.frag.isContactReceiverRegistered = true;
	}
}
