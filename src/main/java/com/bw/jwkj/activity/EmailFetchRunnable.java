/*
 * Asks the device once, through P2PHandler, for its alarm email, using the activity's contact ID
 * and password.
 */
package com.bw.jwkj.activity;

import com.p2p.core.P2PHandler;

class EmailFetchRunnable implements Runnable {
	final ModifyBoundEmailActivity activity;
	EmailFetchRunnable(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
	public void run() {
		P2PHandler.getInstance().getAlarmEmail(activity.contact.contactId, activity.contact.contactPassword);
	}
}
