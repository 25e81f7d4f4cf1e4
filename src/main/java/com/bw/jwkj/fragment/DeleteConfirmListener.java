/*
 * On confirmation, deletes a record file from storage, but only if it exists. It then drops that
 * name from the record list and refreshes the list.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.widget.ConfirmCallback;

import java.io.File;

class DeleteConfirmListener implements ConfirmCallback {
    private final RecordLongClickListener outer;
    private final File file;
    private final String fileName;

    DeleteConfirmListener(RecordLongClickListener outer, File file, String fileName) {
        this.outer = outer;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public void onConfirm() {
        if (file.exists()) {
            file.delete();
            // The entry is removed by its name, not by its position.
            outer.fragment.recordAdapter.getList().remove(fileName);
            outer.fragment.recordAdapter.notifyDataSetChanged();
        }
    }
}
