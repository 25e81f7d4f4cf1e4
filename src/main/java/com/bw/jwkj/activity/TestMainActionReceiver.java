/*
 * Central broadcast handler for the main screen, dispatching on the intent action. It records
 * connectivity in NetworkState and rebroadcasts a network-type change. It logs out on a user
 * switch or session error and asks before exiting. It also records message send results, shows at
 * most one update dialog whose buttons start or skip the download, and returns to the contact tab
 * after WiFi setup. The helper listeners it creates reach the activity through its activity field.
 */
package com.bw.jwkj.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bw.jwkj.model.AccountInfo;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.fragment.ContactFrag;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.global.NetworkType;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

class TestMainActionReceiver extends BroadcastReceiver
{
	final TestMainActivity activity;

	TestMainActionReceiver(TestMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			boolean isConnect;
			ConnectivityManager conn = (ConnectivityManager) activity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active; that case counts as
			// disconnected and leaves networkType unchanged.
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null)
			{
				if (info.isConnected())
				{
					ToastUtils.show(activity.context, activity.getString(R.string.message_net_connect) + info.getTypeName());
					isConnect = true;
				} else
				{
					ToastUtils.show(activity.context, activity.getString(R.string.network_error) + " " + info.getTypeName());
					isConnect = false;
				}
				// Any type other than WiFi is stored as NETWORK_2GOR3G, and the type is updated
				// even when the network is not connected.
				if (info.getType() == ConnectivityManager.TYPE_WIFI)
				{
					NetworkState.networkType = NetworkType.NETWORK_WIFI;
				} else
				{
					NetworkState.networkType = NetworkType.NETWORK_2GOR3G;
				}
			} else
			{
				Toast.makeText(activity.context, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				isConnect = false;
			}
			// Stored before the broadcast below so that receivers of the type-change action read
			// the new state.
			NetworkState.setConnected(isConnect);
			Intent typeChange = new Intent();
			typeChange.setAction("com.bw.NET_WORK_TYPE_CHANGE");
			// Sent on every connectivity broadcast, whether or not the type actually changed.
			activity.context.sendBroadcast(typeChange);
		} else if (intent.getAction().equals("com.bw.ACTION_SWITCH_USER"))
		{
			AccountInfo info = AccountManager.getInstance().getAccountInfo(activity.context);
			// The logout task captures the old account before the next line saves an empty one;
			// swapping these lines would log out with blank ids.
			new SwitchUserLogoutTask(activity, info).execute();
			AccountManager.getInstance().saveAccount(activity.context, new AccountInfo());
			// Only the user-switch path clears the current user id; the session-error path leaves
			// it set.
			NetworkState.currentUserId = "";
			Intent mainService = new Intent("com.bw.service.MAINSERVICE");
			// setPackage makes the implicit service intent explicit enough for stopService, which
			// rejects implicit service intents on Android 5.0 and later.
			mainService.setPackage(activity.getPackageName());
			activity.stopService(mainService);
			Intent goToLogin = new Intent(activity.context, LoginActivity.class);
			activity.startActivity(goToLogin);
			// Finishing removes the main screen, so Back from the login screen does not return to
			// it.
			activity.finish();
		} else if (intent.getAction().equals("com.bw.SESSION_ID_ERROR"))
		{
			AccountInfo info = AccountManager.getInstance().getAccountInfo(activity.context);
			new SwitchUserLogoutTask(activity, info).execute();
			AccountManager.getInstance().saveAccount(activity.context, new AccountInfo());
			Intent mainService = new Intent("com.bw.service.MAINSERVICE");
			mainService.setPackage(activity.getPackageName());
			activity.stopService(mainService);
			Intent goToLogin = new Intent(activity.context, LoginActivity.class);
			activity.startActivity(goToLogin);
			// Same teardown as the user switch, plus a toast explaining the session error.
			ToastUtils.show(activity.context, R.string.session_id_error);
			activity.finish();
		} else if (intent.getAction().equals("com.bw.ACTION_EXIT"))
		{
			final DialogHelper exitDialog = new DialogHelper(activity.context, activity.context.getResources().getString(R.string.exit),
					activity.context.getResources().getString(R.string.confirm_exit), activity.context.getResources().getString(R.string.exit),
					activity.context.getResources().getString(R.string.cancel));
			// Nothing happens until the user confirms; TestMainExitListener then stops the service
			// and finishes the activity.
			exitDialog.setConfirmListener(new TestMainExitListener(this));
			exitDialog.showNormalDialog();
		} else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED))
		{

		} else if (intent.getAction().equals("com.bw.RECEIVE_MSG"))
		{
			// result defaults to -1 when absent; only 9997 writes state 0, and any other value,
			// including a missing one, writes state 2 for the message id.
			int result = intent.getIntExtra("result", -1);
			String id = intent.getStringExtra("msgFlag");
			if (result == 9997)
			{
				DeviceDao.updateMessageState(activity.context, id, 0);
			} else
			{
				DeviceDao.updateMessageState(activity.context, id, 2);
			}
		} else if (intent.getAction().equals("com.bw.RECEIVE_SYS_MSG"))
		{

		} else if (intent.getAction().equals("com.bw.ACTION_UPDATE"))
		{
			// Keeps at most one update dialog: a second update broadcast while the dialog is
			// showing is only logged.
			if(activity.dialog != null && activity.dialog.isShowing())
			{
				Log.e("my", "isShowing");
			}
			else
			{
	
				LayoutInflater inflater = LayoutInflater.from(activity.context);
				View view = inflater.inflate(R.layout.dialog_update, null);
				TextView titleText = (TextView) view.findViewById(R.id.title_text);
				WebView contentView = (WebView) view.findViewById(R.id.content_text);
				TextView button1Text = (TextView) view.findViewById(R.id.button1_text);
				TextView button2Text = (TextView) view.findViewById(R.id.button2_text);
				titleText.setText(R.string.update);
				contentView.setBackgroundColor(Color.TRANSPARENT);
				contentView.getBackground().setAlpha(0);
				// The description is loaded as HTML with a null base URL.
				contentView.loadDataWithBaseURL(null, intent.getStringExtra("updateDescription"), "text/html", "utf-8", null);
				button1Text.setText(R.string.update_now);
				button2Text.setText(R.string.next_time);
				button1Text.setOnClickListener(new UpdateConfirmClickListener(this));
				button2Text.setOnClickListener(new UpdateCancelClickListener(this));
				AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
				// Stored on the activity so the two button listeners can close it through
				// owner.activity.dialog.
				activity.dialog = builder.create();
				activity.dialog.show();
				// Set after show() so the custom view replaces the dialog's own layout once the
				// window exists.
				activity.dialog.setContentView(view);
				// The view's layout params exist only after setContentView attaches it; the width
				// then comes from a dimension resource.
				FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) view.getLayoutParams();
				params.width = (int) activity.context.getResources().getDimension(R.dimen.update_dialog_width);
				view.setLayoutParams(params);
				activity.dialog.setCanceledOnTouchOutside(false);
				activity.dialog.getWindow().setWindowAnimations(R.style.dialog_normal);
			}
		} else if (intent.getAction().equals("com.bw.SETTING_WIFI_SUCCESS"))
		{
			activity.currentTab = 0;
			if (activity.contactFrag == null)
			{
				// The contact fragment is created on first need and reused on later returns to tab
				// 0.
				activity.contactFrag = new ContactFrag();
			}
			activity.replaceFragment(R.id.fragContainer, activity.contactFrag, activity.fragTags[0]);
		}
	}
}
