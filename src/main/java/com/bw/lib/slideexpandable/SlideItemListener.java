/*
 * ActionSlideExpandableListView calls this for clicks on the view ids given to
 * setItemActionListener.
 */
package com.bw.lib.slideexpandable;

import android.view.View;

/**
 * Told that an action view (view) inside the row itemView at position was clicked.
 */
public interface SlideItemListener {
	void onSlideItemClick(View itemView, View view, int position);
}
