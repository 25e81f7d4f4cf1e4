/*
 * Back-key handler for the record loading dialog. A back press closes the loading dialog and
 * rejects the pending P2P connection.
 */
package com.bw.jwkj.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.p2p.core.P2PHandler;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final RecordItemClickListener parent;

    DialogKeyListener(RecordItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acting only while the loading flag is set means a repeated back press does not
            // cancel or reject again.
            if (parent.fragment.loadingShown) {
                parent.fragment.loadingDialog.cancel();
                parent.fragment.loadingShown = false;
                P2PHandler.getInstance().reject();
            }
            return true;
        } else {
            // Other keys, and key events other than a back-key press, go on to the dialog's
            // default handling.
            return false;
        }
    }
}
