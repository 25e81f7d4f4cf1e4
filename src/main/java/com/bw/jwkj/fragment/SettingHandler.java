/*
 * Handler holding a reference to its SettingFrag; handleMessage defers every message to Handler's
 * default, which does nothing.
 */
package com.bw.jwkj.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of SettingFrag. No message is sent to it, so every message is left to the base class.
 */
class SettingHandler extends Handler {
	final SettingFrag fragment;

	SettingHandler(SettingFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
