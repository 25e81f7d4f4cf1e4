/*
 * Registered as a pre-draw listener; onPreDraw starts both frame animations and then lets the draw
 * proceed.
 */
package com.bw.jwkj.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

/**
 * Starts the bell and door-bell frame animations once their images are about to be drawn. One
 * listener is shared by both images.
 */
class NewAnimPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DoorBellNewActivity activity;
    final AnimationDrawable bellAnimDrawable;
    final AnimationDrawable doorbellAnimDrawable;

    NewAnimPreDrawListener(DoorBellNewActivity activity, AnimationDrawable bellAnimDrawable,
                           AnimationDrawable doorbellAnimDrawable) {
        this.activity = activity;
        this.bellAnimDrawable = bellAnimDrawable;
        this.doorbellAnimDrawable = doorbellAnimDrawable;
    }

    @Override
    public boolean onPreDraw() {
        bellAnimDrawable.start();
        doorbellAnimDrawable.start();
        // Returning true lets the pending draw go ahead; the listener stays registered, so this
        // runs again before every draw.
        return true;
    }
}
