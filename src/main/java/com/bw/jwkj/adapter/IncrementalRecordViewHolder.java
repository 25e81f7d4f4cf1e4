/*
 * Holds the name TextView of one record row in the row's tag, so IncrementalRecordAdapter can
 * rebind a recycled row without another findViewById.
 */
package com.bw.jwkj.adapter;

import android.widget.TextView;

class IncrementalRecordViewHolder {

    final IncrementalRecordAdapter adapter;

    public TextView nameView;

    public TextView getNameView() {
        return nameView;
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    IncrementalRecordViewHolder(IncrementalRecordAdapter adapter) {
        this.adapter = adapter;
    }

}
