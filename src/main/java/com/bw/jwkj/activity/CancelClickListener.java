/*
 * Shared cancel action for two screens. Each constructor fills one target and leaves the other
 * null. A click dismisses the doorbell alert's password dialog when that target is set, and
 * otherwise closes the update screen.
 */
package com.bw.jwkj.activity;

import android.view.View;

/**
 * Cancel button: closes the doorbell alert's password dialog, or closes the device update
 * screen.
 */
class CancelClickListener implements View.OnClickListener {
    final DoorBellNewActivity doorBellActivity;
    final DeviceUpdateActivity updateActivity;

    CancelClickListener(DoorBellNewActivity activity) {
        this.doorBellActivity = activity;
        this.updateActivity = null;
    }

    CancelClickListener(DeviceUpdateActivity activity) {
        this.doorBellActivity = null;
        this.updateActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only one of the two fields is ever set, so this test chooses the screen.
        if (doorBellActivity != null) {
            doorBellActivity.dismissPasswordDialog();
        } else {
            updateActivity.finish();
        }
    }
}
