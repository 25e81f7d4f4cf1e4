/*
 * Copies the wheel's selected item into the time control fragment's currentIndex once scrolling
 * stops. The start of a scroll is ignored, so currentIndex always holds the last settled position.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.wheel.widget.WheelScrollListener;
import com.bw.jwkj.wheel.widget.WheelView;

class TimeWheelChangeListener implements WheelScrollListener {
    final TimeControlFrag fragment;

    TimeWheelChangeListener(TimeControlFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        this.fragment.currentIndex = wheel.getCurrentItem();
    }
}
