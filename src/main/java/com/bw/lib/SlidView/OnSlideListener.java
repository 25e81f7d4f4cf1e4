/*
 * Status values SlideView reports: start on press, then on or off at release.
 */
package com.bw.lib.SlidView;

import android.view.View;

/**
 * 设置滑动事件的监听器.
 */
public interface OnSlideListener {

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	public void onSlideChanged(View view, int status);
}
