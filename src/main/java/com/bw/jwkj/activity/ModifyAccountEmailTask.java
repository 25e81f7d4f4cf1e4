/*
 * Runs the email change off the main thread after a one-second pause, then applies the server's
 * answer to the screen on the main thread. Code 0 writes the new email into the stored account,
 * sets emailSaved and closes ModifyAccountEmailActivity. Code 998 starts a fresh task with the
 * same password and email while the progress dialog stays up, and code 23 broadcasts a session
 * error and leaves the dialog as it is.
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
 * Saves the new email on the server ("" unbinds it). It reuses the stored phone, country code and
 * session ID, sends "1", and sends an empty code.
 */
class ModifyAccountEmailTask extends AsyncTask<Object, Object, Object> {

	private String password = "";
	private String email = "";
	final ModifyAccountEmailActivity activity;

	public ModifyAccountEmailTask(ModifyAccountEmailActivity activity, String password, String email) {
		this.activity = activity;
		this.password = password;
		this.email = email;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The account is read again here, so the phone, country code and session ID are those
		// stored when the task runs.
		AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo(activity.context);
		return NetManager.getInstance(activity.context).setAccountInfo(
				NetworkState.currentUserId, accountInfo.phone, email,
				accountInfo.countryCode, accountInfo.sessionId, password, "1", "");
	}

	@Override
	protected void onPostExecute(Object result) {
		switch ((Integer) result) {
			case 23: {
				Intent intent = new Intent();
				intent.setAction("com.bw.SESSION_ID_ERROR");
				MyApp.instance.sendBroadcast(intent);
			}break;
			case 0: {
				dismissProgress();
				AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo(activity.context);
				// Only the email changes in the stored account; the other fields are saved back as
				// they were read.
				accountInfo.email = email;
				AccountManager.getInstance().saveAccount(activity.context, accountInfo);
				activity.emailSaved = true;
				ToastUtils.show(activity.context, R.string.modify_success);
				activity.finish();
			}break;
			case 998: {
				new ModifyAccountEmailTask(activity, password, email).execute();
			}break;
			case 3: {
				dismissProgress();
				ToastUtils.show(activity.context, R.string.password_error);
			}break;
			case 4: {
				dismissProgress();
				ToastUtils.show(activity.context, R.string.email_format_error);
			}break;
			case 7: {
				dismissProgress();
				ToastUtils.show(activity.context, R.string.email_used);
			}break;
			default: {
				dismissProgress();
				ToastUtils.show(activity.context, R.string.operator_error);
			}
		}
	}

	private void dismissProgress() {
		// Only a showing dialog is closed and dropped; a hidden one keeps its reference.
		if (activity.progressDialog != null && activity.progressDialog.isDialogShowing()) {
			activity.progressDialog.dismissDialog();
			activity.progressDialog = null;
		}
	}
}
