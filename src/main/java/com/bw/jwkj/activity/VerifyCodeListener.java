/*
 * When the password dialog is confirmed, checks that a login password was entered, hides the input
 * dialog and shows a verification progress dialog. It then starts ModifyPhoneWithCodeTask with the
 * password and the phone, country code and code given at construction.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.OnConfirmListener;
import com.ipc.jsj.R;

class VerifyCodeListener implements OnConfirmListener {

	final String phone;
	final String countryCode;
	final String code;
	final ModifyAccountPhoneActivity2 activity;
	VerifyCodeListener(ModifyAccountPhoneActivity2 activity, final String phone, final String countryCode, final String code) {
		this.activity = activity;
		this.phone = phone;
		this.countryCode = countryCode;
		this.code = code;
	}
	
	@Override
	public void onConfirm() {
		String password = activity.inputDialog.getInput();
		// A blank or whitespace-only password shows a prompt and leaves the input dialog open.
		if ("".equals(password.trim())) {
			ToastUtils.show(activity.context, R.string.input_login_pwd);
			return;
		}
		activity.inputDialog.hideIfShown(activity.maskLayout);
		// An existing progress dialog is reused. A new one with dialog type 2 is created only when
		// none is held.
		if (activity.progressDialog == null) {
			activity.progressDialog = new DialogHelper(activity.context, activity.context.getResources()
					.getString(R.string.verification), "", "", "");
			activity.progressDialog.setDialogType(2);
		}
		activity.progressDialog.showDialogByType();
		new ModifyPhoneWithCodeTask(activity, password, phone, countryCode, code).execute();
	}
}
