/*
 * Requests the device's alarm email only while the activity's isGettingEmail flag is set, then
 * sleeps two seconds on whichever thread runs it.
 */
package com.bw.jwkj.activity;

import com.p2p.core.P2PHandler;

class EmailPollRunnable implements Runnable {
	final ModifyBoundEmailActivity activity;
	EmailPollRunnable(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
	public void run() {
		if (activity.isGettingEmail) {
			P2PHandler.getInstance().getAlarmEmail(activity.contact.contactId, activity.contact.contactPassword);
		}
		// The pause follows the request, so the running thread is held for two seconds even when
		// no request was sent.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
