/*
 * Fetches the signed-in user's account details from the server in the background. On code 0 it
 * merges the returned email and phone into the locally stored account. Code 23 becomes an app-wide
 * "com.bw.SESSION_ID_ERROR" broadcast, which TestMainActionReceiver handles by logging the user
 * out. Code 998 starts a fresh task, so the request repeats until some other code comes back.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bw.jwkj.model.AccountInfo;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.CommonUtils;
import com.p2p.core.network.GetAccountInfoResult;
import com.p2p.core.network.NetManager;

import org.json.JSONObject;

class AccountInfoTask extends AsyncTask<Object, Object, Object>
{
	final TestMainActivity activity;
	
	public AccountInfoTask(TestMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		// Waits one second before sending the request; the pause blocks only the background
		// thread.
		CommonUtils.sleep(1000L);
		AccountInfo info = AccountManager.getInstance().getAccountInfo(activity.context);
		// The user id comes from the shared NetworkState, while the session id is read from the
		// stored account.
		return NetManager.getInstance(activity.context).getAccountInfo(NetworkState.currentUserId, info.sessionId);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		GetAccountInfoResult getAccountInfoResult = NetManager.createGetAccountInfoResult((JSONObject) result);
		// error_code arrives as a string and is parsed here; any code other than 0, 23 and 998
		// falls through with nothing done.
		switch (Integer.parseInt(getAccountInfoResult.error_code))
		{
		case 0:
			try
			{
				String email = getAccountInfoResult.email;
				String phone = getAccountInfoResult.phone;
				// Re-reads the stored account so that only email and phone change and every other
				// saved field keeps its value; an empty account is used when none is stored.
				AccountInfo info = AccountManager.getInstance().getAccountInfo(activity.context);
				if (info == null)
				{
					info = new AccountInfo();
				}
				info.email = email;
				info.phone = phone;
				AccountManager.getInstance().saveAccount(activity.context, info);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case 23:
			Intent sessionError = new Intent();
			sessionError.setAction("com.bw.SESSION_ID_ERROR");
			MyApp.instance.sendBroadcast(sessionError);
			break;
		case 998:
			// retry
			new AccountInfoTask(activity).execute();
			break;
		}
	}

}
