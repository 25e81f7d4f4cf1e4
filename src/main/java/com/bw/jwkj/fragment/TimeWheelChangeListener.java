package com.bw.jwkj.fragment;

import com.bw.jwkj.wheel.widget.WheelScrollListener;
import com.bw.jwkj.wheel.widget.WheelView;

class TimeWheelChangeListener implements WheelScrollListener {
    final TimeControlFrag fragment;

    TimeWheelChangeListener(TimeControlFrag paramTimeControlFrag) {
        this.fragment = paramTimeControlFrag;
    }

    @Override
    public void onScrollingStarted(WheelView paramWheelView) {
    }

    @Override
    public void onScrollingFinished(WheelView paramWheelView) {
        // Only the position where scrolling stops is kept; intermediate positions are never
        // recorded.
        this.fragment.currentIndex = paramWheelView.getCurrentItem();
    }
}
