/*
 * Only onConfirm writes the key, so a dialog closed any other way leaves alarmPresetTip unset; the
 * value is the string "showed", written through the PreferenceUtils singleton.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.utils.PreferenceUtils;
import com.bw.jwkj.widget.ConfirmCallback;

/**
 * The first preset-link tip is shown once: confirming it stores "showed" under alarmPresetTip.
 */
class AlarmPresetTipCallback implements ConfirmCallback {
	final DefenceLinkControlFrag fragment;

	AlarmPresetTipCallback(DefenceLinkControlFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		PreferenceUtils.getInstance().putString("alarmPresetTip", "showed");
	}
}
