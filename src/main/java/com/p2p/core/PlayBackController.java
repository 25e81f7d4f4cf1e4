/*
 * Keeps the playback screen and, on startPlayer, runs a PlayerStartTask with the shared
 * MediaPlayer instance on a new thread.
 */
package com.p2p.core;

/**
 * Starts the player of a playback on its own thread once the view is ready.
 */
class PlayBackController {

    final BasePlayBackActivity playBackActivity;

    PlayBackController(BasePlayBackActivity playBackActivity) {
        this.playBackActivity = playBackActivity;
    }

    void startPlayer() {
        new Thread(new PlayerStartTask(this, MediaPlayer.getInstance())).start();
    }
}
