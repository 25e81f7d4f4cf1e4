package com.bw.jwkj;

/**
 * Mutes outgoing audio. If dialogFlag is set, it also clicks the send-voice button once and clears
 * the flag, so the click is not repeated.
 */
class MuteOnStartTask implements Runnable {
    final MonitorActivity activity;

    MuteOnStartTask(MonitorActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.setMute(true);
        if (activity.dialogFlag) {
            activity.sendVoice.performClick();
            activity.dialogFlag = false;
        }
    }
}
