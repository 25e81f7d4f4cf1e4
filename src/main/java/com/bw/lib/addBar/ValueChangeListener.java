/*
 * AddBar passes its child count right after a row is added or removed.
 */
package com.bw.lib.addBar;

/**
 * Told the new number of items after one was added or removed.
 */
public interface ValueChangeListener {
	void onValueChanged(int value);
}
