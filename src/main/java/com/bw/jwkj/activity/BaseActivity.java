/*
 * Routes BaseCoreActivity's three lifecycle hooks to MyApp.instance: onExit and onGoFront cancel
 * the download notification, onGoBack refreshes defence.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.global.MyApp;
import com.p2p.core.BaseCoreActivity;

public abstract class BaseActivity extends BaseCoreActivity {
	@Override
	protected void onExit() {
		MyApp.instance.cancelDownloadNotification();
	}

	@Override
	protected void onGoBack() {
		MyApp.instance.refreshDefence();
	}

	@Override
	protected void onGoFront() {
		MyApp.instance.cancelDownloadNotification();
	}
}
