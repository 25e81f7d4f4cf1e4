package com.bw.jwkj.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog sets resendEnabled to true. ResendPhoneCodeTask checks this flag before
 * prompting.
 */
class CancelDialogListener implements DialogInterface.OnCancelListener {
	final ModifyAccountPhoneActivity2 activity;
	CancelDialogListener(ModifyAccountPhoneActivity2 activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.resendEnabled = true;
	}
}
