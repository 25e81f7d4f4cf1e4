/*
 * Steps shared by the alarm tests. startApp must run first: it builds the signed-in app, runs
 * MainService from the intent the launcher started, then clears the started activities. After
 * that, openNext sees only screens started by later events. drag and confirm drive the glow pad
 * and the confirm dialog, and each idles the main looper after acting.
 */
package com.bw.jwkj.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bw.jwkj.Screens;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.MainService;
import com.bw.lib.lockview.GlowPadView;
import com.ipc.jsj.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the alarm tests. */
public final class AlarmSupport {

	private AlarmSupport() {
	}

	/** An account registered and logged in on the server, one saved device; the launcher and the service it starts, as the host runs them. */
	public static TestMainActivity startApp(String id, String name, String pwd, int type) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A nanoTime-based address gives every call a new account; a null id skips saving a
		// device.
		String user = Screens.signedIn("alarm" + System.nanoTime() + "@example.com", "pw1234").userId;
		if (id != null) {
			DeviceDao.initUserDevices(app, user);
			Screens.storeDevice(user, id, name, pwd, type);
		}
		TestMainActivity main = Screens.launch();
		// The service intent the launcher started is run as MainService with start id 1, as the
		// host would run it.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
		Screens.idle();
		// Dropping activities started during startup keeps openNext from picking up a stale
		// intent.
		shadowOf(app).clearNextStartedActivities();
		return main;
	}

	/** Opens the screen the app started last (through MyApp), as the host does. */
	public static <T extends Activity> ActivityController<T> openNext(Class<T> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity consumes the intent. A missing start or a different class fails
		// with the intent in the message.
		if (i == null || !i.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("started " + i);
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
		Screens.idle();
		return c;
	}

	/** Drags the glow pad's handle onto a target: 0 go, 1 ignore, 2 unlock. */
	public static void drag(GlowPadView pad, int target) {
		float cx = pad.getWidth() / 2f;
		float cy = pad.getHeight() / 2f;
		// The targets lie at three quarters of the half-size from the centre, right, left and up.
		// Example: a 400×400 pad gives r 150 and targets (350,200), (50,200) and (200,50). A pad
		// of zero size puts every target on the centre.
		float r = Math.min(pad.getWidth(), pad.getHeight()) / 2f * 0.75f;
		float[] x = {cx + r, cx - r, cx};
		float[] y = {cy, cy, cy - r};
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x[target], y[target], 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x[target], y[target], 0));
		Screens.idle();
	}

	/** Taps the confirm button of the dialog on screen. */
	public static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.button1_text).performClick();
		Screens.idle();
	}
}
