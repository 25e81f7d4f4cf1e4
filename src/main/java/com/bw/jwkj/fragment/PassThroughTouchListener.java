/*
 * Touch listener that declines every touch event it is given.
 */
package com.bw.jwkj.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets touch events pass through
 */
class PassThroughTouchListener implements View.OnTouchListener {
    private final RecordListFragment fragment;

    PassThroughTouchListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view's own touch handling run as usual.
        return false;
    }
}
