/*
 * Cancel handler that stops RefreshHelper's refresh and removes any pending voice runnable from
 * the activity's handler, so that a queued voice prompt does not run later. It then finishes the
 * activity.
 */
package com.bw.jwkj.activity;

import android.view.View;

import com.bw.jwkj.utils.RefreshHelper;

class RadarAddFirstCancelClickListener implements View.OnClickListener {

    final RadarAddFirstActivity activity;

    RadarAddFirstCancelClickListener(RadarAddFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RefreshHelper.getInstance().stopRefresh();
        if (activity.voiceRunnable != null) {
            activity.handler.removeCallbacks(activity.voiceRunnable);
        }
        activity.finish();
    }

}
