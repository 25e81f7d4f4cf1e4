/*
 * Tracks whether the wheel is moving in PlayBackListActivity. The start and the finish of a scroll
 * set the scrolling flag to true or false, then call updateScrollState and refreshFragment in that
 * order, so both see the new flag.
 */
package com.bw.jwkj;

import com.bw.jwkj.wheel.widget.WheelScrollListener;
import com.bw.jwkj.wheel.widget.WheelView;

class PlayBackListWheelListener implements WheelScrollListener {

    final PlayBackListActivity playBackListActivity;

    PlayBackListWheelListener(PlayBackListActivity playBackListActivity) {
        this.playBackListActivity = playBackListActivity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        playBackListActivity.scrolling = true;
        playBackListActivity.updateScrollState();
        playBackListActivity.refreshFragment();
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        playBackListActivity.scrolling = false;
        playBackListActivity.updateScrollState();
        playBackListActivity.refreshFragment();
    }
}
