/*
 * Command that sends the stored volume to the fragment's contact over P2P via setVideoVolume,
 * using that contact's ID and password.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.callback.Command;
import com.p2p.core.P2PHandler;

class VolumeSetTask implements Command {
	final VideoControlFrag frag;
	final int volume;

	VolumeSetTask(VideoControlFrag frag, int volume) {
		this.frag = frag;
		this.volume = volume;
	}

	@Override
	public void execute() {
		P2PHandler.getInstance().setVideoVolume(frag.contact.contactId, frag.contact.contactPassword, volume);
	}
}
