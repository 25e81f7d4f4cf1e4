/*
 * Reacts to broadcasts for VideoActivity: a P2P reject or the screen turning off closes the video,
 * and an image-transfer change shows or hides transferView.
 */
package com.bw.jwkj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class VideoActivityReceiver extends BroadcastReceiver {

    final VideoActivity videoActivity;

    VideoActivityReceiver(VideoActivity videoActivity) {
        this.videoActivity = videoActivity;

    }

    @Override
    public void onReceive(Context context,
                          Intent intent) {
        if (intent.getAction().equals("com.bw.P2P_REJECT")) {
            videoActivity.closeVideo();
        } else if (intent.getAction().equals("com.bw.P2P_CHANGE_IMAGE_TRANSFER")) {
            // A missing state extra gives -1. Like any value other than 0 (hide) or 1 (show), it
            // leaves the view's visibility as it is.
            int state = intent.getIntExtra("state", -1);
            if (state == 0) {
                videoActivity.transferView.setVisibility(View.GONE);
            } else if (state == 1) {
                videoActivity.transferView.setVisibility(View.VISIBLE);
            }
        } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            videoActivity.closeVideo();
        }
    }
}
