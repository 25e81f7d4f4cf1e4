/*
 * Keeps a static application instance used across the app, installs the crash handler at startup
 * and copies the DEBUG and OPENRTSP manifest flags into Config. It also builds and cancels the
 * download notification, gated by the show-notify setting. Alarm cancelling uses the same
 * notification id, so either cancel removes whatever is shown under it.
 */
package com.bw.jwkj.global;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.bw.jwkj.activity.ForwardDownActivity;
import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.utils.CrashHandler;
import com.ipc.jsj.R;
import com.p2p.core.global.Config;

public class MyApp extends Application {

	/**
	 * Set to true once onCreate has run.
	 */
	public static boolean ready = false;

	public static MyApp instance = null;

	static String TAG = "MyApp";

	public ActivityManager activityManager = null;

	private NotificationManager notificationManager;

	private Notification notification;

	private RemoteViews remoteViews;

	/**
	 * Any failure, such as absent metadata, is swallowed, and the Config flags keep their previous
	 * values; getBoolean gives false for a missing key.
	 */
	private void loadAppConfig() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			Config.AppConfig.DEBUG = info.metaData.getBoolean("DEBUG");
			Config.AppConfig.openRTSP = info.metaData.getBoolean("OPENRTSP");
		} catch (Exception e) {
		}
	}

	/**
	 * Fetched on first use and cached in the field.
	 */
	public NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	/**
	 * 显示通知栏
	 * 
	 * @param state
	 *            17.下载中 18.下载完成 19.下载失败
	 */
	public void showDownloadNotification(int state, int progress) {
		// Each call builds a new notification and posts it under the fixed id, replacing the one
		// already shown.
		if (AppSettings.getInstance().isShowNotify(this)) {

			notificationManager = getNotificationManager();
			long when = System.currentTimeMillis();
			notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.app_name), when);// 第三个参数:通知的时间
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
			remoteViews = new RemoteViews(getPackageName(), R.layout.notify_down_bar);
			remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
			Intent notificationIntent = new Intent(MyApp.this, ForwardDownActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 17 shows the given progress, 18 forces the bar to 100, and 19 keeps the progress
			// reached at failure. Any other state leaves the text and bar as laid out and adds no
			// state extra.
			switch (state) {
			case 17:
				remoteViews.setTextViewText(R.id.down_complete_text, getResources().getString(R.string.down_londing_click));
				remoteViews.setTextViewText(R.id.progress_value, progress + "%");
				remoteViews.setProgressBar(R.id.progress_bar, 100, progress, false);
				notificationIntent.putExtra("state", 17);
				break;
			case 18:
				remoteViews.setTextViewText(R.id.down_complete_text, getResources().getString(R.string.down_complete_click));
				remoteViews.setTextViewText(R.id.progress_value, 100 + "%");
				remoteViews.setProgressBar(R.id.progress_bar, 100, 100, false);
				notificationIntent.putExtra("state", 18);
				break;
			case 19:
				remoteViews.setTextViewText(R.id.down_complete_text, getResources().getString(R.string.down_fault_click));
				remoteViews.setTextViewText(R.id.progress_value, progress + "%");
				remoteViews.setProgressBar(R.id.progress_bar, 100, progress, false);
				notificationIntent.putExtra("state", 19);
				break;
			default:
				break;
			}
			notification.contentView = remoteViews;
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the
			// new extras, so a tap opens ForwardDownActivity with the latest state.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notificationManager.notify(1394959714, notification);
		}

	}

	public void refreshDefence() {
		if (AppSettings.getInstance().isShowNotify(this)) {

		}
	}

	/**
	 * 取消通知栏
	 */
	public void cancelDownloadNotification() {
		notificationManager = getNotificationManager();
		notificationManager.cancel(1394959714);
	}

	public void cancelAlarmNotification() {
		notificationManager = getNotificationManager();
		// Uses the same id as the download notification, so this also removes a shown download.
		notificationManager.cancel(1394959714);
	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate, so code that runs during startup can already reach the
		// instance.
		instance = this;
		super.onCreate();
		ready = true;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		loadAppConfig();
	}
}
