/*
 * Broadcast receiver for the record list fragment that hides the loading layout when a
 * repeat-loading broadcast arrives.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 录像文件监听
 */
class RecordListReceiver extends BroadcastReceiver {
    RecordListFragment fragment;

    RecordListReceiver(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The playback file list action is matched but does nothing here, so it never reaches the
        // other branch.
        if (intent.getAction().equals("com.bw.RET_GET_PLAYBACK_FILES")) {
        } else if (intent.getAction().equals("com.bw.REPEAT_LOADING_DATA")) {
            fragment.loadingLayout.setVisibility(View.GONE);
        }
    }
}
