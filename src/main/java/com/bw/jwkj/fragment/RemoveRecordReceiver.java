/*
 * Handles P2P playback broadcasts for the remote record list fragment. A file-list broadcast
 * replaces the fragment's list and hides the loading layout, and an ack maps result codes to
 * toasts or a log line. Accept opens audio. Ready launches PlayBackActivity and closes the dialog,
 * while reject closes the dialog and rejects the connection.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.bw.jwkj.PlayBackActivity;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * 回放监听
 */
class RemoveRecordReceiver extends BroadcastReceiver {
    RemoveRecordListFragment fragment;

    RemoveRecordReceiver(RemoveRecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bw.RET_GET_PLAYBACK_FILES")) {
            //接收回放文件列表
            String[] list = (String[]) intent.getCharSequenceArrayExtra("recordList");
            // The list is cleared first, so each broadcast replaces the entries rather than adding
            // to them.
            fragment.recordList.clear();
            for (int i = 0; i < list.length; i++) {
                fragment.recordList.add(list[i]);
            }
            fragment.adapter.notifyDataSetChanged();
            fragment.loadingLayout.setVisibility(View.GONE);
        } else if (intent.getAction().equals("com.bw.ACK_RET_GET_PLAYBACK_FILES")) {
            // A missing result gives -1, which matches none of the codes below, so nothing is
            // shown; 9998 is only logged.
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                ToastUtils.show(fragment.activity, R.string.password_error);
            } else if (result == 9998) {
                Log.e("my", "net error resend:set npc time");
            } else if (result == 9996) {
                ToastUtils.show(fragment.activity, R.string.insufficient_permissions);
            }
        } else if (intent.getAction().equals("com.bw.P2P_ACCEPT")) {
            P2PHandler.getInstance().openAudioAndStartPlaying(1);
        } else if (intent.getAction().equals("com.bw.P2P_READY")) {
            Intent playbackIntent = new Intent();
            playbackIntent.setClass(fragment.activity, PlayBackActivity.class);
            playbackIntent.putExtra("type", 2);
            // FLAG_ACTIVITY_NEW_TASK is set on the playback intent.
            playbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(playbackIntent);
            // The dialog is closed only after the playback screen has been started.
            fragment.dismissDialog();
        } else if (intent.getAction().equals("com.bw.P2P_REJECT")) {
            fragment.dismissDialog();
            // The dialog is closed before the connection is rejected.
            P2PHandler.getInstance().reject();
        }
    }
}
