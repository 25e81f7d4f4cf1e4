/*
 * Click listener that restarts radar adding by calling RadarAddActivity.startRadarAdd with the
 * activity and its country value.
 */
package com.bw.jwkj.activity;

import android.view.View;

class RadarAddClickListener implements View.OnClickListener {

    final RadarAddActivity activity;

    RadarAddClickListener(RadarAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RadarAddActivity.startRadarAdd(activity, activity.country);
    }

}
