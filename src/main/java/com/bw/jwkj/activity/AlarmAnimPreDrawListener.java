/*
 * Starts the doorbell alert image's frame animation from the pre-draw pass, when the image is
 * about to appear. Returning true lets every draw go ahead.
 */
package com.bw.jwkj.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

/**
 * Starts the alarm image's frame animation once the image is about to be drawn.
 */
class AlarmAnimPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DoorBellActivity activity;
    final AnimationDrawable animDrawable;

    AlarmAnimPreDrawListener(DoorBellActivity activity, AnimationDrawable animDrawable) {
        this.activity = activity;
        this.animDrawable = animDrawable;
    }

    @Override
    public boolean onPreDraw() {
        // This runs on every pre-draw pass, not only the first.
        animDrawable.start();
        return true;
    }
}
