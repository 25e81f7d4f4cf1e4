// Stand-in for the smart-link Wi-Fi sender of the radar add screens. Not the real SDK: see the class comment.
package com.smartlink;

import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.p2p.core.P2PHandler;

/**
 * Stand-in for the smart-link Wi-Fi sender of the radar add screens: each round hands the SSID
 * and password to the simulated devices waiting for Wi-Fi, which then come on the LAN and on
 * line; each such device is reported once, later, on the main looper.
 */
public class SmartLinkSender {

    public interface OnDeviceConnectedListener {
        void onDeviceConnected(String deviceId);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnDeviceConnectedListener listener;
    private boolean stopped;

    public SmartLinkSender(Context context) {
        this.context = context;
    }

    public void setOnDeviceConnectedListener(OnDeviceConnectedListener l) {
        listener = l;
    }

    /** One round of the credentials. */
    public void sendPacket(String ssid, String password, int wifiType) {
        if (stopped || ssid == null || ssid.length() == 0) {
            return;
        }
        final List<String> joined = P2PHandler.joinWifi(ssid, password);
        if (joined.isEmpty()) {
            return;
        }
        main.post(new Runnable() {
            public void run() {
                if (stopped || listener == null) {
                    return;
                }
                for (String id : joined) {
                    listener.onDeviceConnected(id);
                }
            }
        });
    }

    /** No more rounds, no more callbacks. */
    public void stop() {
        stopped = true;
    }
}
