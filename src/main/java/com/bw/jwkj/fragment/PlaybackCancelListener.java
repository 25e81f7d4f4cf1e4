package com.bw.jwkj.fragment;

import android.content.DialogInterface;

class PlaybackCancelListener implements DialogInterface.OnCancelListener {
	final ContactPlaybackMenuListener owner;

	PlaybackCancelListener(ContactPlaybackMenuListener owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog sets passwordCheckCancelled back to true again.
		owner.frag.passwordCheckCancelled = true;
	}
}
