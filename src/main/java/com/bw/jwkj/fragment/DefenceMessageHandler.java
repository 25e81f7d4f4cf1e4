/*
 * Keeps a DefenceLinkControlFrag reference and returns false for every message, so a Handler built
 * with it acts like one without a callback.
 */
package com.bw.jwkj.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Callback of DefenceLinkControlFrag's handler. No message is sent to it, so each one is left to
 * the Handler itself.
 */
class DefenceMessageHandler implements Handler.Callback {
	final DefenceLinkControlFrag fragment;

	DefenceMessageHandler(DefenceLinkControlFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
