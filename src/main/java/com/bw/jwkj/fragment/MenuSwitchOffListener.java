/*
 * Click listener that disables alarms through the DefenceManager singleton when its view is
 * tapped; the click does not read the menu fragment it holds.
 */
package com.bw.jwkj.fragment;

import android.view.View;

import com.bw.jwkj.global.DefenceManager;

/**
 * 关闭开关监听器
 */
class MenuSwitchOffListener implements View.OnClickListener {
    final MenuLeftFragment fragment;

    MenuSwitchOffListener(MenuLeftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Turn off alarm switch
        DefenceManager.getInstance().setAlarmEnabled(false);
    }
}
