/*
 * Sets the time control fragment's pendingSet flag while the wheel moves and clears it when the
 * wheel stops. In both callbacks the flag is changed before updateDayCount runs, so the
 * recalculation sees the new value.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.wheel.widget.WheelScrollListener;
import com.bw.jwkj.wheel.widget.WheelView;

class TimeWheelScrollListener implements WheelScrollListener {
    final TimeControlFrag fragment;

    TimeWheelScrollListener(TimeControlFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        this.fragment.pendingSet = true;
        this.fragment.updateDayCount();
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        this.fragment.pendingSet = false;
        this.fragment.updateDayCount();
    }
}
