/*
 * A Thread subclass whose run sleeps for delay milliseconds through CommonUtils.sleep and then
 * calls command.execute on the same thread. start() must be called for this to happen off the
 * caller's thread.
 */
package com.bw.jwkj.callback;

import com.bw.jwkj.utils.CommonUtils;

/**
 * Waits the given delay in milliseconds, then runs the command on this thread.
 */
public class BackgroundTask extends Thread {
	private int delay;
	private Command command;

	public BackgroundTask(int delay, Command command) {
		this.delay = delay;
		this.command = command;
	}

	@Override
	public void run() {
		// A delay of 0 or less runs the command at once.
		if (delay > 0) {
			CommonUtils.sleep(delay);
		}
		// With a null command the thread ends without doing any work.
		if (command != null) {
			command.execute();
		}
	}
}
