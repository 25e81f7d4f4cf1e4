/*
 * Called once per refresh; end it with onRefreshComplete on refreshView.
 */
package com.bw.lib.pullToRefresh;

/**
 * Called when the user has pulled the list far enough and let go.
 */
public interface OnRefreshListener {
	void onRefresh(PullToRefreshBase refreshView);
}
