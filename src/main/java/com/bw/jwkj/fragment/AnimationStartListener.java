/*
 * Starts a frame animation from the view tree's pre-draw callback, so the animation begins once
 * the view is about to be drawn.
 */
package com.bw.jwkj.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

class AnimationStartListener implements ViewTreeObserver.OnPreDrawListener {
    private final RecordItemClickListener parent;
    private final AnimationDrawable drawable;

    AnimationStartListener(RecordItemClickListener parent, AnimationDrawable drawable) {
        this.parent = parent;
        this.drawable = drawable;
    }

    @Override
    public boolean onPreDraw() {
        drawable.start();
        // This listener runs on every pre-draw pass while it stays registered, and returning true
        // lets each draw go ahead.
        return true;
    }
}
