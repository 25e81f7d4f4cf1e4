/*
 * Long-press handler for a system-message row that asks the user to confirm deleting that message.
 * The confirm callback receives this listener and reads the adapter's context and the message from
 * it, so deletion waits for confirmation.
 */
package com.bw.jwkj.adapter;

import android.util.Log;
import android.view.View;

import com.bw.jwkj.db.SysMessage;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

class SysMsgLongClickListener implements View.OnLongClickListener {

    final SysMsgAdapter adapter;
    final SysMessage message;

    SysMsgLongClickListener(SysMsgAdapter adapter, SysMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        Log.e("my", "long click");
        DialogHelper dialog = new DialogHelper(
                adapter.context,
                adapter.context.getResources().getString(R.string.delete_sys_messages),
                adapter.context.getResources().getString(R.string.confirm_delete),
                adapter.context.getResources().getString(R.string.delete),
                adapter.context.getResources().getString(R.string.cancel)
        );
        dialog.setConfirmListener(new SysMsgDeleteListener(this));
        dialog.showDialogByType();

        // Returning true consumes the long press, so the view does not also handle it as a click.
        return true;
    }

}
