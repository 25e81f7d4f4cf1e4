/*
 * Holds the row TextView that EmailAdapter keeps in each row view's tag.
 */
package com.bw.jwkj.activity;

import android.widget.TextView;

class ViewHolder {
	final EmailAdapter adapter;
	ViewHolder(EmailAdapter adapter) {
		this.adapter = adapter;
	}
	/**
	 * Set by EmailAdapter right after it inflates a row.
	 */
	public TextView text;
}
