package com.bw.jwkj;

import com.bw.jwkj.utils.ActionListener;

/**
 * Ends the call in the given CallActivity when the bound action reports it has finished.
 */
class CallEndCallback implements ActionListener {

    final CallActivity activity;

    CallEndCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.endCall();
    }
}
