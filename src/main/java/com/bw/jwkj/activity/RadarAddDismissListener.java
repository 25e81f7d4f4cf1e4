/*
 * Dialog action callback that finishes the activity held by the RadarAddReceiver it was created
 * with.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.widget.ActionCallback;

class RadarAddDismissListener implements ActionCallback {

    final RadarAddReceiver receiver;

    RadarAddDismissListener(RadarAddReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onAction() {
        receiver.activity.finish();
    }

}
