/*
 * Keeps the name TextView of one RecordAdapter row in the view's tag, so recycled rows are rebound
 * without another lookup.
 */
package com.bw.jwkj.adapter;

import android.widget.TextView;

class RecordViewHolder {

    final RecordAdapter adapter;

    public TextView nameView;

    public TextView getNameView() {
        return nameView;
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    RecordViewHolder(RecordAdapter adapter) {
        this.adapter = adapter;
    }

}
