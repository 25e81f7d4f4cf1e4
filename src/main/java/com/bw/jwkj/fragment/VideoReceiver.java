/*
 * Applies video-setting replies to a VideoControlFrag. Values read from the device are stored in
 * the fragment fields selectedFormat, volumeValue and imageReverseOn, then shown on the radios,
 * seek bar and flip checkbox. The same fields are the pending request state, because a 9998 ACK
 * resends from them. Get replies also remove the loading display through showFormatRadio,
 * showVolumeSeek or hideImageReverseLoading.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * 视频设置的设备回复: format (1 on radio one, 0 on radio two), volume and image flip.
 * imageReverseOn holds the value a tap sends next. ACK 9999 is a wrong password (settings close),
 * 9998 a network error (the same request is sent again).
 */
class VideoReceiver extends BroadcastReceiver {
	/**
	 * The fragment whose widgets and pending values this receiver updates.
	 */
	final VideoControlFrag fragment;

	VideoReceiver(VideoControlFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.bw.RET_GET_VIDEO_FORMAT")) {
			int type = intent.getIntExtra("type", -1);
			// Stored even when it is -1 (a missing extra); checkFormat then checks neither radio.
			fragment.selectedFormat = type;
			checkFormat(type);
			fragment.showFormatRadio();
		} else if (action.equals("com.bw.RET_SET_VIDEO_FORMAT")) {
			if (intent.getIntExtra("result", -1) == 0) {
				// The reply carries only a result code, so the radio is checked from
				// fragment.selectedFormat, the value that was sent.
				checkFormat(fragment.selectedFormat);
				ToastUtils.show(fragment.context, R.string.modify_success);
			} else {
				ToastUtils.show(fragment.context, R.string.operator_error);
			}
			// Both radios are enabled again on success and failure alike, so every set reply
			// unlocks them.
			fragment.radioOne.setEnabled(true);
			fragment.radioTwo.setEnabled(true);
			fragment.showFormatRadio();
		} else if (action.equals("com.bw.RET_GET_VIDEO_VOLUME")) {
			// A missing extra gives 0 and moves the seek bar to its start. The value is stored so
			// that a 9998 ACK resends it.
			fragment.volumeValue = intent.getIntExtra("value", 0);
			fragment.seekVolume.setProgress(fragment.volumeValue);
			fragment.showVolumeSeek();
		} else if (action.equals("com.bw.RET_SET_VIDEO_VOLUME")) {
			if (intent.getIntExtra("result", -1) == 0) {
				ToastUtils.show(fragment.context, R.string.modify_success);
			} else {
				ToastUtils.show(fragment.context, R.string.operator_error);
			}
			fragment.showVolumeSeek();
		} else if (action.equals("com.bw.RET_GET_IMAGE_REVERSE")) {
			int type = intent.getIntExtra("type", -1);
			// Only type 1 counts as flipped. Any other value, including the missing -1, shows the
			// box off and makes the next tap send 1.
			showImageReverse(type == 1);
			fragment.hideImageReverseLoading();
		} else if (action.equals("com.bw.ACK_VRET_SET_IMAGEREVERSE")) {
			int result = intent.getIntExtra("result", -1);
			// Example: the box was off, so imageReverseOn is true and 1 was sent. On 9997,
			// showImageReverse(true) turns the box on and sets imageReverseOn to false, ready to
			// send 0.
			if (result == 9997) {
				// The device took the value that was sent.
				showImageReverse(fragment.imageReverseOn);
				fragment.hideImageReverseLoading();
			} else if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				// Resends the same pending value: true becomes 1 and false becomes 0.
				P2PHandler.getInstance().setImageReverse(fragment.contact.contactId,
						fragment.contact.contactPassword, fragment.imageReverseOn ? 1 : 0);
			} else {
				// Any other code only removes the spinner and leaves the box as it was.
				fragment.hideImageReverseLoading();
			}
		} else if (action.equals("com.bw.ACK_RET_SET_VIDEO_FORMAT")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				// Retried through the fragment's own setter with the stored format, not through
				// P2PHandler directly.
				fragment.setVideoFormat(fragment.selectedFormat);
			}
		} else if (action.equals("com.bw.ACK_RET_SET_VIDEO_VOLUME")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				// Retried with the volume stored from the last read or change.
				fragment.setVolume(fragment.volumeValue);
			}
		} else if (action.equals("com.bw.ACK_RET_GET_NPC_SETTINGS")) {
			int result = intent.getIntExtra("result", -1);
			if (result == 9999) {
				sendPasswordError();
			} else if (result == 9998) {
				// Repeats the whole settings read with the same credentials.
				P2PHandler.getInstance().getNpcSettings(fragment.contact.contactId,
						fragment.contact.contactPassword);
			}
		}
	}

	/**
	 * Values other than 1 and 0 leave both radios as they are.
	 */
	private void checkFormat(int format) {
		if (format == 1) {
			fragment.radioOne.setChecked(true);
		} else if (format == 0) {
			fragment.radioTwo.setChecked(true);
		}
	}

	/**
	 * reversed: the image is flipped now, so the next tap sends 0.
	 */
	private void showImageReverse(boolean reversed) {
		if (reversed) {
			fragment.imageReverseImg.setBackgroundResource(R.drawable.ic_checkbox_on);
			fragment.imageReverseOn = false;
		} else {
			fragment.imageReverseImg.setBackgroundResource(R.drawable.ic_checkbox_off);
			fragment.imageReverseOn = true;
		}
	}

	/**
	 * Sends the same action TimeReceiver sends, with no extras.
	 */
	private void sendPasswordError() {
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
		fragment.context.sendBroadcast(errorIntent);
	}
}
