/*
 * Sends an account update in the background that carries the password, phone, country code, verify
 * code and a "1" flag, keeping the stored email. On code 0 it blanks the local phone and country
 * code, shows a toast and closes the screen. Code 3 reports a wrong password, 998 resends the same
 * request, 23 broadcasts a session error, and anything else reports an operation error. The
 * loading dialog opened by UnbindPhoneVerifyListener is dismissed for 0, 3 and other codes.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bw.jwkj.model.AccountInfo;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.network.NetManager;

class UnbindPhoneTask extends AsyncTask<Object, Object, Object> {
	final UnbindPhoneActivity activity;
    /**
     * The request values are kept so a retry can resend exactly the same request.
     */
    private String password;
    private String phone;
    private String countryCode;
    private String verifyCode;

	
	public UnbindPhoneTask(UnbindPhoneActivity activity, String password, String phone, String countryCode, String verifyCode) {
		this.activity = activity;
        this.password = password;
        this.phone = phone;
        this.countryCode = countryCode;
        this.verifyCode = verifyCode;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// One-second pause before the request; an interrupt is only logged and the request
			// still goes out.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo(activity.context);
		// The user id comes from NetworkState, and the email and session id from the stored
		// account.
		return NetManager.getInstance(activity.context).setAccountInfo(NetworkState.currentUserId, phone, accountInfo.email, countryCode, accountInfo.sessionId, password, "1", verifyCode);
	}

	@Override
	protected void onPostExecute(Object  result) {
		switch((Integer)result) 
		{
		case 0:
			if(activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) 
			{
				activity.loadingDialog.dismissDialog();
				// Clearing the field makes UnbindPhoneVerifyListener build a fresh dialog on the
				// next attempt.
				activity.loadingDialog = null;
			}
			// Re-reads the stored account and blanks only phone and country code, so its other
			// fields keep their values.
			AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo(activity.context);
			accountInfo.phone = "";
			accountInfo.countryCode = "";
            AccountManager.getInstance().saveAccount(activity.context, accountInfo);
			ToastUtils.show(activity.context, R.string.modify_success);
			activity.finish();
			break;
		case 3:
			if(activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) 
			{
				activity.loadingDialog.dismissDialog();
				activity.loadingDialog = null;
			}
			ToastUtils.show(activity.context, R.string.password_error);
			break;
		case 998:
			// retry
			new UnbindPhoneTask(activity, password, phone, countryCode, verifyCode).execute();
			break;
		case 23:
			Intent sessionError = new Intent();
	        sessionError.setAction("com.bw.SESSION_ID_ERROR");
	        // The dialog is not dismissed here; TestMainActionReceiver handles the broadcast by
	        // logging out and finishing the main screen.
	        MyApp.instance.sendBroadcast(sessionError);
			break;
			default:
				if(activity.loadingDialog != null && activity.loadingDialog.isDialogShowing())
				{
					activity.loadingDialog.dismissDialog();
					activity.loadingDialog = null;
				}
				ToastUtils.show(activity.context, R.string.operator_error);
				break;
		}
	}

}
