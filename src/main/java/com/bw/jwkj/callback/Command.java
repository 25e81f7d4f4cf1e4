/*
 * The callback for BackgroundTask; execute runs once the delay has passed.
 */
package com.bw.jwkj.callback;

/**
 * One piece of work that BackgroundTask runs off the UI thread.
 */
public interface Command {
	void execute();
}
