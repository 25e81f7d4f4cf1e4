/*
 * Receives clicks on the slid-out part of a system-message row; the handler body is empty, so such
 * clicks change nothing.
 */
package com.bw.jwkj.activity;

import android.view.View;

import com.bw.lib.slideexpandable.SlideItemListener;

class SysMsgSlideItemListener implements SlideItemListener
{
	final SysMsgActivity activity;
	
	SysMsgSlideItemListener(SysMsgActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSlideItemClick(View parent, View view, int position)
	{
	}

}
