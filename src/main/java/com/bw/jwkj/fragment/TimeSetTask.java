/*
 * Command that reads the date and time wheels of a TimeControlFrag, sends the selected time zone
 * if there is one, then sets the device time over P2P.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.callback.Command;
import com.bw.jwkj.utils.CommonUtils;
import com.p2p.core.P2PHandler;

class TimeSetTask implements Command {
	final TimeControlFrag frag;

	TimeSetTask(TimeControlFrag frag) {
		this.frag = frag;
	}

	/**
	 * Wheel indexes are shifted before conversion: month and day index 0 become 1, year index 0
	 * becomes 10, and hour and minute pass through unchanged.
	 */
	@Override
	public void execute() {
		//获取当前选择的时间
		frag.selectedTime = CommonUtils.convertDeviceTime(frag.wheelYear.getCurrentItem() + 10, frag.wheelMonth.getCurrentItem() + 1, frag.wheelDay.getCurrentItem() + 1, frag.wheelHour.getCurrentItem(), frag.wheelMinute.getCurrentItem());

		// A currentIndex of -1 skips the time-zone call; otherwise the zone is sent before the
		// time.
		if (frag.currentIndex != -1) {
			P2PHandler.getInstance().setTimeZone(frag.contact.contactId, frag.contact.contactPassword, frag.currentIndex);
		}

		//设置设备时间
		P2PHandler.getInstance().setDeviceTime(frag.contact.contactId, frag.contact.contactPassword, frag.selectedTime);
	}
}
