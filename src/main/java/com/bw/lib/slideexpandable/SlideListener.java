/*
 * Fired once per toggle, for the tapped row only.
 */
package com.bw.lib.slideexpandable;

/**
 * Told that the row at position was opened (state 1) or closed (state 0).
 */
public interface SlideListener {
	void onItemSlide(int position, int state);
}
