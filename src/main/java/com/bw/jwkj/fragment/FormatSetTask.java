/*
 * Command that, when executed, sends the stored video format to the fragment's contact over P2P,
 * using that contact's ID and password.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.callback.Command;
import com.p2p.core.P2PHandler;

class FormatSetTask implements Command {
	final VideoControlFrag frag;
	final int format;

	FormatSetTask(VideoControlFrag frag, int format) {
		this.frag = frag;
		this.format = format;
	}

	@Override
	public void execute() {
		P2PHandler.getInstance().setVideoFormat(frag.contact.contactId, frag.contact.contactPassword, format);
	}
}
