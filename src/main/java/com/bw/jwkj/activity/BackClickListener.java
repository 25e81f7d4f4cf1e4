/*
 * Closes the alarm message screen when its back button is tapped.
 */
package com.bw.jwkj.activity;

import android.view.View;

/**
 * Back button of the alarm message screen.
 */
class BackClickListener implements View.OnClickListener {
    final MessageActivity activity;

    BackClickListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
