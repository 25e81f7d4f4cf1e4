/*
 * Forwards each row slide to the activity's current message adapter, which toggles that row's
 * expanded state using position and list_p.
 */
package com.bw.jwkj.activity;

import com.bw.lib.slideexpandable.SlideListener;

class SysMsgSlideListener implements SlideListener
{
	final SysMsgActivity activity;
	
	SysMsgSlideListener(SysMsgActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSlide(int position, int list_p)
	{
		// Reads activity.msgAdapter on each call, so it follows the adapter that SysMsgReceiver
		// swaps in.
		activity.msgAdapter.toggleExpand(position, list_p);
	}

}
