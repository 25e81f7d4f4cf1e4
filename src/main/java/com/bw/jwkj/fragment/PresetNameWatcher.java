/*
 * Text watcher bound to one sensor's name field. After every edit it saves the whole field text
 * for this device and sensor index, so no separate save step is needed; the other two callbacks do
 * nothing.
 */
package com.bw.jwkj.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bw.jwkj.utils.CommonUtils;

/**
 * 保存预置位名称: keeps the typed name of one sensor (index 0 to 7) of this device.
 */
class PresetNameWatcher implements TextWatcher {
	final DefenceLinkControlFrag fragment;
	final int index;

	PresetNameWatcher(DefenceLinkControlFrag fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		CommonUtils.setPresetName(fragment.context, fragment.contact.contactId, index, s.toString());
	}
}
