/*
 * Timer task that copies the player's position, in whole seconds, into the seek bar while the
 * activity is not completed.
 */
package com.bw.jwkj.activity;

import android.media.MediaPlayer;

import java.util.TimerTask;

class RecordPlayerProgressTimerTask extends TimerTask {

    final RecordPlayerActivity activity;

    final MediaPlayer player;

    RecordPlayerProgressTimerTask(RecordPlayerActivity activity, MediaPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void run() {
        if (!activity.completed) {
            // The position in milliseconds is divided by 1000 and truncated; for example, 65400 ms
            // gives 65.
            int progress = player.getCurrentPosition() / 1000;
            activity.seekBar.setProgress(progress);
        }
    }

}
