/*
 * Keeps the video-call screen and, on startPlayer, runs a VideoStartTask with the shared
 * MediaPlayer instance on a new thread.
 */
package com.p2p.core;

/**
 * Starts the player of a video call on its own thread once the view is ready.
 */
class VideoController {

    final BaseVideoActivity videoActivity;

    VideoController(BaseVideoActivity videoActivity) {
        this.videoActivity = videoActivity;
    }

    void startPlayer() {
        new Thread(new VideoStartTask(this, MediaPlayer.getInstance())).start();
    }
}
