/*
 * Test helpers that drive the app's screens under Robolectric the way a user does. They open
 * activities, click and type into views, follow started intents to the next screen and read the
 * visible text back. Every action ends by running the main looper, so results posted to it land
 * before the test checks them; await and drain keep running it while background threads finish.
 * The rest seeds and resets state: device rows, stored accounts and simulated devices. Call state
 * and device lists live in statics that outlive a test, so each test class calls endTest after
 * every test.
 */
package com.bw.jwkj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bw.jwkj.activity.TestMainActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.model.AccountInfo;
import com.p2p.core.P2PHandler;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;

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
		// The deadline is 15000 ms from now. The condition is checked after each idle, so a result
		// that background work posted counts before the next check. The deadline is checked after
		// the condition, so a condition that holds at the last moment still passes.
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
				// Sleeping 20 ms between rounds gives the background threads time to run without a
				// busy spin.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of resuming the wait; the thread's interrupt
				// flag is not restored.
				throw new AssertionError(e);
			}
		}
	}

	/** Opens a screen as the host does for the intent, and lets the looper run. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible; idle
		// then runs what those steps posted.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	public static <T extends Activity> T open(Class<T> cls) {
		// The intent names the class itself, so the screen starts as if started by component, with
		// no action or extras.
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Opens the screen that {@code from} started last; fails when it started none. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity consumes the intent from the shadow's record, so calling next
		// again on the same screen moves on to another started intent.
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		// The class is loaded from the intent's component name, and the intent is passed on
		// unchanged, so its extras reach the new screen. A component that is not an Activity makes
		// asSubclass throw ClassCastException.
		return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	/** Clicks the view with this id on the screen, then lets the looper run. */
	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) {
			// The message gives the id's resource entry name, so the failure says which view was
			// missing.
			throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
		}
		// performClick runs the listener synchronously; the idle after it delivers whatever the
		// listener posted.
		v.performClick();
		idle();
	}

	/**
	 * Sets the text directly, with no key events and no looper run. A missing id gives a
	 * NullPointerException instead of a named failure.
	 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The visible texts of a view tree, one a line. */
	public static String texts(View v) {
		// Walks depth-first with the parent before its children, so texts come out in view-tree
		// order.
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString();
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder out) {
		// A view that is INVISIBLE or GONE skips its whole subtree, because the check comes before
		// recursing into children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any TextView subclass counts, Buttons included; empty texts are skipped so the output
		// has no blank lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The intent the host starts the launcher activity with. */
	public static Intent launcherIntent() {
		// Same action and category as a launcher start; setClass makes the intent explicit so
		// Robolectric can build the activity from it.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return main.setClass(RuntimeEnvironment.getApplication(), TestMainActivity.class);
	}

	/** Starts the app as the host does from the launcher, and lets the looper run. */
	public static TestMainActivity launch() {
		return open(TestMainActivity.class, launcherIntent());
	}

	/** Stores a device in the user's device list, as the add screens leave it. */
	public static Contact storeDevice(String user, String id, String name, String pwd, int type) {
		// activeUser files the device under that user's list; the returned object is the one
		// handed to insertContact.
		Contact c = new Contact();
		c.contactId = id;
		c.contactName = name;
		c.contactPassword = pwd;
		c.contactType = type;
		c.activeUser = user;
		DeviceDao.insertContact(RuntimeEnvironment.getApplication(), c);
		return c;
	}

	/**
	 * Lets the background work a test started (AsyncTask: the account check, log-outs, refreshes) end
	 * and its results reach the screens within the test. Left running, a task answers in the next test
	 * of the class (the statics outlive a test), mixing the old account with the new one. Two rounds:
	 * a result may start one more task.
	 */
	public static void drain() {
		// Each round queues an empty FutureTask on AsyncTask's serial executor. That executor runs
		// tasks one at a time in order, so the marker is done only after every task queued before
		// it. Meanwhile await keeps idling so onPostExecute results reach the screens. A result
		// may start another task, and the second round waits for that one.
		for (int round = 0; round < 2; round++) {
			final java.util.concurrent.FutureTask<Void> marker = new java.util.concurrent.FutureTask<Void>(() -> null);
			android.os.AsyncTask.SERIAL_EXECUTOR.execute(marker);
			await("background work", marker::isDone);
			idle();
		}
	}

	/**
	 * What each test class runs after a test: the statics outlive it (call state, the background
	 * tasks' answers, the simulated devices), so it ends the calls, lets the background work end and
	 * puts the devices back, with the given extra lines.
	 */
	public static void endTest(String... devices) {
		// Calls are ended first so that any work they start is covered by the drain; the devices
		// are put back last.
		endCalls();
		drain();
		resetDevices(devices);
	}

	/** Ends a call left open and puts the call state (statics that outlive a test) back to idle, as rejectCall leaves it. */
	public static void endCalls() {
		// The reject goes through the handler first, and idle delivers its callbacks before the
		// manager's flags are forced back to idle.
		P2PHandler.getInstance().reject();
		idle();
		P2PConnectManager.rejectCall("");
		P2PConnectManager.setMonitorOnline(false);
		P2PConnectManager.setAlarmActivityOpen(false);
		P2PConnectManager.setDoorBellShowing(false);
	}

	/**
	 * Puts the simulated devices back as stubs/devices.txt gives them (they outlive a test), then
	 * adds the given lines.
	 */
	public static void resetDevices(String... lines) {
		try {
			// The path comes from the p2p.devices system property and is relative to the working
			// directory by default. An unreadable file fails the test through the AssertionError
			// below.
			for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(
					System.getProperty("p2p.devices", "stubs/devices.txt")))) {
				P2PHandler.addDevice(line);
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		for (String line : lines) {
			P2PHandler.addDevice(line);
		}
	}

	/** Stores the account and makes it the current user, as a successful log-in (LoginTask) leaves them. */
	private static AccountInfo keep(AccountInfo ai) {
		// Both the stored account and NetworkState.currentUserId are set, since screens read
		// either one.
		AccountManager.getInstance().saveAccount(RuntimeEnvironment.getApplication(), ai);
		NetworkState.currentUserId = ai.userId;
		return ai;
	}

	/**
	 * An account the phone holds that the account server (stand-in) does not know, e.g. the fixed
	 * account-less "517400": the main screen's account check ends its session.
	 */
	public static AccountInfo loggedIn(String userId) {
		// Only the user id, a fixed session and two ports are filled. The e-mail and phone stay as
		// AccountInfo's defaults.
		AccountInfo ai = new AccountInfo();
		ai.userId = userId;
		ai.sessionId = "1";
		ai.port1 = "51880";
		ai.port2 = "51881";
		return keep(ai);
	}

	/**
	 * Registers an e-mail account on the account server (stand-in), logs it in and stores it as
	 * LoginActivity leaves it: the main screen's account check then keeps the session. Give each test
	 * its own e-mail: a new log-in ends the account's last session.
	 */
	public static AccountInfo signedIn(String email, String password) {
		NetManager server = NetManager.getInstance(RuntimeEnvironment.getApplication());
		// The register result is not checked; only the log-in answer decides the outcome, and any
		// error code but "0" fails the test.
		server.register("1", email, "", "", password, password, "", "1");
		LoginResult r = NetManager.createLoginResult(server.login(email, "", password));
		if (!"0".equals(r.error_code)) {
			throw new AssertionError("log-in of " + email + " answered " + r.error_code);
		}
		AccountInfo ai = new AccountInfo();
		// Every field comes from the server's log-in answer, so the stored session is the one the
		// server now holds.
		ai.userId = r.userId;
		ai.sessionId = r.sessionId;
		ai.email = r.email;
		ai.phone = r.phone;
		ai.countryCode = r.countryCode;
		ai.port1 = r.port1;
		ai.port2 = r.port2;
		return keep(ai);
	}
}
