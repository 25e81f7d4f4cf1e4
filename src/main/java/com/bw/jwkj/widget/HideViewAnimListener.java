/*
 * Runs when the closing scale animation of the input panel ends. Only then does it set both the
 * panel and its overlay to GONE, so the animation stays visible until it finishes.
 */
package com.bw.jwkj.widget;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class HideViewAnimListener implements Animation.AnimationListener {

	final InputDialogView dialog;
	final LinearLayout layout;
	final View view;

	HideViewAnimListener(InputDialogView dialog, LinearLayout layout, View view) {
		this.dialog = dialog;
		this.layout = layout;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layout.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
