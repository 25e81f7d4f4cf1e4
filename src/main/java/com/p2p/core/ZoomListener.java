/*
 * Turns zoom gestures into touch handling on the view, but only when the app config enables zoom.
 */
package com.p2p.core;

import android.view.MotionEvent;

import com.p2p.core.global.Config;

class ZoomListener implements GestureDetector.OnZoomInListener {

	final P2PView p2pView;
	
	ZoomListener(P2PView p2pView) {
		super();
		this.p2pView = p2pView;
	}
	
	@Override
	public void onZoom(MotionEvent e) {
		if (Config.AppConfig.SUPPORT_ZOOM){
			// The mode is set to ZOOM before the event is passed on, so touchSuper handles it as a
			// zoom.
			p2pView.mode = BaseP2PView.MODE.ZOOM;
			p2pView.touchSuper(e);
		}
	}

}
