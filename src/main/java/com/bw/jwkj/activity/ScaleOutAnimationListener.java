/*
 * Animation listener bound to one DeviceUpdateActivity; when the animation ends it passes the
 * activity to DeviceUpdateActivity.callSuperFinish.
 */
package com.bw.jwkj.activity;

import android.view.animation.Animation;

/**
 * Closes the update screen for real once its scale-out animation has ended.
 */
class ScaleOutAnimationListener implements Animation.AnimationListener {
    final DeviceUpdateActivity activity;

    ScaleOutAnimationListener(DeviceUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        DeviceUpdateActivity.callSuperFinish(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
