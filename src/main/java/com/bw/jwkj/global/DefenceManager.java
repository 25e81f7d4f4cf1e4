/*
 * Tracks whether every friend device is armed and shows that as the selected state of the
 * registered views. The count of devices in state 0 is taken from FriendManager at construction
 * and on refresh. After that, notifyStateChange and setAlarmEnabled adjust it. FriendManager must
 * already have an instance when getInstance is first called, because the constructor walks its
 * friend list.
 */
package com.bw.jwkj.global;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.bw.jwkj.db.Contact;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;

public class DefenceManager {
	private static DefenceManager instance = null;

	/**
	 * Views whose selected state mirrors allOn; callers add and remove entries directly.
	 */
	public ArrayList<View> views = new ArrayList<>();

	private boolean allOn = false;

	private int offCount = 0;

	private DefenceManager() {
		this.allOn = (!checkHaveOffDevices());
	}

	public static DefenceManager getInstance() {
		if (instance == null) {
			instance = new DefenceManager();
		}
		return instance;
	}

	private void updateViews() {
		for (View view : this.views) {
			view.setSelected(this.allOn);
		}
	}

	/**
	 * Recounts offCount from scratch, adding one for each friend whose state is 0, and returns
	 * whether any was found.
	 */
	private boolean checkHaveOffDevices() {
		boolean hasOff = false;
		this.offCount = 0;

		for (int i = 0; i < FriendManager.getInstance().getFriendCount(); i++) {
			Contact c = FriendManager.getInstance().getFriendAt(i);
			if (c.state == 0) {
				hasOff = true;
				this.offCount += 1;
			}
		}
		Log.e("count", "===checkHaveEnyoneOff()====" + this.offCount + "=========");
		return hasOff;
	}

	// 0: 撤防, 1: 布防
	public void notifyStateChange(int state) {
		if (state == 0) {
			this.allOn = false;
			this.offCount += 1;
			Log.e("count", "===notifyStatsChange+++++====" + this.offCount + "=========");
		} else if (state == 1) {
			// The count has no floor, and allOn turns true only when it lands exactly on zero:
			// offCount 1 with state 1 gives 0, so allOn becomes true.
			this.offCount -= 1;
			if (this.offCount == 0) {
				this.allOn = true;
			}
			Log.e("count", "===notifyStatsChange-------====" + this.offCount + "=========");
		}
		updateViews();
	}

	/**
	 * For true it sends arm requests only to friends in state 0 and asks each for its bound alarm
	 * id, between start and end broadcasts. For false it sends disarm requests to friends in state
	 * 1. Each request marks the friend's flag and moves offCount. It leaves allOn, the views and
	 * the contacts' state fields unchanged.
	 */
	public void setAlarmEnabled(boolean value) {
		if (value) {
			Intent iAlarmStart = new Intent();
			iAlarmStart.setAction("com.bw.OPEN_ALARM_START");
			iAlarmStart.putExtra("bwTag", true);
			MyApp.instance.sendBroadcast(iAlarmStart);
		}
		for (int i = 0; i < FriendManager.getInstance().getFriendCount(); i++) {
			Contact c = FriendManager.getInstance().getFriendAt(i);
			if ((!value) && (c.state == 1)) {
				P2PHandler.getInstance().setRemoteDefence(c.contactId, c.contactPassword, 0);
				FriendManager.getInstance().setFriendFlag(c.contactId, true);
				this.offCount += 1;
			} else if ((value) && (c.state == 0)) {
				P2PHandler.getInstance().setRemoteDefence(c.contactId, c.contactPassword, 1);
				FriendManager.getInstance().setFriendFlag(c.contactId, true);

				P2PHandler.getInstance().getBindAlarmId(c.contactId, c.contactPassword);// 获取绑定ID;
				this.offCount -= 1;
			}

		}

		if (value) {
			Intent iAlarmEnd = new Intent();
			iAlarmEnd.setAction("com.bw.OPEN_ALARM_END");
			iAlarmEnd.putExtra("bwTag", false);
			MyApp.instance.sendBroadcast(iAlarmEnd);
		}
	}

	/**
	 * Rebuilds the count and the flag from the current friend list, then repaints every registered
	 * view.
	 */
	public void refresh() {
		this.offCount = 0;
		this.allOn = (!checkHaveOffDevices());
		updateViews();
	}
}
