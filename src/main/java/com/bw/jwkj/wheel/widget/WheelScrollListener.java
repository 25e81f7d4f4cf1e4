/*
 * WheelView calls onScrollingStarted from startScrolling and onScrollingFinished from finishMove,
 * once per move.
 */
package com.bw.jwkj.wheel.widget;

/**
 * Told when a wheel starts moving and when it has stopped on its new current item.
 */
public interface WheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
