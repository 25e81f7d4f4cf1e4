package com.bw.jwkj.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

class AnimationStartListener2 implements ViewTreeObserver.OnPreDrawListener {
    final AnimationDrawable drawable;
    final RemoveRecordItemClickListener owner;

    AnimationStartListener2(RemoveRecordItemClickListener paramRemoveRecordItemClickListener, AnimationDrawable paramAnimationDrawable) {
        this.owner = paramRemoveRecordItemClickListener;
        this.drawable = paramAnimationDrawable;
    }

    @Override
    public boolean onPreDraw() {
        // This runs before every draw, so start() is called again each time; returning true lets
        // the draw go ahead.
        this.drawable.start();
        return true;
    }
}
