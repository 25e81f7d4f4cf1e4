/*
 * GlowPadView fills handle arguments with NO_HANDLE or CENTER_HANDLE and passes target indexes 0
 * to 2; all calls come from its touch handling.
 */
package com.bw.lib.lockview;

import android.view.View;

/**
 * Events of a GlowPadView: the handle grabbed and released, a target triggered (by its index),
 * the grabbed state changed, and the end of the animation after a trigger.
 */
public interface OnTriggerListener {
	int NO_HANDLE = 0;
	int CENTER_HANDLE = 1;

	void onGrabbed(View v, int handle);

	void onReleased(View v, int handle);

	void onTrigger(View v, int target);

	void onGrabbedStateChange(View v, int handle);

	void onFinishFinalAnimation();
}
