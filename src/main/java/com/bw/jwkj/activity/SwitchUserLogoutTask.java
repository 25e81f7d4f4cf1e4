/*
 * Sends the exit-application request for one account in the background. It keeps the account
 * object it was given, so the caller can replace the saved account right after execute without
 * changing the ids sent. On result 998 a new task with the same account is started; every other
 * result is ignored.
 */
package com.bw.jwkj.activity;

import android.os.AsyncTask;

import com.bw.jwkj.model.AccountInfo;
import com.p2p.core.network.NetManager;

class SwitchUserLogoutTask extends AsyncTask<Object, Object, Object>
{
	final TestMainActivity activity;
	
	AccountInfo account;
	
	public SwitchUserLogoutTask(TestMainActivity activity, AccountInfo account)
	{
		this.activity = activity;
		this.account = account;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return NetManager.getInstance(activity.context).exit_application(account.userId, account.sessionId);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		// The result is unboxed as an Integer, so exit_application must return a boxed int.
		int err = (Integer)result;
		switch (err)
		{
		case 998:
			// retry
			new SwitchUserLogoutTask(activity, account).execute();
			break;
		default:
			break;
		}
	}

}
