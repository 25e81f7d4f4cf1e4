/*
 * Next-step handler that opens RadarAddActivity, then stops the refresh, drops any pending voice
 * runnable and finishes this screen. Its cleanup matches the cancel handler's; the only difference
 * is that it starts RadarAddActivity first.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.view.View;

import com.bw.jwkj.utils.RefreshHelper;

class RadarAddFirstNextClickListener implements View.OnClickListener {

    final RadarAddFirstActivity activity;

    RadarAddFirstNextClickListener(RadarAddFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity.context, RadarAddActivity.class);
        activity.startActivity(intent);
        RefreshHelper.getInstance().stopRefresh();
        if (activity.voiceRunnable != null) {
            activity.handler.removeCallbacks(activity.voiceRunnable);
        }
        activity.finish();
    }

}
