package com.bw.jwkj.fragment;

import android.content.DialogInterface;

class ModeCancelListener implements DialogInterface.OnCancelListener {
	final ContactActionListener owner;

	ModeCancelListener(ContactActionListener owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog sets passwordCheckCancelled back to true.
		owner.frag.passwordCheckCancelled = true;
	}
}
