/*
 * Serves as the animation listener for the password panel's slide-in; only the end of the
 * animation acts, and the start and repeat callbacks do nothing.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

/**
 * When the password panel has slid in, focuses its field and shows the keyboard.
 */
class NewInputSlideListener implements Animation.AnimationListener {
    final DoorBellNewActivity activity;

    NewInputSlideListener(DoorBellNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If the field is gone when the animation ends, nothing is focused and no keyboard is
        // shown.
        if (activity.passwordEdit == null) {
            return;
        }
        activity.passwordEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the input method may
            // decline.
            imm.showSoftInput(activity.passwordEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
