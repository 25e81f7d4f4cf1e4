/*
 * Starts playback for a playback controller on whatever thread runs it. The native player is
 * initialized, then bound to the activity's view, then started at the shared frame rate.
 */
package com.p2p.core;

import java.io.IOException;

class PlayerStartTask implements Runnable{

	final PlayBackController controller;
	final MediaPlayer player;
	PlayerStartTask(PlayBackController controller, MediaPlayer player) {
		this.controller = controller;
		this.player = player;
	}
	
	@Override
	public void run() {
		MediaPlayer.nativeInit(player);
		try {
			player.setDisplay(controller.playBackActivity.pView);
		} catch (IOException e) {
			// A failed display binding is only printed, and playback still starts.
			e.printStackTrace();
		}
		player.start(BasePlayBackActivity.mVideoFrameRate);
		
	}

}
