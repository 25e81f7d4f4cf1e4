package com.bw.jwkj.activity;

import android.widget.TextView;

/**
 * 邮箱列表项的ViewHolder
 */
class EmailViewHolder {

    final EmailSpinnerAdapter adapter;

    /**
     * Set once, right after inflation; later binds only change its text.
     */
    public TextView emailView;

    EmailViewHolder(EmailSpinnerAdapter adapter) {
        this.adapter = adapter;
    }

}
