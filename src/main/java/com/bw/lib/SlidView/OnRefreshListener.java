/*
 * Called each time a release past the threshold starts a refresh.
 */
package com.bw.lib.SlidView;

/**
 * 下拉刷新事件
 */
public interface OnRefreshListener {
	public void onRefresh();
}
