/*
 * Handles the P2P broadcasts that drive PlayBackListActivity, writing straight into its fields. A
 * file-list reply fills recordList. While retryCount is positive, the reply is pushed into the
 * record fragment and adapter and that fragment is shown; after that, replies are merged into the
 * adapter and a REPEAT_LOADING_DATA broadcast is sent. An acknowledgement result can close the
 * activity or show the fault fragment. Accept, ready and reject broadcasts start audio, open
 * PlayBackActivity, or dismiss the loading dialog and reject the call.
 */
package com.bw.jwkj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bw.jwkj.fragment.FaultFragment;
import com.bw.jwkj.fragment.RecordListFragment;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;

class PlayBackListReceiver extends BroadcastReceiver {

    final PlayBackListActivity playBackListActivity;

    PlayBackListReceiver(PlayBackListActivity playBackListActivity) {
        this.playBackListActivity = playBackListActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bw.RET_GET_PLAYBACK_FILES")) {
            // The fragment is created lazily on the first reply, and setContact runs only at that
            // creation.
            if (playBackListActivity.recordListFragment == null) {
                playBackListActivity.recordListFragment = new RecordListFragment();
                playBackListActivity.recordListFragment
                        .setContact(playBackListActivity.contact);
            }
            String[] files = (String[]) intent
                    .getCharSequenceArrayExtra("recordList");
            // recordList is replaced, not appended to, so it holds only this reply's names; for
            // example, a reply with three names leaves a three-element list.
            playBackListActivity.recordList = new ArrayList<String>();
            for (String s : files) {
                playBackListActivity.recordList.add(s);
            }
            // Example: with retryCount 1, the first reply is displayed and the count drops to 0,
            // so every later reply takes the merge branch instead.
            if (playBackListActivity.retryCount > 0) {
                playBackListActivity.recordListFragment
                        .setFiles(playBackListActivity.recordList,
                                playBackListActivity.playbackType);
                playBackListActivity.waiting = false;
                // The adapter gets the whole list through setItems here, whereas the else branch
                // only merges the new names into what the adapter already holds.
                playBackListActivity.recordAdapter
                        .setItems(playBackListActivity.recordList);
                Log.e("debug", "onReceiver");
                playBackListActivity.recordAdapter.notifyDataSetChanged();
                playBackListActivity.showFragment(
                        playBackListActivity.recordListFragment,
                        playBackListActivity.fragments[0]);
                playBackListActivity.retryCount--;
            } else {
                playBackListActivity.recordAdapter
                        .mergeItems(playBackListActivity.recordList);

                Intent i = new Intent();
                i.setAction("com.bw.REPEAT_LOADING_DATA");
                playBackListActivity.sendBroadcast(i);
            }
        } else if (intent.getAction().equals(
                "com.bw.ACK_RET_GET_PLAYBACK_FILES")) {
            if (playBackListActivity.faultFragment == null) {
                playBackListActivity.faultFragment = new FaultFragment();
            }
            // A missing result extra yields -1, which matches no branch, so only the fault
            // fragment creation above takes effect.
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                // The activity is finished before the toast is shown; the toast uses the
                // activity's context field.
                playBackListActivity.finish();
                ToastUtils.show(playBackListActivity.context,
                        R.string.password_error);

            } else if (result == 9998) {
                playBackListActivity.faultFragment
                        .setMessage(playBackListActivity.getResources()
                                .getString(R.string.net_error));
                // Zeroing retryCount makes any later file-list reply take the merge branch instead
                // of replacing the shown list.
                playBackListActivity.retryCount = 0;
                playBackListActivity.showFragment(
                        playBackListActivity.faultFragment,
                        playBackListActivity.fragments[2]);

            } else if (result == 9996) {
                playBackListActivity.finish();
                ToastUtils.show(playBackListActivity.context,
                        R.string.insufficient_permissions);

            }
        } else if (intent.getAction().equals("com.bw.P2P_ACCEPT")) {
            P2PHandler.getInstance().openAudioAndStartPlaying(1);
        }
        // 当收到P2P已经就绪
        else if (intent.getAction().equals("com.bw.P2P_READY")) {
            Intent intent1 = new Intent();
            // Type 2 and the NEW_TASK flag are passed to PlayBackActivity; the loading dialog is
            // dismissed only if an earlier file-list reply created the fragment.
            intent1.setClass(playBackListActivity, PlayBackActivity.class);
            intent1.putExtra("type", 2);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            playBackListActivity.startActivity(intent1);
            if (playBackListActivity.recordListFragment != null) {
                playBackListActivity.recordListFragment.dismissLoadingDialog();
            }
        }
        // 当收到P2P被挂断
        else if (intent.getAction().equals("com.bw.P2P_REJECT")) {
            // The fragment may still be null if no file-list reply has arrived yet, hence the
            // check before dismissing its dialog.
            if (playBackListActivity.recordListFragment != null) {
                playBackListActivity.recordListFragment.dismissLoadingDialog();
            }
            P2PHandler.getInstance().reject();
        }
    }
}
