/*
 * Dispatches messages to the CallActivity it holds: what 0 logs an RTSP connection failure and
 * reports it, what 1 starts the call, and other codes are ignored.
 */
package com.bw.jwkj;

import android.os.Handler;
import android.os.Message;

import com.p2p.core.utils.LogUtils;

class CallHandler extends Handler {

    final CallActivity callActivity;

    CallHandler(CallActivity callActivity) {
        this.callActivity = callActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                LogUtils.write(CallActivity.TAG + "===========RTSP连接失败==:");
                // rtspState is set to 1 before onRtspFailed runs, so that method already sees the
                // failed state.
                callActivity.rtspState = 1;
                callActivity.onRtspFailed();
                break;
            case 1:
                callActivity.onCallStart();
                break;
        }
    }
}
