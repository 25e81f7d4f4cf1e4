/*
 * Requests a phone verification code from the server in the background for
 * ModifyAccountPhoneActivity, then acts on the returned status on the UI thread. Success closes
 * the progress dialog and either opens ModifyAccountPhoneActivity2 directly or shows the phone
 * dialog. Error codes close the dialog and show a message, 998 starts a fresh task with the same
 * arguments, and 23 broadcasts a session error. Once the activity's codeSent flag is set, the
 * success step and the error messages are suppressed.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.network.NetManager;

class GetPhoneCodeTask extends AsyncTask<Object, Object, Object> {

	String countryCode = "";
	String phone = "";
	final ModifyAccountPhoneActivity activity;
	
	public GetPhoneCodeTask(ModifyAccountPhoneActivity activity, String countryCode, String phone) {
		this.activity = activity;
		this.countryCode = countryCode;
		this.phone = phone;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The one-second pause runs off the UI thread, before the request.
		CommonUtils.sleep(1000);
		return NetManager.getInstance(activity.context).getPhoneCode(countryCode, phone);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is unboxed as an Integer, so getPhoneCode must return one.
		switch ((Integer) result) {
			case 23: {
				// Leaves the progress dialog as it is and broadcasts through the application
				// instance.
				Intent intent = new Intent();
				intent.setAction("com.bw.SESSION_ID_ERROR");
				MyApp.instance.sendBroadcast(intent);
			}break;
			case 0: {
				if (!activity.codeSent)
				{
					if (activity.progressDialog != null) {
						activity.progressDialog.dismissDialog();
						activity.progressDialog = null;
					}
					
					if (!activity.codeSent){
						// Country code "86" skips the phone dialog, passes phone and countryCode
						// to the next screen as extras, and finishes this one.
						if (countryCode.equals("86")) { // 中国直接跳转到短信输入页面
							Intent intent = new Intent(activity.context, ModifyAccountPhoneActivity2.class);
							intent.putExtra("phone", phone);
							intent.putExtra("countryCode", countryCode);
							activity.startActivity(intent);
							activity.finish();
						}
						else
							activity.showPhoneDialog(countryCode, phone);
					}
				}
			}break;
			case 6: {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismissDialog();
					activity.progressDialog = null;
				}
				if (!activity.codeSent)
					ToastUtils.show(activity.context, R.string.phone_number_used);
			}break;
			case 998: {
				// The retry keeps the progress dialog open and repeats as long as 998 comes back.
				new GetPhoneCodeTask(activity, countryCode, phone).execute();
			}break;
			case 27: {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismissDialog();
					activity.progressDialog = null;
				}
				if (!activity.codeSent)
					ToastUtils.show(activity.context, R.string.get_phone_code_too_times);
			}break;
			default: {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismissDialog();
					activity.progressDialog = null;
				}
				if (!activity.codeSent)
					ToastUtils.show(activity.context, R.string.operator_error);
			}break;
		}
	}
}
