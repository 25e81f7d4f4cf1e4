/*
 * Runs as a foreground service that opens the P2P connection for the stored account. On success it
 * creates the connection manager and starts ConnectionMonitor; destroying the service stops the
 * monitor and disconnects.
 */
package com.bw.jwkj.global;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bw.jwkj.P2PConnectManager;
import com.bw.jwkj.callback.ConnectionMonitor;
import com.bw.jwkj.model.AccountInfo;
import com.p2p.core.P2PHandler;

@SuppressWarnings("deprecation")
public class MainService extends Service {
	Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Id 1 with an empty Notification puts the service in the foreground.
		startForeground(1, new Notification());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ConnectionMonitor.getInstance().stop();
		P2PHandler.getInstance().p2pDisconnect();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		AccountInfo ai = AccountManager.getInstance().getAccountInfo(
				MainService.this);
		try {
			// The ports are stored as strings. A null account or an unparsable port throws here
			// and lands in the catch, so no connection is attempted.
			int port1 = (int) Long.parseLong(ai.port1);
			int port2 = (int) Long.parseLong(ai.port2);
			if (ai != null) {
				if (P2PHandler.getInstance().p2pConnect(ai.userId, port1, port2)) {
					new P2PConnectManager(getApplicationContext());
					new ConnectionMonitor(context).start();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The superclass calls onStart, which is where the connection is made.
		return super.onStartCommand(intent, START_STICKY, startId);
	}
}
