/*
 * Forwards each ActionListener finish callback to PlayBackActivity, where it triggers
 * handlePlayback.
 */
package com.bw.jwkj;

import com.bw.jwkj.utils.ActionListener;

class PlayBackActivityListener implements ActionListener {

    final PlayBackActivity playBackActivity;

    PlayBackActivityListener(PlayBackActivity playBackActivity) {
        this.playBackActivity = playBackActivity;
    }

    @Override
    public void onFinish() {
        playBackActivity.handlePlayback();
    }
}
