/*
 * When the dialog is confirmed, saves the activity's email settings by calling saveEmailSetting
 * with false.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.widget.ConfirmCallback;

class EmailDialogCallback implements ConfirmCallback {
	final ModifyBoundEmailActivity activity;
	EmailDialogCallback(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
	public void onConfirm() {
		activity.saveEmailSetting(false);
	}
}
