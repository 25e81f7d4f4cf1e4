/*
 * On confirmation, opens MainControlActivity for the current contact and then hangs up the monitor
 * call.
 */
package com.bw.jwkj;

import android.content.Intent;
import android.util.Log;

import com.bw.jwkj.activity.MainControlActivity;
import com.bw.jwkj.widget.ConfirmCallback;

class OpenSettingsAction implements ConfirmCallback {
    final MonitorActivity activity;

    OpenSettingsAction(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Log.e("MEDIAPLAYERLOG", "========视频页面跳转设置页面");
        Intent intent = new Intent(activity.context, MainControlActivity.class);
        // bwTag carries the activity's getActivityInfo_2 value and contact carries the device
        // being viewed; the intent starts before hangUpCall runs.
        intent.putExtra("bwTag", activity.getActivityInfo_2());
        intent.putExtra("contact", activity.contact);
        activity.context.startActivity(intent);
        activity.hangUpCall();
    }
}
