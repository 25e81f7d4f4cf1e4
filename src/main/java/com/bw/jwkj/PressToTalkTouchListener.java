package com.bw.jwkj;

import android.view.MotionEvent;
import android.view.View;

import com.ipc.jsj.R;

/**
 * Push-to-talk: audio sending is unmuted while the button is held and muted again on release or
 * when the touch is cancelled.
 */
class PressToTalkTouchListener implements View.OnTouchListener {

    final MonitorActivity activity;

    PressToTalkTouchListener(MonitorActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean bFlag = false;
        // With audioDeviceType 1 the touch is not consumed, so the view's normal click handling takes
        // over.
        if (activity.audioDeviceType == 1) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.hideTopBar();
                activity.layoutVoiceState.setVisibility(View.VISIBLE);//显示语音状态布局
                activity.sendVoice.setImageResource(R.drawable.ic_send_audio_p);

                activity.setMute(false); //打开音频发送
                bFlag = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.layoutVoiceState.setVisibility(View.GONE);
                activity.sendVoice.setImageResource(R.drawable.ic_send_audio);
                activity.setMute(true); //关闭音频发送
                bFlag = true;
                break;

            default:
                break;
        }
        // DOWN has to return true, otherwise the UP that re-mutes would never arrive.
        return bFlag;
    }
}
