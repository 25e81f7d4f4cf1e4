/*
 * Confirm handler for the password prompt before unbinding a phone. A blank entry shows a toast
 * and leaves the prompt open. Otherwise the prompt is hidden and the loading dialog is shown,
 * created once and reused. An UnbindPhoneTask then starts with the typed password and the phone,
 * country code and verify code captured at construction. The task dismisses the loading dialog for
 * most results.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.OnConfirmListener;
import com.ipc.jsj.R;

class UnbindPhoneVerifyListener implements OnConfirmListener
{
	final UnbindPhoneActivity activity;
	
	final String phone;
	final String countryCode;
	final String verifyCode;
	
	UnbindPhoneVerifyListener(UnbindPhoneActivity activity, String phone, String countryCode, String verifyCode)
	{
		this.activity = activity;
		this.phone = phone;
		this.countryCode = countryCode;
		this.verifyCode = verifyCode;
	}

	@Override
	public void onConfirm()
	{
		String inputPwd = activity.inputPwdDialog.getInput();
		// Only this emptiness check uses the trimmed text; the untrimmed input is what gets sent
		// as the password.
		if ("".equals(inputPwd.trim()))
		{
			ToastUtils.show(activity.context, R.string.input_login_pwd);
		} else
		{
			activity.inputPwdDialog.hideIfShown(activity.dialogMask);
			// UnbindPhoneTask nulls this field after dismissing it, so a later confirm creates a
			// new dialog.
			if (activity.loadingDialog == null)
			{
				activity.loadingDialog = new DialogHelper(activity.context, activity.context.getResources().getString(R.string.verification), "", "", "");
				// 2: loading dialog
				activity.loadingDialog.setDialogType(2);
			}
			activity.loadingDialog.showDialogByType();
			new UnbindPhoneTask(activity, inputPwd, phone, countryCode, verifyCode).execute();
		}
	}

}
