/*
 * Starts the given frame animation from the pre-draw hook of the view tree it is registered with.
 */
package com.bw.jwkj;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

class AnimationStartListener implements ViewTreeObserver.OnPreDrawListener {
    final MonitorActivity activity;
    final AnimationDrawable drawable;

    AnimationStartListener(MonitorActivity activity, AnimationDrawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public boolean onPreDraw() {
        drawable.start();
        // Returning true lets the pending draw go ahead; start() is called again on each pass
        // while this stays registered.
        return true;
    }
}
