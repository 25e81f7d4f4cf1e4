/*
 * Keeps the playback date and time display in step with the wheel pickers. loaded is true while a
 * wheel scrolls and false after it stops, and both times the day count and time text are
 * recomputed from the wheels.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.wheel.widget.WheelScrollListener;
import com.bw.jwkj.wheel.widget.WheelView;

class TestPlayBackWheelListener implements WheelScrollListener
{
	final TestPlayBackListActivity activity;
	
	TestPlayBackWheelListener(TestPlayBackListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onScrollingStarted(WheelView view)
	{
		activity.loaded = true;
		activity.updateDayCount();
		activity.updateTimeText();
	}

	@Override
	public void onScrollingFinished(WheelView view)
	{
		activity.loaded = false;
		activity.updateDayCount();
		activity.updateTimeText();
	}
	

}
