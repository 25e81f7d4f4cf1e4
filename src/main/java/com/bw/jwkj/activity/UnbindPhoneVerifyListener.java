package com.bw.jwkj.activity;

import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.OnConfirmListener;
import com.ipc.jsj.R;

class UnbindPhoneVerifyListener implements OnConfirmListener
{
	final UnbindPhoneActivity activity;
	
	final String email;
	final String phone;
	final String verifyCode;
	
	UnbindPhoneVerifyListener(UnbindPhoneActivity activity, String email, String phone, String verifyCode)
	{
		this.activity = activity;
		this.email = email;
		this.phone = phone;
		this.verifyCode = verifyCode;
	}

	@Override
	public void onConfirm()
	{
		String inputPwd = activity.inputPwdDialog.getInput();
		if ("".equals(inputPwd.trim()))
		{
			ToastUtils.show(activity.context, R.string.input_login_pwd);
		} else
		{
			activity.inputPwdDialog.hideIfShown(activity.dialogMask);
			if (activity.loadingDialog == null)
			{
				activity.loadingDialog = new DialogHelper(activity.context, activity.context.getResources().getString(R.string.verification), "", "", "");
				// 2: loading dialog
				activity.loadingDialog.setDialogType(2);
			}
			activity.loadingDialog.showDialogByType();
			UnbindPhoneTask task = new UnbindPhoneTask(activity, inputPwd, email, phone, verifyCode);
			task.execute();
		}
	}

}
