/*
 * Registers one receiver for two system broadcasts from start until stop. The started flag stops
 * the receiver from being registered twice or unregistered when it was never registered. finish
 * unregisters before it calls the listener, so each start leads to at most one onFinish, and the
 * listener may call start again.
 */
package com.bw.jwkj.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches, while started, for the user leaving the live view: the home key (the system dialogs
 * close with reason "homekey") or the screen going off. Then the listener's onFinish is called
 * once. stop() stops watching.
 */
public class KeepAliveHelper {
	private Context context;
	private ActionListener listener;
	/**
	 * Tracks registration so that start and stop can each be called repeatedly without error.
	 */
	private boolean started = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra("reason");
				// Any other reason, or none, is ignored.
				if ("homekey".equals(reason)) {
					finish();
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				finish();
			}
		}
	};

	public KeepAliveHelper(Context context) {
		this.context = context;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (started) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);
		started = true;
	}

	public void stop() {
		if (!started) {
			return;
		}
		context.unregisterReceiver(receiver);
		started = false;
	}

	private void finish() {
		// Stopping first means a second matching broadcast cannot call onFinish again.
		stop();
		// Without a listener, watching still ends.
		if (listener != null) {
			listener.onFinish();
		}
	}
}
