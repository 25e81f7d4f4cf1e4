/*
 * Reacts to an animation on a MonitorActivity. While the animation runs, the top bar is hidden and
 * chooseVideoFormat cannot be clicked; when it ends, the bottom and preset panels are hidden too
 * and that view is clickable again.
 */
package com.bw.jwkj;

import android.view.View;
import android.view.animation.Animation;

import com.ipc.jsj.R;

class AnimationStateListener implements Animation.AnimationListener {
    final MonitorActivity activity;

    AnimationStateListener(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.hideTopBar();
        activity.controlBottom.setVisibility(View.GONE);
        activity.controlPreset.setVisibility(View.GONE);
        activity.chooseVideoFormat.setBackgroundResource(R.drawable.sd_backgroud);
        // This re-enable pairs with the disable in onAnimationStart; the view stays unclickable
        // between the two calls.
        activity.chooseVideoFormat.setClickable(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

        activity.hideTopBar();
        activity.chooseVideoFormat.setClickable(false);
    }
}
