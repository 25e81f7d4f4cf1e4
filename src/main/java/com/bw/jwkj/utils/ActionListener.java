/*
 * Single-method callback; KeepAliveHelper calls it when its watching ends.
 */
package com.bw.jwkj.utils;

/**
 * Called once when the action it is registered with finishes.
 */
public interface ActionListener {
	void onFinish();
}
