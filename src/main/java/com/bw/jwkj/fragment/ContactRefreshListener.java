/*
 * On each pull-to-refresh, sets the view's last-updated label to the current date and time in
 * abbreviated form, then starts a new RefreshTask for the fragment.
 */
package com.bw.jwkj.fragment;

import android.text.format.DateUtils;

import com.bw.lib.pullToRefresh.OnRefreshListener;
import com.bw.lib.pullToRefresh.PullToRefreshBase;

class ContactRefreshListener implements OnRefreshListener {
	final ContactFrag frag;

	ContactRefreshListener(ContactFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// The label is built before the task starts, so it shows when the pull began.
		final String label = DateUtils.formatDateTime(frag.context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		new RefreshTask(frag).execute(new Void[0]);
	}
}
