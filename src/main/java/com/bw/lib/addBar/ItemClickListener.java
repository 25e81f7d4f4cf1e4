/*
 * AddBar passes the tapped icon as view and its row's current index.
 */
package com.bw.lib.addBar;

import android.view.View;

/**
 * Told that the left icon of the item at position was tapped.
 */
public interface ItemClickListener {
	void onItemClick(View view, int position);
}
