/*
 * Animation listener for MonitorActivity that hides the top bar at both start and end, and blocks
 * clicks on chooseVideoFormat only while the animation runs.
 */
package com.bw.jwkj;

import android.view.animation.Animation;

class ClickLockAnimListener implements Animation.AnimationListener {
    final MonitorActivity activity;

    ClickLockAnimListener(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.hideTopBar();
        activity.chooseVideoFormat.setClickable(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.hideTopBar();
        // Clicking is restored only here, after the animation finishes.
        activity.chooseVideoFormat.setClickable(true);

    }

}
