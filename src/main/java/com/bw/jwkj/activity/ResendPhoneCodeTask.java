/*
 * Background request for a new phone code for ModifyAccountPhoneActivity2. doInBackground waits a
 * second and calls NetManager.getPhoneCode off the UI thread. onPostExecute then runs on the UI
 * thread and either broadcasts a session error, closes activity.progressDialog and shows a prompt,
 * retries, or starts activity.startCountdown.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.utils.CommonUtils;
import com.ipc.jsj.R;
import com.p2p.core.network.NetManager;

/**
 * Requests a phone code through getPhoneCode. Any result other than 23, 6 or 998 starts the resend
 * countdown.
 */
class ResendPhoneCodeTask extends AsyncTask<Object, Object, Object> {

	String countryCode = "";
	String phone = "";
	final ModifyAccountPhoneActivity2 activity;
	
	public ResendPhoneCodeTask(ModifyAccountPhoneActivity2 activity, String countryCode, String phone) {
		this.activity = activity;
		this.countryCode = countryCode;
		this.phone = phone;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Each run sleeps first, so every 998 retry is also spaced one second apart.
		CommonUtils.sleep(1000);
		return NetManager.getInstance(activity.context).getPhoneCode(countryCode, phone);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is unboxed as an Integer. Case 23 leaves progressDialog open.
		switch ((Integer) result) {
			case 23: {
				Intent intent = new Intent();
				intent.setAction("com.bw.SESSION_ID_ERROR");
				MyApp.instance.sendBroadcast(intent);
			}break;
			case 6: {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismissDialog();
					activity.progressDialog = null;
				}
				// The phone_number_used prompt appears only while resendEnabled is false.
				if (!activity.resendEnabled)
					CommonUtils.showPromptDialog(activity.context, R.string.prompt, R.string.phone_number_used);
			}break;
			case 998: {
				// 998 repeats the request with the same arguments.
				new ResendPhoneCodeTask(activity, countryCode, phone).execute();
			}break;
			default: {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismissDialog();
					activity.progressDialog = null;
				}
				// All other results, including 0, close the dialog and start the countdown.
				activity.startCountdown();
			}break;
		}
	}
}
