/*
 * Starts live playback for a video controller on whatever thread runs it. The native player is
 * initialized, then bound to the activity's view, then started at the shared frame rate.
 */
package com.p2p.core;

import java.io.IOException;

class VideoStartTask implements Runnable{
	
	final VideoController controller;
	final MediaPlayer player;
	
	VideoStartTask(VideoController controller, MediaPlayer player) {
		this.controller = controller;
		this.player = player;
	}
	
	@Override
	public void run() {
		MediaPlayer.nativeInit(player);
		try {
			player.setDisplay(controller.videoActivity.pView);
		} catch (IOException e) {
			// A failed display binding is only printed, and playback still starts.
			e.printStackTrace();
		}
		player.start(BaseVideoActivity.mVideoFrameRate);
	}

}
