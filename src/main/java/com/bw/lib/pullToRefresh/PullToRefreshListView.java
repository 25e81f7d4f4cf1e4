/*
 * Supplies a ListViewCompat as the refreshable view and allows a pull only when the list is
 * scrolled fully up.
 */
package com.bw.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.bw.lib.SlidView.ListViewCompat;

/**
 * Pull-to-refresh around a ListViewCompat, whose rows can be slid open.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Built with null attributes, so XML attributes given to this view do not reach the list.
		ListViewCompat listView = new ListViewCompat(context, null);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		if (list.getCount() == 0) {
			return true;
		}
		if (list.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = list.getChildAt(0);
		// The list counts as fully scrolled up when the first row's top is not above the top
		// padding; having no laid-out child also counts.
		return first == null || first.getTop() >= list.getPaddingTop();
	}
}
