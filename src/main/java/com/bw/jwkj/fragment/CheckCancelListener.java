package com.bw.jwkj.fragment;

import android.content.DialogInterface;

class CheckCancelListener implements DialogInterface.OnCancelListener {
	final ContactMenuListener owner;

	CheckCancelListener(ContactMenuListener owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog sets passwordCheckCancelled back to true.
		owner.frag.passwordCheckCancelled = true;
	}
}
