/*
 * Returns the SD card fragment to its idle display through showIdle each time the action callback
 * fires.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.widget.ActionCallback;

class SdCardRefreshListener implements ActionCallback {
    final SdCardFrag fragment;

    SdCardRefreshListener(SdCardFrag f) {
        this.fragment = f;
    }

    @Override
    public void onAction() {
        this.fragment.showIdle();
    }
}
