package com.p2p.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Base of the playback of a recording: holds the video view, starts the player once the view's surface is ready, and
 * switches between full screen and the fitted picture on a double tap.
 */
public abstract class BasePlayBackActivity extends BaseCoreActivity {

    public static int mVideoFrameRate = 15;

    public P2PView pView;

    public boolean isFullScreen = false;

    private PlayBackController controller;

    private boolean windowReceiverRegistered = false;

    private final BroadcastReceiver windowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.p2p.core.P2P_WINDOW_READY_TO_START".equals(intent.getAction())) {
                controller.startPlayer();
            }
        }
    };

    /**
     * Prepares pView (set by the subclass) for a device of the given type.
     */
    protected void initP2PView(int deviceType) {
        pView.setDeviceType(deviceType);
        pView.setGestureListener(new PlayBackGestureListener(this));
        controller = new PlayBackController(this);
        if (!windowReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.p2p.core.P2P_WINDOW_READY_TO_START");
            registerReceiver(windowReceiver, filter);
            windowReceiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (windowReceiverRegistered) {
            unregisterReceiver(windowReceiver);
            windowReceiverRegistered = false;
        }
    }

    protected abstract void onP2PViewSingleTap();
}
