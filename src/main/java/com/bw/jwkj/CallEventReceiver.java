/*
 * Reacts to the broadcasts that drive a call in CallActivity: end of local device search, the peer
 * accepting, the link becoming ready, a rejection and the screen turning off. On ready it builds
 * the intent for the viewing screen from the activity's fields, starts it and finishes the call
 * screen. Rejection and screen-off both go through endCall, and actions not listed are ignored.
 */
package com.bw.jwkj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Toast;

import com.bw.jwkj.utils.StringUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.LogUtils;

class CallEventReceiver extends BroadcastReceiver {

    final CallActivity activity;

    CallEventReceiver(CallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String msgName = intent.getAction();
        if (msgName.equals("com.bw.LOCAL_DEVICE_SEARCH_END")) {
            LogUtils.write(CallActivity.TAG + "===========搜索完毕==");
            activity.handleSearchEnd();
        } else if (msgName.equals("com.bw.P2P_ACCEPT")) {
            // On accept, audio is opened and playback starts in the activity's playMode.
            P2PHandler.getInstance().openAudioAndStartPlaying(activity.playMode);
        } else if (msgName.equals("com.bw.P2P_READY")) {

            // Only connectType 3 moves the shared connect state, to 2; other types only log.
            if (activity.connectType == 3) {
                P2PConnectManager.setConnectState(2);
                LogUtils.write(CallActivity.TAG + "===========RTSP连接成功==:");
            } else {
                LogUtils.write(CallActivity.TAG + "===========P2P连接成功==:");
            }

            Intent newIntent = new Intent();
            // type 0 opens VideoActivity with only the type extra. type 1 opens MonitorActivity
            // with the device id, password, contact and connection details.
            if (activity.type == 0) {
                newIntent.setClass(activity.context, VideoActivity.class);
            } else if (activity.type == 1) {//打开监控画面
                newIntent.setClass(activity.context, MonitorActivity.class);
                if (activity.contact != null) {
                    newIntent.putExtra("contact", activity.contact);
                }
                // bwTag is forwarded only when it is 1; otherwise the extra is absent.
                if (activity.bwTag == 1) {
                    newIntent.putExtra("bwTag", 1);
                }
                newIntent.putExtra("contactType", activity.contactType);
                newIntent.putExtra("connectType", activity.connectType);

                newIntent.putExtra("callId", activity.callId);
                newIntent.putExtra("password", activity.password);
                newIntent.putExtra("isSurpportOpenDoor", activity.supportOpenDoor);
            }
            newIntent.putExtra("type", activity.type);
            // NEW_TASK lets startActivity succeed even when context is not an Activity.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.context.startActivity(newIntent);
            // The call screen closes once the viewer has been launched.
            activity.finish();
        } else if (msgName.equals("com.bw.P2P_REJECT")) {
            // The reject reason arrives as a string extra under "bwTag". A null or blank one shows
            // no toast, but the call still ends.
            String msg = intent.getStringExtra("bwTag");
            LogUtils.write(CallActivity.TAG + "==P2P_REJECT:msg" + msg);
            if (StringUtils.hasText(msg)) {
                ToastUtils.showToast(activity.context, msg, Toast.LENGTH_LONG);
            }
            activity.endCall();
        } else if (msgName.equals(Intent.ACTION_SCREEN_OFF)) {
            activity.endCall();
        }
    }
}
