/*
 * Pre-draw listener that starts an AnimationDrawable when the view tree is about to draw, so the
 * animation begins once its view has been laid out.
 */
package com.bw.jwkj.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

class RemoveRecordAnimationStartListener implements ViewTreeObserver.OnPreDrawListener {
    final AnimationDrawable drawable;
    final RemoveRecordItemClickListener owner;

    RemoveRecordAnimationStartListener(RemoveRecordItemClickListener owner, AnimationDrawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public boolean onPreDraw() {
        // This runs before every draw, so start() is called again each time; returning true lets
        // the draw go ahead.
        this.drawable.start();
        return true;
    }
}
