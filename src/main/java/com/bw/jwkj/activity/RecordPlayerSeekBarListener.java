/*
 * Seek bar listener that works in seconds. Each progress change updates the elapsed-time text, and
 * releasing the thumb seeks the media player to the chosen point.
 */
package com.bw.jwkj.activity;

import android.widget.SeekBar;

class RecordPlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final RecordPlayerActivity activity;

    RecordPlayerSeekBarListener(RecordPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.nowTimeText.setText(activity.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in seconds, so a progress of 65 becomes a seek to 65000 ms.
        int seek = seekBar.getProgress() * 1000;
        activity.mediaPlayer.seekTo(seek);
    }

}
