/*
 * Click handler for one sensor row's switch. It swaps the tapped button for the row's progress bar
 * and stores the value, the zero-based group and the row index on the shared fragment. It then
 * sends all three to the device in one call.
 */
package com.bw.jwkj.fragment;

import android.view.View;
import android.widget.ProgressBar;

import com.p2p.core.P2PHandler;

/**
 * 传感器开关: toggles the alarm switch of one sensor. The device counts switch groups from 0, so
 * area 1 is sent as 0; DefenceLinkReceiver reads unusedCounter1..3 for the reply and any resend.
 */
class PresetLinkListener implements View.OnClickListener {
	final DefenceLinkControlFrag fragment;
	final int index;
	final int state;
	final int area;

	PresetLinkListener(DefenceLinkControlFrag fragment, int index, int state, int area) {
		this.fragment = fragment;
		this.index = index;
		this.state = state;
		this.area = area;
	}

	@Override
	public void onClick(View v) {
		((ProgressBar) fragment.presetProgressBars.get(index)).setVisibility(View.VISIBLE);
		v.setVisibility(View.GONE);
		// The value sent is the opposite of the current state: state 1 sends 0, and any other
		// state (0 included) sends 1.
		fragment.unusedCounter1 = state == 1 ? 0 : 1;
		fragment.unusedCounter2 = area - 1;
		fragment.unusedCounter3 = index;
		P2PHandler.getInstance().setDefenceAreaAlarmSwitch(fragment.contact.contactId,
				fragment.contact.contactPassword, fragment.unusedCounter1,
				fragment.unusedCounter2, fragment.unusedCounter3);
	}
}
