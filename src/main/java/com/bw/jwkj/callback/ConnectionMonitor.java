/*
 * Only one refresh loop runs at a time, because a new monitor stops the previous one and becomes
 * the shared instance. start launches a thread that wakes every second and calls
 * FriendManager.refreshFriendStates when the static active flag is set and enough time has passed.
 * stop ends that loop.
 */
package com.bw.jwkj.callback;

import android.content.Context;

import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.utils.CommonUtils;

/**
 * Keeps the device states fresh while the P2P connection is up: while active (the contact list is
 * in front), it asks FriendManager to refresh the states every REFRESH_INTERVAL ms.
 */
public class ConnectionMonitor {
	private static final long REFRESH_INTERVAL = 30 * 1000;
	private static final long STEP = 1000;
	private static ConnectionMonitor instance;
	/**
	 * Static, so setActive reaches whichever monitor is running.
	 */
	private static volatile boolean active = false;

	private Context context;
	private volatile boolean running = false;
	private Thread thread;

	public ConnectionMonitor(Context context) {
		this.context = context;
		// Making a monitor stops the previous shared one before replacing it.
		synchronized (ConnectionMonitor.class) {
			if (instance != null) {
				instance.stop();
			}
			instance = this;
		}
	}

	/**
	 * The monitor made last; an idle one when none was made.
	 */
	public static synchronized ConnectionMonitor getInstance() {
		if (instance == null) {
			// This fallback monitor is created with a null context.
			instance = new ConnectionMonitor(null);
		}
		return instance;
	}

	public static void setActive(boolean isActive) {
		active = isActive;
	}

	public synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Starting at the interval makes the first active pass refresh at once.
				long waited = REFRESH_INTERVAL;
				while (running) {
					// While inactive, waited keeps growing, so the refresh runs on the first step
					// after active turns true. For example, after 50 s inactive and then active, a
					// refresh happens at the next step and then every 30 s.
					if (active && waited >= REFRESH_INTERVAL) {
						FriendManager.getInstance().refreshFriendStates();
						waited = 0;
					}
					// One-second steps mean a false running flag is seen within about a second.
					CommonUtils.sleep(STEP);
					waited += STEP;
				}
			}
		}, "ConnectionMonitor");
		thread.start();
	}

	public synchronized void stop() {
		running = false;
		if (thread != null) {
			thread.interrupt();
			// With running false and thread cleared, a later start can begin a new loop.
			thread = null;
		}
	}
}
