/*
 * Maps gestures on the live video view to actions on its activity. A double tap switches the
 * shared isFullScreen flag and resizes pView to match, a confirmed single tap is forwarded to the
 * activity, and flings are consumed.
 */
package com.p2p.core;

import android.view.MotionEvent;

class VideoGestureListener extends GestureDetector.SimpleOnGestureListener{
	
	final BaseVideoActivity videoActivity;
	
	
	VideoGestureListener(BaseVideoActivity videoActivity) {
		super();
		this.videoActivity = videoActivity;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// The flag is set before the view is resized, so it names the mode being entered.
		if (!videoActivity.isFullScreen){
			videoActivity.isFullScreen = true;
			videoActivity.pView.fullScreen();
		}else{
			videoActivity.isFullScreen = false;
			videoActivity.pView.halfScreen();
		}
		return super.onDoubleTap(e);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning true marks every fling as handled, without any action.
		return true;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		videoActivity.onP2PViewSingleTap();
		return super.onSingleTapConfirmed(e);
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}
	
}
