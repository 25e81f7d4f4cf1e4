/*
 * Offers deletion of a local record file on a long press. It builds the file's path, then shows a
 * confirm dialog whose DeleteConfirmListener does the delete.
 */
package com.bw.jwkj.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

import java.io.File;

class RecordLongClickListener implements AdapterView.OnItemLongClickListener {
    final RecordListFragment fragment;

    RecordLongClickListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                   final int position, long id) {
        final String fileName = fragment.recordAdapter.getList().get(position);
        // 长按删除
        if (fragment.count == 0) {
            // The path is built the same way as the player's path: recordPath, then the contact
            // id, a slash and the file name.
            String deleteName = AppPaths.recordPath
                    + fragment.contact.contactId + "/" + fileName;
            final File file = new File(deleteName);
            final DialogHelper dialog = new DialogHelper(fragment.activity, fragment.activity.getString(R.string.delete),
                    fragment.activity.getString(R.string.confirm_delete),
                    fragment.activity.getString(R.string.delete), fragment.activity.getString(R.string.cancel));
            dialog.setConfirmListener(new DeleteConfirmListener(this, file, fileName));
            dialog.showNormalDialog();
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

}
