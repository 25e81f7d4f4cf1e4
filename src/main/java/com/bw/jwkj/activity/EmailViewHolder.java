/*
 * Holds the email text view of one list row, together with a reference to the adapter that created
 * it.
 */
package com.bw.jwkj.activity;

import android.widget.TextView;

/**
 * 邮箱列表项的ViewHolder
 */
class EmailViewHolder {

    final ServerListAdapter adapter;

    public TextView emailView;

    EmailViewHolder(ServerListAdapter adapter) {
        this.adapter = adapter;
    }

}
