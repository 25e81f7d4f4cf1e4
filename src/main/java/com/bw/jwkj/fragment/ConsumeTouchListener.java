/*
 * Touch listener that claims every touch event it is given, so the view it is attached to does not
 * react to touches.
 */
package com.bw.jwkj.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Intercept touch events, not "through"
 */
class ConsumeTouchListener implements View.OnTouchListener {
    private final RecordListFragment fragment;

    ConsumeTouchListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks the event as handled, so the view's own touch handling never runs.
        return true;
    }
}
