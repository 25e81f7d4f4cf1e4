/*
 * Confirm action of the password prompt on the email screen: it checks the entry, swaps the prompt
 * for a progress dialog and starts ModifyAccountEmailTask, which later closes that dialog.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.OnConfirmListener;
import com.ipc.jsj.R;

/**
 * On confirm, reads the login password, shows a progress dialog and submits the email ("" unbinds
 * it).
 */
class EmailConfirmListener implements OnConfirmListener {

	/**
	 * Fixed when the listener is built, so later edits to the field do not change what is sent.
	 */
	final String email;
	final ModifyAccountEmailActivity activity;
	EmailConfirmListener(ModifyAccountEmailActivity activity, final String email) {
		this.activity = activity;
		this.email = email;
	}

	@Override
	public void onConfirm() {
		String password = activity.inputDialog.getInput();
		// A blank entry leaves the prompt open; otherwise the password is sent untrimmed.
		if ("".equals(password.trim())) {
			ToastUtils.show(activity.context, R.string.input_login_pwd);
			return;
		}
		activity.inputDialog.hideIfShown(activity.maskLayout);
		activity.progressDialog = new DialogHelper(activity.context, activity.context.getResources()
				.getString(R.string.verification), "", "", "");
		activity.progressDialog.setDialogType(2);
		activity.progressDialog.showDialogByType();
		new ModifyAccountEmailTask(activity, password, email).execute();
	}
}
