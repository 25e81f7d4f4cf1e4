/*
 * Opens a local recording for playback when a row in the fragment's list is tapped. The file name
 * at the tapped position is joined to the record directory and device id to form a full path,
 * which RecordPlayerActivity receives as the playpath extra.
 */
package com.bw.jwkj.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bw.jwkj.activity.RecordPlayerActivity;
import com.bw.jwkj.global.AppPaths;

/**
 * 本地录像项点击监听器
 */
class LocalRecordItemClickListener implements AdapterView.OnItemClickListener {
    final LocalRecordListFragment fragment;

    LocalRecordItemClickListener(LocalRecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String fileName = (String) fragment.localAdapter.getFileNames().get(position);
        // Example: recordPath "/rec/", contactId "123" and file "a.mp4" give "/rec/123/a.mp4". No
        // separator is added before the id, so recordPath must end with one.
        String path = AppPaths.recordPath + fragment.device.contactId + "/" + fileName;
        Intent intent = new Intent(fragment.playbackActivity, RecordPlayerActivity.class);
        intent.putExtra("playpath", path);
        fragment.startActivity(intent);
    }
}
