/*
 * Confirm callback that deletes one system message by id from the database, then sends two
 * broadcasts: one to refresh after the deletion and one announcing a system-message change. The
 * adapter's list is not changed here.
 */
package com.bw.jwkj.adapter;

import android.content.Intent;

import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.widget.ConfirmCallback;

class SysMsgDeleteListener implements ConfirmCallback {

    final SysMsgLongClickListener parent;

    SysMsgDeleteListener(SysMsgLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        DeviceDao.deleteSysMessage(this.parent.adapter.context, this.parent.message.id);
        Intent intent = new Intent();
        intent.setAction("com.bw.jwkj.DELETE_REFESH");
        this.parent.adapter.context.sendBroadcast(intent);
        Intent sysMsgIntent = new Intent();
        sysMsgIntent.setAction("com.bw.RECEIVE_SYS_MSG");
        this.parent.adapter.context.sendBroadcast(sysMsgIntent);
    }

}
