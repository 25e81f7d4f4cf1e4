/*
 * Restarts the main service after the device boots, but only when a stored account exists and
 * auto-start is enabled for it. It sets the shared NetworkState.currentUserId before starting the
 * service, then asks MyApp to refresh defence.
 */
package com.bw.jwkj.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.model.AccountInfo;

public class AutoStartReceiver extends BroadcastReceiver {

	public static boolean started = false;

	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("my", "************************************************");
		this.context = context;
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

			AccountInfo ai = AccountManager.getInstance().getAccountInfo(
					context);
			// A missing account or an empty user id means nobody is logged in, so nothing starts.
			if (ai == null || ai.userId == null || "".equals(ai.userId)) {
				// 没有登录
			} else {
				if (AppSettings.getInstance().isAutoStartFor(context, ai.userId)) {
					Log.e("my", "execute");
					started = false;
					NetworkState.currentUserId = ai.userId;

					// main service
					Intent iAuto = new Intent("com.bw.service.MAINSERVICE");
					// Setting the package keeps the action-based intent from resolving outside
					// this app.
					iAuto.setPackage(context.getPackageName());
					context.startService(iAuto);

					MyApp.instance.refreshDefence();
				}
			}
		}
		Log.e("my", "************************************************");
	}
}
