/*
 * Switches PlayBackListActivity between two playback sources when the radio group selection
 * changes, then reloads the file list for the chosen source.
 */
package com.bw.jwkj;

import android.widget.RadioGroup;

import com.ipc.jsj.R;

class PlayBackListCheckListener implements
        android.widget.RadioGroup.OnCheckedChangeListener {

    final PlayBackListActivity playBackListActivity;

    PlayBackListCheckListener(PlayBackListActivity playBackListActivity) {
        this.playBackListActivity = playBackListActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup
            radioGroup, int i) {
        // The id is read from the group, not from the i argument. Any other id leaves playbackType
        // unchanged and reloads nothing.
        int id = radioGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.btnLocal:
                // playbackType is set before reloadFiles, so the reload sees the new type.
                playBackListActivity.playbackType = 0;
                playBackListActivity.reloadFiles();
                break;
            case R.id.btnRemove:
                playBackListActivity.playbackType = 1;
                playBackListActivity.reloadFiles();
                break;
        }
    }
}
