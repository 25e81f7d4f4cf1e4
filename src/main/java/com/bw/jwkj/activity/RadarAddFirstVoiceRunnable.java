/*
 * Runnable that plays a voice prompt through RefreshHelper. It plays voice2 when the activity's
 * country is exactly "CN" and voicetwo for any other value.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.utils.RefreshHelper;
import com.ipc.jsj.R;

class RadarAddFirstVoiceRunnable implements Runnable {

    final RadarAddFirstActivity activity;

    RadarAddFirstVoiceRunnable(RadarAddFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.country.equals("CN")) {
            RefreshHelper.getInstance().playVoice(R.raw.voice2);
        } else {
            RefreshHelper.getInstance().playVoice(R.raw.voicetwo);
        }
    }

}
