/*
 * The subclass sets pView and calls initP2PView, which registers a receiver. When the window-ready
 * broadcast arrives, startPlayer binds the player returned by MediaPlayer.getInstance() to pView
 * on a new thread and starts it. Mute and frame capture go to that same player, and capture
 * results return through onCaptureScreenResult on the main thread. Gestures on pView come back
 * through MonitorGestureListener, and onDestroy unregisters the receiver.
 */
package com.p2p.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;

/**
 * Base of the live view: holds the video view, starts the player once the view's surface is
 * ready, switches the microphone and takes screenshots.
 */
public abstract class BaseMonitorActivity extends BaseCoreActivity {

    /**
     * Static, so one value serves every live view; it is read when the player starts.
     */
    public static int mVideoFrameRate = 15;

    public P2PView pView;

    public boolean isFullScreen = false;

    /**
     * Keeps the receiver from being registered twice, and from being unregistered when it never
     * was.
     */
    private boolean windowReceiverRegistered = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver windowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.p2p.core.P2P_WINDOW_READY_TO_START".equals(intent.getAction())) {
                startPlayer();
            }
        }
    };

    /**
     * Prepares pView (set by the subclass) for a device of the given platform type.
     */
    protected void initP2PView(int platformType) {
        // pView must be assigned before this call.
        pView.setDeviceType(platformType);
        pView.setGestureListener(new MonitorGestureListener(this));
        // Repeat calls re-apply the device type and gesture listener but register the receiver
        // only once.
        if (!windowReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.p2p.core.P2P_WINDOW_READY_TO_START");
            registerReceiver(windowReceiver, filter);
            windowReceiverRegistered = true;
        }
    }

    private void startPlayer() {
        final MediaPlayer player = MediaPlayer.getInstance();
        // Each broadcast starts a new thread; the native init, the display binding and the start
        // run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaPlayer.nativeInit(player);
                try {
                    player.setDisplay(pView);
                } catch (IOException e) {
                    // A failed setDisplay is only printed; start still runs.
                    e.printStackTrace();
                }
                player.start(mVideoFrameRate);
            }
        }).start();
    }

    /**
     * true: the microphone is off; false: what the phone hears is sent to the device.
     */
    public void setMute(boolean mute) {
        MediaPlayer.getInstance().setMute(mute);
    }

    /**
     * Saves the current frame under the given folder of the external storage: a preset capture
     * (id 0..4) as "preset<id>.jpg", any other as "<time>.jpg". The result comes to
     * onCaptureScreenResult with the same id.
     */
    public void captureScreen(String dir, int id) {
        String fileName;
        // Any non-negative id gets the preset name, so 3 gives preset3.jpg; a negative id gets the
        // current milliseconds as the name.
        if (id >= 0) {
            fileName = "preset" + id + ".jpg";
        } else {
            fileName = System.currentTimeMillis() + ".jpg";
        }
        captureScreenToPath(dir, fileName, id);
    }

    /**
     * Saves the current frame as dir/fileName under the external storage; the result comes to
     * onCaptureScreenResult on the main thread.
     */
    public void captureScreenToPath(String dir, String fileName, final int id) {
        boolean ok = false;
        try {
            // dir is appended to the storage path as is, so it needs its own leading slash.
            File folder = new File(Environment.getExternalStorageDirectory().getPath() + dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, fileName);
            // The capture runs on the calling thread.
            ok = MediaPlayer.getInstance().captureFrame(file.getPath());
        } catch (Exception e) {
            ok = false;
        }
        final boolean result = ok;
        // The result is posted even when this already runs on the main thread, so it always
        // arrives after this method returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onCaptureScreenResult(result, id);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (windowReceiverRegistered) {
            unregisterReceiver(windowReceiver);
            windowReceiverRegistered = false;
        }
    }

    protected abstract void onCaptureScreenResult(boolean success, int id);

    protected abstract void onP2PViewSingleTap();

    /**
     * A single tap on the video view reaches the activity; a double tap switches between full
     * screen and the fitted picture.
     */
    static class MonitorGestureListener extends GestureDetector.SimpleOnGestureListener {

        final BaseMonitorActivity activity;

        MonitorGestureListener(BaseMonitorActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            activity.onP2PViewSingleTap();
            // Passes on the base class's return value.
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The flag flips before the call and starts false, so the first double tap goes to
            // full screen.
            activity.isFullScreen = !activity.isFullScreen;
            if (activity.isFullScreen) {
                activity.pView.fullScreen();
            } else {
                activity.pView.halfScreen();
            }
            return super.onDoubleTap(e);
        }
    }
}
