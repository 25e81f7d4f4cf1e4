/*
 * Maps gestures on the playback view to actions on its activity. A double tap switches the shared
 * isFullScreen flag and resizes pView to match, and a confirmed single tap is forwarded to the
 * activity.
 */
package com.p2p.core;

import android.view.MotionEvent;

class PlayBackGestureListener extends GestureDetector.SimpleOnGestureListener{
	
	
	
	final BasePlayBackActivity playBackActivity;
	
	PlayBackGestureListener(BasePlayBackActivity playBackActivity) {
		super();
		this.playBackActivity = playBackActivity;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// The flag is updated before the view is resized, so it always records the mode just
		// entered.
		if (!playBackActivity.isFullScreen){
			playBackActivity.isFullScreen = true;
			playBackActivity.pView.fullScreen();
		}else{
			playBackActivity.isFullScreen = false;
			playBackActivity.pView.halfScreen();
		}
		return super.onDoubleTap(e);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are not handled here; the base listener decides the result.
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		playBackActivity.onP2PViewSingleTap();
		return super.onSingleTapConfirmed(e);
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}
	
}
