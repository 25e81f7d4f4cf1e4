/*
 * Click listener shared by the preset buttons of one defence slot. The tapped view's id picks a
 * position from 0 to 4, which is sent together with the captured presetIndex to the fragment's
 * sendMotorPosition.
 */
package com.bw.jwkj.fragment;

import android.view.View;

import com.ipc.jsj.R;

/**
 * 预设位置点击监听器
 */
class PresetClickListener implements View.OnClickListener {
    final DefenceLinkControlFrag fragment;
    final int presetIndex;

    PresetClickListener(DefenceLinkControlFrag fragment, int presetIndex) {
        this.fragment = fragment;
        this.presetIndex = presetIndex;
    }

    @Override
    public void onClick(View v) {
        // Example: tapping R.id.preset3 calls sendMotorPosition(presetIndex, 3); a view with any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.preset0:
                fragment.sendMotorPosition(presetIndex, 0);
                break;
            case R.id.preset1:
                fragment.sendMotorPosition(presetIndex, 1);
                break;
            case R.id.preset2:
                fragment.sendMotorPosition(presetIndex, 2);
                break;
            case R.id.preset3:
                fragment.sendMotorPosition(presetIndex, 3);
                break;
            case R.id.preset4:
                fragment.sendMotorPosition(presetIndex, 4);
                break;
        }
    }
}
