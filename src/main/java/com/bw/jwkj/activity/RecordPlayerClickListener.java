/*
 * Routes taps on the player's buttons by view id. Next resets playback, previous releases
 * resources, pause toggles between play and pause, and close_voice toggles sound. Taps on views
 * with any other id do nothing.
 */
package com.bw.jwkj.activity;

import android.view.View;

import com.ipc.jsj.R;

class RecordPlayerClickListener implements View.OnClickListener {

    final RecordPlayerActivity activity;

    RecordPlayerClickListener(RecordPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                activity.resetPlayback();
                break;

            case R.id.previous:
                activity.releaseResources();
                break;

            case R.id.pause:
                activity.togglePlayPause();
                break;

            case R.id.close_voice:
                activity.toggleVoice();
                break;

            default:
                break;

        }
    }

}
