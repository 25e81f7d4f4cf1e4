package com.bw.jwkj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.model.AccountInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: drive screens as a user does and read what they show. */
public final class Screens {

	private Screens() {
	}

	/** Lets the main looper run what is due now (the stand-ins answer on it). */
	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Lets the given time pass on the main looper. */
	public static void idleFor(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/**
	 * Lets the main looper run until {@code done} holds, while background work (AsyncTask, threads)
	 * goes on on its own threads; fails after 15 s of waiting.
	 */
	public static void await(String what, java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited in vain for: " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens a screen as the host does for the intent, and lets the looper run. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Opens the screen that {@code from} started last; fails when it started none. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	/** Clicks the view with this id on the screen, then lets the looper run. */
	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
		}
		v.performClick();
		idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The visible texts of a view tree, one a line. */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString();
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Stores a logged-in account as a successful log-in leaves it. */
	public static AccountInfo loggedIn(String userId) {
		AccountInfo ai = new AccountInfo();
		ai.userId = userId;
		ai.sessionId = "1";
		ai.port1 = "51880";
		ai.port2 = "51881";
		AccountManager.getInstance().saveAccount(RuntimeEnvironment.getApplication(), ai);
		return ai;
	}

	/**
	 * Registers an e-mail account on the account server (stand-in) and stores it logged in, as
	 * LoginActivity leaves it: the main screen's account check then keeps the session.
	 */
	public static AccountInfo signedIn(String email, String password) {
		com.p2p.core.network.NetManager net = com.p2p.core.network.NetManager.getInstance(RuntimeEnvironment.getApplication());
		net.register("1", email, "", "", password, password, "", "1");
		org.json.JSONObject r = net.login(email, "", password);
		AccountInfo ai = new AccountInfo();
		ai.userId = r.optString("userId");
		ai.sessionId = r.optString("sessionId");
		ai.email = r.optString("email");
		ai.port1 = r.optString("port1");
		ai.port2 = r.optString("port2");
		AccountManager.getInstance().saveAccount(RuntimeEnvironment.getApplication(), ai);
		return ai;
	}
}
