/*
 * Closes the video in VideoActivity through closeVideo whenever the ActionListener finish callback
 * fires.
 */
package com.bw.jwkj;

import com.bw.jwkj.utils.ActionListener;

class VideoActivityListener implements ActionListener {

    final VideoActivity videoActivity;

    VideoActivityListener(VideoActivity videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onFinish() {
        this.videoActivity.closeVideo();
    }
}
