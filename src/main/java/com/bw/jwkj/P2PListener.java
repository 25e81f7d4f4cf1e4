/*
 * Each IP2P callback either updates P2PConnectManager, sends a com.bw.* broadcast through
 * MyApp.instance, or both. Call state changes go to P2PConnectManager, while image transfer,
 * viewer count, resolution and RTSP notices are broadcast with their value as the one extra.
 */
package com.bw.jwkj;

import android.content.Intent;

import com.bw.jwkj.global.MyApp;
import com.p2p.core.P2PInterface.IP2P;
import com.p2p.core.utils.LogUtils;

/**
 * Turns the call notices of the P2P layer into P2PConnectManager's call states and into the
 * com.bw.* broadcasts the call screens listen for.
 */
public class P2PListener implements IP2P {

    static String logTag = "P2PListener";

    public P2PListener() {
    }

    @Override
    public void vCalling(boolean isOutCall, String threeNumber, int type) {
        LogUtils.write(logTag + "==vCalling:" + threeNumber + "==isOutCall:" + isOutCall + "==type:" + type);
        // An incoming call while idle takes the peer id as the call id before CallActivity opens.
        if (!isOutCall && P2PConnectManager.getConnectState() == 0) {
            P2PConnectManager.setCallId(threeNumber);
        }
        // Outgoing calls keep the id CallActivity set before dialing.
        P2PConnectManager.startCall(isOutCall, type);
    }

    @Override
    public void vAccept(int state, int type) {
        P2PConnectManager.notifyAccept(state, type);
    }

    @Override
    public void vConnectReady(int platformType) {
        // Stored before connectReady, since PlayBackActivity and VideoActivity read it with
        // getPlatformType when they build their P2PView.
        P2PConnectManager.setPlatformType(platformType);
        P2PConnectManager.connectReady();
    }

    @Override
    public void vReject(String reason) {
        P2PConnectManager.rejectCall(reason);
    }

    @Override
    public void vAllarming(int srcId, int type, boolean isSupportExternAlarm, int group, int item, boolean isRemoveAll) {
        P2PConnectManager.handleAlarm(srcId, type, isSupportExternAlarm, group, item, isRemoveAll);
    }

    @Override
    public void vChangeImageTransfer(int state) {
        // Only broadcast, nothing is stored; VideoActivity listens for this action.
        Intent intent = new Intent();
        intent.setAction("com.bw.P2P_CHANGE_IMAGE_TRANSFER");
        intent.putExtra("state", state);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetMonitorNumberChange(int number) {
        // Stored as well as broadcast, so the last value stays in P2PConnectManager for code that
        // was not listening.
        P2PConnectManager.setMonitorNumber(number);
        Intent intent = new Intent();
        intent.setAction("com.bw.P2P_MONITOR_NUMBER_CHANGE");
        intent.putExtra("number", number);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetResolutionChange(int mode) {
        // Same pattern: the mode is kept in P2PConnectManager, then broadcast under "mode".
        P2PConnectManager.setVideoMode(mode);
        Intent intent = new Intent();
        intent.setAction("com.bw.P2P_RESOLUTION_CHANGE");
        intent.putExtra("mode", mode);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetRTSPNotify(String msg) {
        // The message text is passed on unchanged under "msg".
        Intent intent = new Intent();
        intent.setAction("com.bw.RTSP_MSG");
        intent.putExtra("msg", msg);
        MyApp.instance.sendBroadcast(intent);
    }
}
