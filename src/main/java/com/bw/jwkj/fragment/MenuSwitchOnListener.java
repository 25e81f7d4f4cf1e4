/*
 * Click listener that enables alarms through the DefenceManager singleton when its view is tapped;
 * the click does not read the menu fragment it holds.
 */
package com.bw.jwkj.fragment;

import android.view.View;

import com.bw.jwkj.global.DefenceManager;

/**
 * 开启开关监听器
 */
class MenuSwitchOnListener implements View.OnClickListener {
    final MenuLeftFragment fragment;

    MenuSwitchOnListener(MenuLeftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Turn on alarm switch
        DefenceManager.getInstance().setAlarmEnabled(true);
    }
}
