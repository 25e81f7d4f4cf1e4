/*
 * Makes the back key cancel the recording-playback loading dialog that
 * RemoveRecordItemClickListener opens, and asks P2PHandler to reject the pending playback.
 */
package com.bw.jwkj.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.p2p.core.P2PHandler;

class PlaybackDialogKeyListener implements DialogInterface.OnKeyListener {
    final RemoveRecordItemClickListener owner;

    PlaybackDialogKeyListener(RemoveRecordItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        // back key pressed down
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // The back-key down event is consumed even when no dialog is flagged as showing, so
            // the dialog's default back handling never runs. The up event and all other keys
            // return false.
            if (this.owner.fragment.dialogShowing) {
                this.owner.fragment.dialog.cancel();
                this.owner.fragment.dialogShowing = false;
                P2PHandler.getInstance().reject();
            }
            return true;
        }
        return false;
    }
}
