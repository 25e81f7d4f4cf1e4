/*
 * Runs the account phone change in the background. After a short pause it calls
 * NetManager.setAccountInfo with the current user, the stored account data and the given values.
 * onPostExecute then acts on the integer result on the UI thread, using the activity's context and
 * progressDialog. The dialog is dismissed on every branch except 23 and 998, and the local account
 * is written only on 0.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.model.AccountInfo;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.network.NetManager;

/**
 * Saves the new phone and country code on the server together with the entered verification code
 * and login password.
 */
class ModifyPhoneWithCodeTask extends AsyncTask<Object, Object, Object> {

	/**
	 * These defaults are always replaced by the constructor arguments.
	 */
	private String password = "";
	private String phone = "";
	private String countryCode = "";
	private String code = "";
	final ModifyAccountPhoneActivity2 activity;
	
	public ModifyPhoneWithCodeTask(ModifyAccountPhoneActivity2 activity, String password, String phone, String countryCode, String code) {
		this.activity = activity;
		this.password = password;
		this.phone = phone;
		this.countryCode = countryCode;
		this.code = code;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// One second delay before the call. An interrupt is only logged and the call still
			// goes ahead.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The stored email and session ID are sent unchanged, and only the phone and country code
		// change.
		AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo(activity.context);
		// This blocking network call runs on the worker thread and reads activity.context from
		// there.
		return NetManager.getInstance(activity.context).setAccountInfo(
				NetworkState.currentUserId, phone, accountInfo.email, countryCode,
				accountInfo.sessionId, password, "1", code);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is unboxed as an Integer, so setAccountInfo must return a non-null Integer.
		switch ((Integer) result) {
			// 23 only broadcasts the session error and leaves the dialog and the screen as they
			// are.
			case 23: {
				Intent intent = new Intent();
				intent.setAction("com.bw.SESSION_ID_ERROR");
				MyApp.instance.sendBroadcast(intent);
			}break;
			case 0: {
				// The dialog is dismissed and released only while it is showing.
				if (activity.progressDialog != null && activity.progressDialog.isDialogShowing()) {
					activity.progressDialog.dismissDialog();
					activity.progressDialog = null;
				}
				// The local account is written only after the server returns 0, so the local copy
				// matches what the server accepted.
				AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo(activity.context);
				accountInfo.phone = phone;
				accountInfo.countryCode = countryCode;
				AccountManager.getInstance().saveAccount(activity.context, accountInfo);
				ToastUtils.show(activity.context, R.string.modify_success);
				activity.finish();
			}break;
			// This branch leaves the progress dialog showing during the retry, and each retry
			// waits one second again before calling.
			case 998: {
				// 998 repeats the request with the same password, phone, country code and code.
				new ModifyPhoneWithCodeTask(activity, password, phone, countryCode, code).execute();
			}break;
			// 3 shows password_error and leaves the screen open for another try.
			case 3: {
				if (activity.progressDialog != null && activity.progressDialog.isDialogShowing()) {
					activity.progressDialog.dismissDialog();
					activity.progressDialog = null;
				}
				ToastUtils.show(activity.context, R.string.password_error);
			}break;
			default: {
				if (activity.progressDialog != null && activity.progressDialog.isDialogShowing()) {
					activity.progressDialog.dismissDialog();
					activity.progressDialog = null;
				}
				ToastUtils.show(activity.context, R.string.operator_error);
			}
		}
	}
}
